// Stand-in for Minecraft 1.21.1: a level's loaded chunks.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class ChunkSource {
    private final Level level;
    private final Map<Long, LevelChunk> loaded = new HashMap<>();

    public ChunkSource(Level level) {
        this.level = level;
    }

    public boolean hasChunk(int x, int z) {
        return loaded.containsKey(ChunkPos.asLong(x, z));
    }

    public LevelChunk getChunkNow(int x, int z) {
        return loaded.get(ChunkPos.asLong(x, z));
    }

    public LevelChunk getChunk(int x, int z) {
        // Creates an empty chunk on demand, with no generation or loading as Minecraft does.
        return loaded.computeIfAbsent(ChunkPos.asLong(x, z), k -> new LevelChunk(level));
    }
}
