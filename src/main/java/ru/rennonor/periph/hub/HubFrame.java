package ru.rennonor.periph.hub;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/**
 * Orientation mapping between a hub's local frame and the world, for a hub facing {@code facing},
 * optionally mirrored along local X.
 */
public final class HubFrame {

    private HubFrame() {
    }

    /** Quarter-turns about +Y for a horizontal facing; vertical facings do not rotate. */
    private static int quarterTurns(Direction facing) {
        if (facing.getAxis() == Direction.Axis.Y) {
            return 0;
        }
        // get2DDataValue runs south 0, west 1, north 2, east 3, so north gives (2+2)&3 = 0 turns
        // and east gives (3+2)&3 = 1. A hub facing north has its local frame aligned with the
        // world.
        return (facing.get2DDataValue() + 2) & 3;
    }

    /** {@code v} rotated {@code turns} quarter-turns about +Y. */
    private static BlockPos rotate(int x, int y, int z, int turns) {
        int px = x;
        int pz = z;
        for (int i = 0; i < turns; i++) {
            // Each turn maps (x, z) to (-z, x). For example, +X (1,0,0) becomes +Z (0,0,1), and
            // local north (0,0,-1) becomes east (1,0,0).
            int nx = -pz;
            int nz = px;
            px = nx;
            pz = nz;
        }
        return new BlockPos(px, y, pz);
    }

    /** Forward map: a hub frame vector into the world. */
    public static BlockPos toWorld(int x, int y, int z, Direction facing, boolean mirrored) {
        int mx = mirrored ? -x : x;
        return rotate(mx, y, z, quarterTurns(facing));
    }

    /** Inverse map: a world vector into the hub frame. */
    public static BlockPos toLocal(int x, int y, int z, Direction facing, boolean mirrored) {
        // This undoes toWorld in reverse order: rotate back by (4 - t)&3 turns, then mirror.
        // Mirroring and rotating do not commute, so the order must stay opposite to toWorld.
        BlockPos p = rotate(x, y, z, (4 - quarterTurns(facing)) & 3);
        return mirrored ? new BlockPos(-p.getX(), p.getY(), p.getZ()) : p;
    }

    /** {@link #toWorld} for a {@link Direction}, as the unit {@code Direction} it lands on. */
    public static Direction dirToWorld(Direction local, Direction facing, boolean mirrored) {
        BlockPos v = toWorld(local.getStepX(), local.getStepY(), local.getStepZ(), facing, mirrored);
        return fromStep(v, local);
    }

    /** {@link #toLocal} for a {@link Direction}, as the unit {@code Direction} it lands on. */
    public static Direction dirToLocal(Direction world, Direction facing, boolean mirrored) {
        BlockPos v = toLocal(world.getStepX(), world.getStepY(), world.getStepZ(), facing, mirrored);
        return fromStep(v, world);
    }

    private static Direction fromStep(BlockPos v, Direction fallback) {
        for (Direction d : Direction.values()) {
            if (d.getStepX() == v.getX() && d.getStepY() == v.getY() && d.getStepZ() == v.getZ()) {
                return d;
            }
        }
        // Rotation and mirroring keep axis unit vectors as axis unit vectors, so a Direction input
        // always finds a match. The fallback returns the input only for other vectors.
        return fallback;
    }
}
