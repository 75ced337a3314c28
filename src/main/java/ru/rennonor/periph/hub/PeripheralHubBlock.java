/*
 * Defines the hub block and its two state properties: a horizontal facing and a mirrored flag.
 * Together they fix the hub's local frame. Placement turns the front toward the player. Rotating
 * changes only the facing, while mirroring also flips the flag, so structure transforms move the
 * frame along with the block. The block creates a PeripheralHubBlockEntity and gives it a ticker
 * that runs only on the server.
 */
package ru.rennonor.periph.hub;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;
import org.jetbrains.annotations.Nullable;

/**
 * The hub block. FACING and MIRRORED define the local frame (see HubFrame), so rotating or
 * mirroring the block carries its links along.
 */
public class PeripheralHubBlock extends BaseEntityBlock {

    public static final MapCodec<PeripheralHubBlock> CODEC = simpleCodec(PeripheralHubBlock::new);
    public static final Property<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * Inverted on every real mirror, so two mirrors in a row bring it back to false.
     */
    public static final Property<Boolean> MIRRORED = BooleanProperty.create("mirrored");

    public PeripheralHubBlock(BlockBehaviour.Properties props) {
        super(props);
        // New hubs default to facing north and not mirrored; placement then overrides only the
        // facing.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(MIRRORED, false));
    }

    @Override
    protected MapCodec<PeripheralHubBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, MIRRORED);
    }

    /** The front faces the player who placed it. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The player's horizontal look direction is reversed: a player looking north places a hub
        // facing south, toward them. MIRRORED keeps its default false.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // A rotation changes only the facing; MIRRORED keeps its value.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // Mirror.NONE must return the state unchanged, or an untransformed copy would come out
        // with the flag flipped.
        if (mirror == Mirror.NONE) {
            return state;
        }
        // Any real mirror reflects the facing and inverts the flag. For example, FRONT_BACK only
        // reverses east and west, so a north-facing hub keeps its facing yet still becomes
        // mirrored.
        return state.setValue(FACING, mirror.mirror(state.getValue(FACING)))
                .setValue(MIRRORED, !state.getValue(MIRRORED));
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PeripheralHubBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        if (level.isClientSide) {
            return null;
        }
        // Hub ticking happens only on the server; the helper returns null unless the type is the
        // hub's block entity type.
        return createTickerHelper(type, HubRegistry.HUB_BE.get(), PeripheralHubBlockEntity::serverTick);
    }
}
