/*
 * Keeps the Sable construction that holds this block loaded, and optionally a square of ordinary
 * world chunks around its current world position. Each server tick first reconciles the sub-level
 * ticket through SableTickets. Then, no more often than the configured interval, it recomputes the
 * wanted square and queues the differences. Finally it applies queued ticket changes within the
 * per-tick budgets. held mirrors the chunks forced through ChunkLoaderRegistry.TICKETS: every
 * force call is paired with an update to held. After a ticket failure or the construction's
 * removal, the entity stops doing work.
 */
package ru.rennonor.periph.chunk;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import ru.rennonor.periph.RennonorPeripheral;
import ru.rennonor.periph.radar.SableBridge;
import ru.rennonor.periph.radar.SnapshotManager;

public class ChunkLoaderBlockEntity extends BlockEntity {

    /** World chunks currently force-held by this loader. */
    private final Set<Long> held = new HashSet<>();

    /** Pending ticket additions/removals, worked off over several ticks. */
    private final ArrayDeque<Long> toAdd = new ArrayDeque<>();
    private final ArrayDeque<Long> toRemove = new ArrayDeque<>();

    /**
     * Chunk coordinates of the last computed centre; they mean something only while haveCenter is
     * true.
     */
    private int centerX;
    private int centerZ;
    private boolean haveCenter;
    /**
     * Game time before which retarget is skipped. It starts at 0, so the first tick that gets this
     * far retargets.
     */
    private long nextPosCheck;

    /** The sub-level this loader holds a ticket on, held as Object: see SableTickets. */
    private Object heldSub;
    /**
     * Set when the sub-level ticket fails or the construction is removed. Nothing here clears it,
     * so tick returns at once from then on.
     */
    private boolean dead;

    public ChunkLoaderBlockEntity(BlockPos pos, BlockState state) {
        super(ChunkLoaderRegistry.CHUNK_LOADER_BE.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state,
                                  ChunkLoaderBlockEntity be) {
        be.tick();
    }

    private void tick() {
        if (dead || !(level instanceof ServerLevel server)) {
            return;
        }
        if (!SnapshotManager.sableLoaded()) {
            return;
        }
        // The sub-level ticket first; world chunks only while on a sub-level.
        final String key = SableTickets.key(worldPosition);
        try {
            // attach gets the previously held sub-level so it can move the ticket or drop it when
            // the loader's construction changes.
            heldSub = SableTickets.attach(server, worldPosition, key, heldSub);
        } catch (Throwable t) {
            RennonorPeripheral.LOG.warn(
                    "[malperiph] chunk loader: sub-level ticket failed", t);
            dead = true;
            return;
        }
        if (heldSub == null) {                  // not on a sub-level
            releaseWorldChunks(server);
            return;
        }
        // The removed construction's world chunks are freed through release before the loader goes
        // inert.
        if (SableTickets.isDead(heldSub)) {     // the construction is gone
            release();
            dead = true;
            return;
        }
        if (!ChunkLoaderConfig.WORLD_CHUNKS.get()) {
            releaseWorldChunks(server);
            return;
        }
        long now = server.getGameTime();
        // Example: with the default interval of 2, a check at tick 100 schedules the next one for
        // tick 102.
        if (now >= nextPosCheck) {
            nextPosCheck = now + ChunkLoaderConfig.POS_CHECK_TICKS.get();
            retarget(server);
        }
        drainQueues(server);
    }

    /** Recomputes the wanted chunk ring once the loader's world position enters another chunk. */
    private void retarget(ServerLevel server) {
        Vec3 wp;
        try {
            wp = SableBridge.worldPos(this);
        } catch (Throwable t) {
            // nextPosCheck has already been advanced, so a failed position lookup is simply
            // retried after the interval.
            return;
        }
        int cx = SectionPos.blockToSectionCoord(Mth.floor(wp.x));
        int cz = SectionPos.blockToSectionCoord(Mth.floor(wp.z));
        // If the chunk has not changed, the existing queues are kept, so partially applied work
        // continues.
        if (haveCenter && cx == centerX && cz == centerZ) {
            return;
        }
        centerX = cx;
        centerZ = cz;
        haveCenter = true;

        int r = ChunkLoaderConfig.RADIUS.get();
        // Example: r = 1 and centre (10, -3) want x 9..11 and z -4..-2, nine chunks in all.
        Set<Long> want = new HashSet<>();
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                want.add(ChunkPos.asLong(cx + dx, cz + dz));
            }
        }
        // Both queues are rebuilt against held. Pending changes for a stale centre are discarded
        // rather than applied.
        toAdd.clear();
        toRemove.clear();
        for (long c : want) {
            if (!held.contains(c)) {
                toAdd.add(c);
            }
        }
        for (long c : held) {
            if (!want.contains(c)) {
                toRemove.add(c);
            }
        }
    }

    /**
     * Removals are spent first from the per-tick budget; additions of chunks
     * that are not loaded yet also consume the separate newChunksPerTick
     * budget, which limits terrain generation per tick.
     */
    private void drainQueues(ServerLevel server) {
        int budget = ChunkLoaderConfig.CHANGES_PER_TICK.get();
        int fresh = ChunkLoaderConfig.NEW_CHUNKS_PER_TICK.get();

        // Example: a budget of 4, a fresh budget of 1, three removals and two unloaded additions.
        // The three removals run, then one addition uses the last budget unit and the fresh unit.
        while (budget > 0 && !toRemove.isEmpty()) {
            long c = toRemove.poll();
            force(server, c, false);
            held.remove(c);
            budget--;
        }
        while (budget > 0 && !toAdd.isEmpty()) {
            // The chunk is peeked before it is polled. A chunk blocked by the fresh budget
            // therefore stays at the head, and already-loaded chunks queued behind it wait as
            // well.
            long c = toAdd.peek();
            boolean isNew = !server.getChunkSource()
                    .hasChunk(ChunkPos.getX(c), ChunkPos.getZ(c));
            if (isNew) {
                if (fresh <= 0) {
                    break;
                }
                fresh--;
            }
            toAdd.poll();
            force(server, c, true);
            held.add(c);
            budget--;
        }
    }

    private void force(ServerLevel server, long chunk, boolean add) {
        // Tickets are owned by worldPosition, and true as the last argument makes them ticking.
        ChunkLoaderRegistry.TICKETS.forceChunk(server, worldPosition,
                ChunkPos.getX(chunk), ChunkPos.getZ(chunk), add, true);
    }

    /**
     * Also clears haveCenter, so the next retarget rebuilds the square even if the chunk has not
     * changed.
     */
    private void releaseWorldChunks(ServerLevel server) {
        for (long c : held) {
            force(server, c, false);
        }
        held.clear();
        toAdd.clear();
        toRemove.clear();
        haveCenter = false;
    }

    public void release() {
        // A client-side entity, or one with no level, has no tickets to drop.
        if (!(level instanceof ServerLevel server)) {
            return;
        }
        releaseWorldChunks(server);
        // The sableLoaded check keeps Sable classes from being touched when Sable is absent.
        if (heldSub != null && SnapshotManager.sableLoaded()) {
            try {
                SableTickets.detach(server, heldSub, SableTickets.key(worldPosition));
            } catch (Throwable t) {
                RennonorPeripheral.LOG.warn(
                        "[malperiph] chunk loader: releasing sub-level ticket failed", t);
            }
        }
        // Cleared even when detach throws, so no second detach is attempted.
        heldSub = null;
    }
}
