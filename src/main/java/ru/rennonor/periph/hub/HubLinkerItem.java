/*
 * Turns a held item into a linking tool whose only state is a selected hub position and dimension,
 * kept under two custom-data keys on the stack. onItemUseFirst works only on the server: clicking
 * a hub either lists its links (shift) or records it with select. Clicking any other block reads
 * the selection back through selectedPos, checks that a hub is still loaded there, and hands the
 * block to toggleLink, then reports the outcome. use clears the selection on a shift-click in the
 * air, and appendHoverText reads the same keys to show it. select, clear and selectedPos always
 * treat the two keys as a pair.
 */
package ru.rennonor.periph.hub;

import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * The multitool. Four moves:
 *
 *  - right-click a hub      — select it
 *  - right-click a device   — link it to the selected hub (or unlink it, for the same click)
 *  - shift + right-click a hub — list its links
 *  - shift + right-click the air — forget the selection
 */
public class HubLinkerItem extends Item {

    /**
     * The position is packed with BlockPos.asLong and the dimension id is stored as text;
     * selectedPos accepts the selection only when both are present and match.
     */
    private static final String KEY_POS = "MalHubPos";
    private static final String KEY_DIM = "MalHubDim";

    public HubLinkerItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext ctx) {
        Level level = ctx.getLevel();
        // The client reports success without touching the stack, so every state change and message
        // comes from the server pass.
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }
        if (!(ctx.getPlayer() instanceof ServerPlayer player)) {
            return InteractionResult.PASS;
        }
        BlockPos pos = ctx.getClickedPos().immutable();
        BlockEntity clicked = level.getBlockEntity(pos);

        // The hub here: inspect it, or select it as the attach target.
        if (clicked instanceof PeripheralHubBlockEntity hub) {
            if (player.isShiftKeyDown()) {
                listLinks(player, hub);
            } else {
                select(stack, level, pos);
                msg(player, "message.malperiph.hub.selected", ChatFormatting.AQUA, hub.linkCount());
            }
            // CONSUME rather than PASS stops the click on a hub from going on to the block's own
            // interaction.
            return InteractionResult.CONSUME;
        }

        // Anything else: link it to the selected hub, or unlink it if it is already one.
        BlockPos hubPos = selectedPos(stack, level);
        if (hubPos == null) {
            msg(player, "message.malperiph.hub.no_hub", ChatFormatting.RED);
            return InteractionResult.CONSUME;
        }
        // An unloaded selected hub is treated as missing, so the selection is cleared just as if
        // the block were gone.
        BlockEntity hubBe = level.isLoaded(hubPos) ? level.getBlockEntity(hubPos) : null;
        if (!(hubBe instanceof PeripheralHubBlockEntity hub)) {
            // No hub at the selected position: clear the selection and say so.
            clear(stack);
            msg(player, "message.malperiph.hub.hub_missing", ChatFormatting.RED);
            return InteractionResult.CONSUME;
        }

        // toggleLink alone decides between linking and unlinking and checks the limits; the
        // clicked face is passed along with the position.
        PeripheralHubBlockEntity.Outcome o = hub.toggleLink(pos, ctx.getClickedFace());
        switch (o.status()) {
            case LINKED -> msg(player, "message.malperiph.hub.linked", ChatFormatting.GREEN, o.name(), o.type());
            case UNLINKED -> msg(player, "message.malperiph.hub.unlinked", ChatFormatting.YELLOW, o.name());
            case SELF -> msg(player, "message.malperiph.hub.self", ChatFormatting.RED);
            // The limits themselves are decided in toggleLink; the messages only name them.
            case TOO_FAR -> msg(player, "message.malperiph.hub.too_far", ChatFormatting.RED,
                    PeripheralHubBlockEntity.MAX_DISTANCE);
            case LIMIT -> msg(player, "message.malperiph.hub.limit", ChatFormatting.RED,
                    PeripheralHubBlockEntity.MAX_LINKS);
            case NOT_PERIPHERAL -> msg(player, "message.malperiph.hub.not_peripheral", ChatFormatting.RED);
            case IS_HUB -> msg(player, "message.malperiph.hub.is_hub", ChatFormatting.RED);
            // Any other status value produces no message, but the click is still consumed.
            default -> {
            }
        }
        return InteractionResult.CONSUME;
    }

    /** Shift + right-click the air deselects. */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player.isShiftKeyDown()) {
            if (!level.isClientSide) {
                clear(stack);
                msg(player, "message.malperiph.hub.deselected", ChatFormatting.YELLOW);
            }
            // sidedSuccess gives SUCCESS on the client and CONSUME on the server, matching the
            // split above.
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }
        return InteractionResultHolder.pass(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        // With no custom data the tag is empty, so the tooltip shows the "none" line.
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (tag.contains(KEY_POS, Tag.TAG_LONG)) {
            tooltip.add(Component.translatable("tooltip.malperiph.hub_linker.selected",
                    BlockPos.of(tag.getLong(KEY_POS)).toShortString()).withStyle(ChatFormatting.GRAY));
        } else {
            tooltip.add(Component.translatable("tooltip.malperiph.hub_linker.none").withStyle(ChatFormatting.DARK_GRAY));
        }
        tooltip.add(Component.translatable("tooltip.malperiph.hub_linker.help").withStyle(ChatFormatting.DARK_GRAY));
    }

    private static void listLinks(ServerPlayer player, PeripheralHubBlockEntity hub) {
        List<Map<String, Object>> links = hub.describeLinks();
        player.sendSystemMessage(Component.translatable("message.malperiph.hub.list_header", links.size())
                .withStyle(ChatFormatting.AQUA));
        for (Map<String, Object> l : links) {
            // Boolean.TRUE.equals counts a missing or non-boolean online entry as offline. Absent
            // x, y or z entries print as "null" in the position text.
            boolean online = Boolean.TRUE.equals(l.get("online"));
            String pos = "(" + l.get("x") + ", " + l.get("y") + ", " + l.get("z") + ")";
            player.sendSystemMessage(Component.literal(
                    l.get("name") + "  " + l.get("type") + "  " + pos + "  " + (online ? "online" : "offline"))
                    .withStyle(online ? ChatFormatting.GREEN : ChatFormatting.RED));
        }
    }

    private static void select(ItemStack stack, Level level, BlockPos pos) {
        // CustomData.update edits the tag and writes it back to the stack, so the selection
        // persists with the item.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.putLong(KEY_POS, pos.asLong());
            tag.putString(KEY_DIM, level.dimension().location().toString());
        });
    }

    private static void clear(ItemStack stack) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.remove(KEY_POS);
            tag.remove(KEY_DIM);
        });
    }

    /** The hub selected in this tool, or null when nothing is selected or the selection is from
     *  another dimension. */
    private static BlockPos selectedPos(ItemStack stack, Level level) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (!tag.contains(KEY_POS, Tag.TAG_LONG)) {
            return null;
        }
        // Example: a hub selected in one dimension and the tool used in another returns null,
        // which gives the no_hub message. The selection is kept and works again on return to the
        // first dimension.
        if (!level.dimension().location().toString().equals(tag.getString(KEY_DIM))) {
            return null;
        }
        return BlockPos.of(tag.getLong(KEY_POS));
    }

    private static void msg(Player player, String key, ChatFormatting color, Object... args) {
        // The true flag shows the message on the action bar. listLinks uses sendSystemMessage
        // instead, so the link list appears in chat.
        player.displayClientMessage(Component.translatable(key, args).withStyle(color), true);
    }
}
