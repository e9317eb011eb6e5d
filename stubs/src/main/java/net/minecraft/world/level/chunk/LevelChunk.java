// Stand-in for Minecraft's LevelChunk: plain state for the mod's code, not the game.
package net.minecraft.world.level.chunk;

import java.util.Map;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    /**
     * The map is built anew on each call from the level's block entities in this chunk, not kept
     * by the chunk.
     */
    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return level.blockEntities().stream().filter(be -> ChunkPos.containing(be.getBlockPos()).equals(pos))
                .collect(Collectors.toMap(BlockEntity::getBlockPos, be -> be));
    }
}
