/*
 * Defines the chunk loader block, which works with a ChunkLoaderBlockEntity. The block creates
 * that entity, gives it a ticker that runs only on the server, and tells it to release its tickets
 * when the block is removed or replaced. Client copies of the block get no ticker, so they never
 * touch tickets.
 */
package ru.rennonor.periph.chunk;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

/** The chunk loader block. Its block entity holds the tickets; they are released when it goes. */
public class ChunkLoaderBlock extends BaseEntityBlock {

    public static final MapCodec<ChunkLoaderBlock> CODEC = simpleCodec(ChunkLoaderBlock::new);

    public ChunkLoaderBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    protected MapCodec<ChunkLoaderBlock> codec() {
        return CODEC;
    }

    /** Replaced by another block or removed: release every ticket before the block entity goes. */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // The check compares blocks, not whole states, so a change that keeps the same block does
        // not release the tickets. The release has to come before super, because super's removal
        // path drops the block entity that holds them.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof ChunkLoaderBlockEntity be) {
            be.release();
        }
        super.onRemove(state, level, pos, newState, moving);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ChunkLoaderBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // Tickets are server-side only.
        if (level.isClientSide) {
            return null;
        }
        // createTickerHelper returns the server tick only when the requested type is the chunk
        // loader's own block entity type, and null for any other type.
        return createTickerHelper(type, ChunkLoaderRegistry.CHUNK_LOADER_BE.get(), ChunkLoaderBlockEntity::serverTick);
    }
}
