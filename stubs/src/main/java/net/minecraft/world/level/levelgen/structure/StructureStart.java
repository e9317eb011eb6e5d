// Stand-in for Minecraft's StructureStart: plain state for the mod's code, not the game.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.pieces.PiecesContainer;
import org.jspecify.annotations.Nullable;

public class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart(null, new ChunkPos(0, 0),
            new PiecesContainer(List.of()));

    private final @Nullable Structure structure;
    private final ChunkPos chunkPos;
    private final PiecesContainer pieces;

    public StructureStart(@Nullable Structure structure, ChunkPos chunkPos, PiecesContainer pieces) {
        this.structure = structure;
        this.chunkPos = chunkPos;
        this.pieces = pieces;
    }

    public boolean isValid() {
        return !pieces.isEmpty();
    }

    public @Nullable Structure getStructure() {
        return structure;
    }

    public ChunkPos getChunkPos() {
        return chunkPos;
    }

    /**
     * Recomputes the box on each call; Minecraft's start caches it after the first.
     */
    public BoundingBox getBoundingBox() {
        return pieces.calculateBoundingBox();
    }
}
