// Stand-in for Synaxis: the dynamic revolute motor's block entity.
package com.verr1.synaxis;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class DynamicRevoluteMotorBlockEntity extends DynamicMotorBlockEntity {
    public DynamicRevoluteMotorBlockEntity(BlockPos pos, BlockState state) {
        super(Synaxis.DYNAMIC_REVOLUTE_MOTOR_BE.get(), pos, state);
    }
}
