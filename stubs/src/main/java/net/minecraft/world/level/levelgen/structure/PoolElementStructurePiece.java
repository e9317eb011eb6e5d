// Stand-in for Minecraft's PoolElementStructurePiece: plain state for the mod's code, not the game.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraft.world.level.levelgen.structure.templatesystem.LiquidSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public class PoolElementStructurePiece extends StructurePiece {
    private final int groundLevelDelta;

    public PoolElementStructurePiece(StructureTemplateManager templates, StructurePoolElement element, BlockPos position,
            int groundLevelDelta, Rotation rotation, BoundingBox box, LiquidSettings liquidSettings) {
        // Drops element, position, rotation and the rest, which Minecraft's piece keeps.
        super(box);
        this.groundLevelDelta = groundLevelDelta;
    }

    public int getGroundLevelDelta() {
        return groundLevelDelta;
    }
}
