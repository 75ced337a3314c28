// Stand-in for Minecraft 1.21.1: chunk coordinates packed into a long.
package net.minecraft.world.level;

public final class ChunkPos {
    private ChunkPos() {}

    public static long asLong(int x, int z) {
        return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32;
    }

    public static int getX(long packed) {
        return (int) packed;
    }

    public static int getZ(long packed) {
        return (int) (packed >>> 32);
    }
}
