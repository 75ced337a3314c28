/*
 * Builds a NeoForge config spec with a chunk_loader section of five settings.
 * ChunkLoaderBlockEntity reads these settings while ticking: whether world chunks are held at all,
 * the radius of the square, how often the position is checked, and the two per-tick budgets.
 * defineInRange bounds each number.
 */
package ru.rennonor.periph.chunk;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ChunkLoaderConfig {

    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.BooleanValue WORLD_CHUNKS;
    public static final ModConfigSpec.IntValue RADIUS;
    public static final ModConfigSpec.IntValue POS_CHECK_TICKS;
    public static final ModConfigSpec.IntValue CHANGES_PER_TICK;
    public static final ModConfigSpec.IntValue NEW_CHUNKS_PER_TICK;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        b.comment("RENNONOR Peripherals: chunk loader (malperiph:chunk_loader).",
                        "The Sable construction itself is always kept loaded; only the ring of ordinary",
                        "world chunks around it is configurable here.")
                .push("chunk_loader");

        WORLD_CHUNKS = b
                .comment("Whether ordinary world chunks around the construction are kept loaded.",
                        "false: only the construction itself remains loaded.")
                .define("worldChunks", true);
        // The side of the square is 2r+1 chunks, so the maximum of 8 gives 17x17 = 289 chunks.
        RADIUS = b
                .comment("Ring radius in chunks: 0 = the single chunk under the construction,",
                        "1 = 3x3, 2 = 5x5. A fast vehicle leaves any ring within a single tick,",
                        "so a wider ring increases the cost without extending coverage ahead.")
                .defineInRange("surroundingChunkRadius", 0, 0, 8);
        // The value is read when the next check is scheduled, so a change takes effect after the
        // current wait.
        POS_CHECK_TICKS = b
                .comment("Interval, in ticks, at which a moving loader checks whether it has entered another chunk.")
                .defineInRange("positionCheckIntervalTicks", 2, 1, 20);
        CHANGES_PER_TICK = b
                .comment("Maximum number of chunk tickets a single loader may add or remove per server tick.")
                .defineInRange("chunkTicketChangesPerTick", 4, 1, 64);
        // Additions also draw on CHANGES_PER_TICK, so the effective limit on new chunks is the
        // lower of the two settings.
        NEW_CHUNKS_PER_TICK = b
                .comment("Of those, the maximum number of previously unloaded chunks per tick (terrain generation).",
                        "Low values prevent bursts of terrain generation.")
                .defineInRange("newChunksPerTick", 1, 1, 8);

        b.pop();
        // The spec must be built after every define between push and pop.
        SPEC = b.build();
    }

    private ChunkLoaderConfig() {}
}
