// Stand-in for Synaxis: the dynamic joint motor's block entity.
package com.verr1.synaxis;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class DynamicJointMotorBlockEntity extends DynamicMotorBlockEntity {
    public DynamicJointMotorBlockEntity(BlockPos pos, BlockState state) {
        super(Synaxis.DYNAMIC_JOINT_MOTOR_BE.get(), pos, state);
    }
}
