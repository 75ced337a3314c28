// Stand-in for Minecraft 1.21.1: a level holding blocks, block entities and entities, ticking block-entity tickers.
package net.minecraft.world.level;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.physics.mass.MassTracker;
import dev.ryanhcode.sable.physics.config.block_properties.PhysicsBlockPropertyHelper;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));

    public final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final ChunkSource chunkSource = new ChunkSource(this);
    private long gameTime;
    public final List<Map.Entry<ParticleOptions, Vec3>> particles = new ArrayList<>();

    public Level(boolean clientSide, ResourceKey<Level> dimension) {
        this.isClientSide = clientSide;
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() { return dimension; }
    public MinecraftServer getServer() { return null; }
    public long getGameTime() { return gameTime; }
    public ChunkSource getChunkSource() { return chunkSource; }
    public LevelChunk getChunk(int x, int z) { return chunkSource.getChunk(x, z); }

    public boolean isLoaded(BlockPos pos) {
        return chunkSource.hasChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /**
     * Flags are ignored here, so neighbours and clients get no updates; Minecraft acts on each
     * flag.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (old.equals(state)) {
            return false;
        }
        getChunk(pos.getX() >> 4, pos.getZ() >> 4);
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        // Only the old state's onRemove runs; Minecraft also calls onPlace on the new state.
        old.onRemove(this, pos, state, false);
        if (Sable.HELPER.getContaining(this, pos) instanceof ServerSubLevel sub) {
            MassTracker tracker = sub.getSelfMassTracker();
            tracker.addBlockMass((ServerLevel) this, old, pos, -PhysicsBlockPropertyHelper.getMass(this, pos, old), PhysicsBlockPropertyHelper.getInertia(this, pos, old));
            tracker.addBlockMass((ServerLevel) this, state, pos, PhysicsBlockPropertyHelper.getMass(this, pos, state), PhysicsBlockPropertyHelper.getInertia(this, pos, state));
            sub.updateMergedMassData(1f);
        }
        BlockEntity existing = blockEntities.get(pos);
        if (existing != null) {
            existing.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity created = entityBlock.newBlockEntity(pos, state);
            if (created != null) {
                blockEntities.put(pos, created);
                created.setLevel(this);
                created.onLoad();
            }
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean moving) {
        // Always air here; Minecraft leaves the fluid's block in place and passes the moving flag.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) {
            removed.setRemoved();
        }
    }

    /**
     * Does nothing here; a Minecraft server level notifies watching clients.
     */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public boolean addFreshEntity(Entity entity) {
        // The entity is not stored and true is returned regardless; Minecraft tracks and ticks it.
        NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this));
        return true;
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        // Recorded here; on a Minecraft server level this call does nothing.
        particles.add(Map.entry(particle, new Vec3(x, y, z)));
    }

    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, BlockState state, BlockEntity blockEntity, C context) {
        return capability.getCapability(this, pos, state, blockEntity, context);
    }

    @SuppressWarnings("unchecked")
    public void tick() {
        // Only game time and block-entity tickers advance here; entities and scheduled ticks do
        // not.
        gameTime++;
        for (BlockEntity blockEntity : new ArrayList<>(blockEntities.values())) {
            BlockState state = blockEntity.getBlockState();
            if (!blockEntity.isRemoved() && state.getBlock() instanceof EntityBlock entityBlock) {
                BlockEntityTicker<BlockEntity> ticker =
                        (BlockEntityTicker<BlockEntity>) entityBlock.getTicker(this, state, blockEntity.getType());
                if (ticker != null) {
                    ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
                }
            }
        }
    }
}
