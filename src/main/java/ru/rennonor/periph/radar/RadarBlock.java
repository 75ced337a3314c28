/*
 * Defines the radar block, whose only state property is a six-way facing used as the antenna
 * direction and the axis of the cone filter. Placement sets that facing from the player's nearest
 * look direction. The block creates a RadarBlockEntity and gives it a ticker that runs only on the
 * server.
 */
package ru.rennonor.periph.radar;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import org.jetbrains.annotations.Nullable;

/** The radar block. FACING is the antenna's side, the axis of the cone filter. */
public class RadarBlock extends BaseEntityBlock {

    public static final MapCodec<RadarBlock> CODEC = simpleCodec(RadarBlock::new);
    /**
     * Unlike the hub's horizontal facing, this property includes up and down, so the antenna can
     * point vertically.
     */
    public static final Property<Direction> FACING = BlockStateProperties.FACING;

    public RadarBlock(BlockBehaviour.Properties props) {
        super(props);
        // The default state faces north; placement always overrides it.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<RadarBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    /** The antenna points back at the player who placed it. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The nearest look direction covers all six sides. A player looking down at the spot gets
        // an antenna facing up, toward them.
        return defaultBlockState().setValue(FACING, ctx.getNearestLookingDirection().getOpposite());
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RadarBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        if (level.isClientSide) {
            return null;
        }
        // Returns the radar's server tick only when the requested type is the radar block entity
        // type, and null otherwise.
        return createTickerHelper(type, RadarRegistry.RADAR_BE.get(), RadarBlockEntity::serverTick);
    }
}
