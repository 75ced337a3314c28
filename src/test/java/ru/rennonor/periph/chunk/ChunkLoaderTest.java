/*
 * Drives a chunk loader block mounted on a Sable sub-level through a started test server and
 * checks which chunks it holds tickets for, as read from ChunkLoaderRegistry.TICKETS keyed by the
 * loader's plot position. The ship's pose sets where the loader sits in the world, so moving the
 * pose moves the 3x3 ring of held chunks with it. ChunkLoaderConfig is static shared state: each
 * test sets its own values, and resetConfig in a finally block puts fixed values back so one
 * test's settings do not leak into later tests.
 */
package ru.rennonor.periph.chunk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import host.Launcher;
import java.util.HashSet;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import ru.rennonor.periph.RennonorPeripheral;

class ChunkLoaderTest {
    // Plot centre of every ship below is (1004, 66, 1004); the loader's centre sits 0.5 off it in x and z.
    private static final BlockPos LOADER = new BlockPos(1004, 65, 1004);

    @Test
    void loaderHoldsItsSubLevelAndRingAndReleasesThem() throws Exception {
        MinecraftServer server = Launcher.start(RennonorPeripheral.class, "computercraft", "sable", "create", "synaxis");
        ServerLevel level = server.overworld();
        ServerSubLevelContainer sable = SubLevelContainer.getContainer(level);
        try {
            ChunkLoaderConfig.WORLD_CHUNKS.set(true);
            ChunkLoaderConfig.RADIUS.set(1);
            // Pose (40, 90, -30) puts the loader's centre near x 40.5, z -29.5, which is chunk (2,
            // -2) since 40.5 / 16 floors to 2 and -29.5 / 16 floors to -2; radius 1 then gives the
            // 3x3 ring(2, -2).
            ServerSubLevel ship = ship(sable, 1000, 40, -30);
            BlockPos ground = new BlockPos(0, 64, 0);
            place(level, LOADER);
            // A second loader on plain ground at the origin; the keySet check below shows it gets
            // no entry in the ticket map.
            place(level, ground);
            server.tick();
            // One tick is enough for the loader to put exactly one force-load ticket on its own
            // sub-level.
            assertEquals(1, sable.getForceLoadTickets(ship).size());

            // Fifteen ticks give all nine ring chunks time to be claimed within the per-tick
            // budgets.
            tick(server, 15);
            assertEquals(Set.of(LOADER), ChunkLoaderRegistry.TICKETS.getTickets(level).keySet());
            assertEquals(ring(2, -2), held(level, LOADER));
            assertEquals(1, sable.getForceLoadTickets(ship).size());

            // Pose (100, 90, 100) puts the loader near (100.5, 100.5), chunk (6, 6), so the whole
            // ring has to follow.
            ship.logicalPose().position().set(100, 90, 100);
            tick(server, 30);
            assertEquals(ring(6, 6), held(level, LOADER));

            // Breaking the block releases everything with no tick in between: both the chunk
            // tickets and the sub-level's force-load ticket.
            level.setBlock(LOADER, Blocks.AIR.defaultBlockState(), 3);
            assertTrue(ChunkLoaderRegistry.TICKETS.getTickets(level).isEmpty());
            assertTrue(sable.getForceLoadTickets(ship).isEmpty());

            // A fresh sub-level on the same plot checks that a new loader binds to the new ship;
            // removing that ship must drop the loader's tickets within three ticks.
            sable.removeSubLevel(ship);
            ServerSubLevel other = ship(sable, 1000, 40, -30);
            place(level, LOADER);
            tick(server, 15);
            assertEquals(ring(2, -2), held(level, LOADER));
            sable.removeSubLevel(other);
            tick(server, 3);
            assertTrue(ChunkLoaderRegistry.TICKETS.getTickets(level).isEmpty());
        } finally {
            resetConfig();
        }
    }

    @Test
    void ticketChangesKeepToPerTickBudgets() throws Exception {
        MinecraftServer server = Launcher.start(RennonorPeripheral.class, "computercraft", "sable", "create", "synaxis");
        ServerLevel level = server.overworld();
        try {
            ChunkLoaderConfig.RADIUS.set(1);
            // A position check every tick lets the single-tick steps below see each move on the
            // very next tick.
            ChunkLoaderConfig.POS_CHECK_TICKS.set(1);
            // At most three ticket changes a tick, and at most two claims on chunks that are not
            // loaded yet.
            ChunkLoaderConfig.CHANGES_PER_TICK.set(3);
            ChunkLoaderConfig.NEW_CHUNKS_PER_TICK.set(2);
            ServerSubLevel ship = ship(SubLevelContainer.getContainer(level), 1000, 40, -30);
            // Loading the nine ring chunks first means the initial claims spend only the changes
            // budget.
            for (long chunk : ring(2, -2)) {
                level.getChunk(ChunkPos.getX(chunk), ChunkPos.getZ(chunk));
            }
            place(level, LOADER);

            // Loaded chunks spend only the changes budget.
            for (int forced = 3; forced <= 9; forced += 3) {
                server.tick();
                assertEquals(forced, held(level, LOADER).size());
            }
            assertEquals(ring(2, -2), held(level, LOADER));

            // One chunk east: the x = 1 column goes first, then the unloaded x = 4 column at two a tick.
            ship.logicalPose().position().set(56, 90, -30);
            // x 56 puts the loader near 56.5, chunk 3, so ring(3, -2) spans columns 2 to 4; kept
            // is the six chunks in columns 2 and 3 that both rings share.
            Set<Long> kept = new HashSet<>(ring(2, -2));
            kept.retainAll(ring(3, -2));
            // The first tick spends all three changes on releasing column 1 and adds nothing.
            server.tick();
            assertEquals(kept, held(level, LOADER));
            server.tick();
            // The second tick adds two of the three column-4 chunks, the new-chunk limit, for 6 +
            // 2 = 8.
            assertEquals(8, held(level, LOADER).size());
            assertTrue(ring(3, -2).containsAll(held(level, LOADER)));
            server.tick();
            // The third tick adds the last column-4 chunk.
            assertEquals(ring(3, -2), held(level, LOADER));
        } finally {
            resetConfig();
        }
    }

    /**
     * The plot spans plot to plot + 7 in x and z and 64 to 67 in y; only x and z of the pose vary,
     * y is fixed at 90.
     */
    private static ServerSubLevel ship(ServerSubLevelContainer sable, int plot, double x, double z) {
        ServerSubLevel ship = sable.createSubLevel("Ship", new BlockPos(plot, 64, plot), new BlockPos(plot + 7, 67, plot + 7));
        ship.logicalPose().position().set(x, 90, z);
        return ship;
    }

    private static void place(ServerLevel level, BlockPos pos) {
        level.setBlock(pos, ChunkLoaderRegistry.CHUNK_LOADER.get().defaultBlockState(), 3);
    }

    private static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
    }

    /**
     * Returns an empty set when the loader has no entry, so a released loader compares equal to
     * holding nothing.
     */
    private static Set<Long> held(ServerLevel level, BlockPos pos) {
        return ChunkLoaderRegistry.TICKETS.getTickets(level).getOrDefault(pos, Set.of());
    }

    /**
     * Packs the 3x3 block of chunks around (cx, cz) with ChunkPos.asLong, the same key form the
     * ticket sets hold.
     */
    private static Set<Long> ring(int cx, int cz) {
        Set<Long> ring = new HashSet<>();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                ring.add(ChunkPos.asLong(cx + dx, cz + dz));
            }
        }
        return ring;
    }

    private static void resetConfig() {
        ChunkLoaderConfig.WORLD_CHUNKS.set(true);
        ChunkLoaderConfig.RADIUS.set(0);
        ChunkLoaderConfig.POS_CHECK_TICKS.set(2);
        ChunkLoaderConfig.CHANGES_PER_TICK.set(4);
        ChunkLoaderConfig.NEW_CHUNKS_PER_TICK.set(1);
    }
}
