// Stand-in for Minecraft 1.21.1: a player; the messages it gets are printed, as the player would read them.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Player extends Entity {
    private final String name;
    private final ItemStack[] hands = {ItemStack.EMPTY, ItemStack.EMPTY};
    private boolean shiftKeyDown;
    public final List<Component> messages = new ArrayList<>();

    public Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    public ItemStack getItemInHand(InteractionHand hand) { return hands[hand.ordinal()]; }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { hands[hand.ordinal()] = stack; }
    public boolean isHolding(Item item) { return hands[0].is(item) || hands[1].is(item); }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }

    public boolean canInteractWithBlock(BlockPos pos, double distance) {
        // Fixed 4.5 reach here; Minecraft reads the block interaction range attribute, which is
        // larger in creative.
        double reach = 4.5 + distance;
        // Standing eye height always; Minecraft's eyes drop while crouching.
        Vec3 eyes = position().add(0, 1.62, 0);
        double dx = Math.max(Math.max(pos.getX() - eyes.x, eyes.x - pos.getX() - 1), 0);
        double dy = Math.max(Math.max(pos.getY() - eyes.y, eyes.y - pos.getY() - 1), 0);
        double dz = Math.max(Math.max(pos.getZ() - eyes.z, eyes.z - pos.getZ() - 1), 0);
        return dx * dx + dy * dy + dz * dz < reach * reach;
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        receive(actionBar ? "action bar" : "chat", message);
    }

    protected void receive(String where, Component message) {
        // Recorded and printed here instead of being sent to a client.
        messages.add(message);
        System.out.println("[" + name + " " + where + "] " + message.getString());
    }
}
