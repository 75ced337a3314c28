// Stand-in for Sable: default physical properties of blocks (mass and inertia per unit mass).
package dev.ryanhcode.sable.physics.config.block_properties;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public final class PhysicsBlockPropertyHelper {
    private PhysicsBlockPropertyHelper() {}

    public static double getMass(BlockGetter level, BlockPos pos, BlockState state) {
        return state.isAir() ? 0.0 : 1.0;
    }

    public static double getInertia(BlockGetter level, BlockPos pos, BlockState state) {
        return state.isAir() ? 0.0 : 1.0 / 6.0;
    }
}
