/*
 * Block item for the ballast. Its tooltip shows the mass held in the MASS data component,
 * formatted by BallastMath, followed by a help line.
 */
package ru.rennonor.periph.ballast;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;

public class BallastItem extends BlockItem {

    public BallastItem(Block block, Properties props) {
        super(block, props);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip,
                                TooltipFlag flag) {
        // A stack without the component, such as one that never came from a placed block, shows
        // DEFAULT_MASS.
        Double m = stack.get(BallastRegistry.MASS.get());
        double mass = m != null ? m : BallastBlockEntity.DEFAULT_MASS;
        tooltip.add(Component.translatable("tooltip.malperiph.ballast.mass", BallastMath.format(mass))
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.malperiph.ballast.help")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
