// Stand-in for Synaxis: a device block entity whose local front and left axes follow its block's facing.
package com.verr1.synaxis;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public abstract class FacingDeviceBlockEntity extends BlockEntity {
    protected FacingDeviceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public Vector3dc frontLocal() {
        Direction facing = getBlockState().getValue(BlockStateProperties.FACING);
        return new Vector3d(facing.getStepX(), facing.getStepY(), facing.getStepZ());
    }

    public Vector3dc leftLocal() {
        Direction facing = getBlockState().getValue(BlockStateProperties.FACING);
        return facing.getStepY() != 0 ? new Vector3d(-1, 0, 0) : new Vector3d(facing.getStepZ(), 0, -facing.getStepX());
    }
}
