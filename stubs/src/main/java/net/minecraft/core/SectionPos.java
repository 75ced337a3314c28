// Stand-in for Minecraft 1.21.1: chunk section coordinates.
package net.minecraft.core;

public final class SectionPos {
    private SectionPos() {}

    public static int blockToSectionCoord(int blockCoord) {
        return blockCoord >> 4;
    }
}
