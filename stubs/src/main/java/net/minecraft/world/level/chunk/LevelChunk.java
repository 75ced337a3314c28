// Stand-in for Minecraft 1.21.1: a loaded chunk.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LevelChunk {
    private final Level level;

    public LevelChunk(Level level) {
        this.level = level;
    }

    /**
     * Ignores creationType and asks the level, unlike the game's LevelChunk, which acts on it.
     */
    public BlockEntity getBlockEntity(BlockPos pos, EntityCreationType creationType) {
        return level.getBlockEntity(pos);
    }

    public enum EntityCreationType { CHECK }
}
