// Stand-in for Minecraft 1.21.1: a block shape, full or empty.
package net.minecraft.world.phys.shapes;

public record VoxelShape(boolean isEmpty) {}
