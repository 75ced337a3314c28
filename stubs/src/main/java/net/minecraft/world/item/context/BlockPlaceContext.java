// Stand-in for Minecraft 1.21.1: placing a block against the clicked face.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

public class BlockPlaceContext extends UseOnContext {
    public BlockPlaceContext(UseOnContext context) {
        super(context.getPlayer(), context.getHand(), context.getHitResult());
    }

    @Override
    public BlockPos getClickedPos() {
        BlockPos clicked = super.getClickedPos();
        // Only air is replaced here; Minecraft also replaces replaceable blocks such as tall
        // grass.
        return getLevel().getBlockState(clicked).isAir() ? clicked : clicked.relative(getClickedFace());
    }

    public Direction getHorizontalDirection() {
        Vec3 look = getPlayer().lookAngle;
        return Direction.getNearest(look.x, 0, look.z);
    }

    public Direction getNearestLookingDirection() {
        Vec3 look = getPlayer().lookAngle;
        return Direction.getNearest(look.x, look.y, look.z);
    }
}
