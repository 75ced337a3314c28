// Stand-in for Minecraft 1.21.1: axis-aligned boxes.
package net.minecraft.world.phys;

/**
 * Unlike the game's AABB, min and max stay unsorted, so a size can be negative.
 */
public record AABB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    public double getXsize() { return maxX - minX; }
    public double getYsize() { return maxY - minY; }
    public double getZsize() { return maxZ - minZ; }
}
