// Stand-in for Synaxis: a device block that creates its device's block entity.
package com.verr1.synaxis;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class DeviceBlock extends BaseEntityBlock {
    protected final BlockEntityType.BlockEntitySupplier<?> factory;

    public DeviceBlock(BlockBehaviour.Properties properties, BlockEntityType.BlockEntitySupplier<?> factory) {
        super(properties);
        this.factory = factory;
    }

    @Override
    protected MapCodec<? extends DeviceBlock> codec() {
        return simpleCodec(properties -> new DeviceBlock(properties, factory));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return factory.create(pos, state);
    }

    public static class Facing extends DeviceBlock {
        public Facing(BlockBehaviour.Properties properties, BlockEntityType.BlockEntitySupplier<?> factory) {
            super(properties, factory);
            registerDefaultState(stateDefinition.any().setValue(BlockStateProperties.FACING, Direction.NORTH));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(BlockStateProperties.FACING);
        }

        @Override
        protected MapCodec<? extends DeviceBlock> codec() {
            return simpleCodec(properties -> new Facing(properties, factory));
        }
    }
}
