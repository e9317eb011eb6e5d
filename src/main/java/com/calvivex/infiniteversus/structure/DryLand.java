package com.calvivex.infiniteversus.structure;

import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;

/**
 * A structure stands on dry land when no liquid lies over the ground under the middle and corners of its first
 * piece, nor under the middle of any other piece.
 */
public final class DryLand {
    /**
     * Probes sit this many blocks inside the start piece's edges.
     */
    private static final int EDGE_INSET = 1;

    /** Start pools under this path prefix are exempt from the dry-land check. */
    private static final String SUNKEN_POOLS = "realm/abyss_";

    private DryLand() {}

    public static boolean isDry(Structure.GenerationContext context, List<StructurePiece> pieces) {
        return isDry(context.chunkGenerator(), context.heightAccessor(), context.randomState(), pieces);
    }

    public static boolean isDry(
        ChunkGenerator generator, LevelHeightAccessor heights, RandomState random, List<StructurePiece> pieces) {
        // No pieces means nothing to test, so it counts as dry.
        if (pieces.isEmpty()) {
            return true;
        }
        BoundingBox start = pieces.getFirst().getBoundingBox();
        // Clamping keeps each probe inside a box narrower than two insets. For minX = maxX = 5,
        // minX becomes min(6, 5) = 5 and maxX becomes max(4, 5) = 5.
        int minX = Math.min(start.minX() + EDGE_INSET, start.maxX());
        int maxX = Math.max(start.maxX() - EDGE_INSET, start.minX());
        int minZ = Math.min(start.minZ() + EDGE_INSET, start.maxZ());
        int maxZ = Math.max(start.maxZ() - EDGE_INSET, start.minZ());
        for (int[] probe : new int[][] {
            {(minX + maxX) / 2, (minZ + maxZ) / 2}, {minX, minZ}, {minX, maxZ}, {maxX, minZ}, {maxX, maxZ}}
        ) {
            if (isLiquid(generator, heights, random, probe[0], probe[1])) {
                return false;
            }
        }
        // Index 0 was probed above; the other pieces are probed only at their middle.
        for (int i = 1; i < pieces.size(); i++) {
            BoundingBox box = pieces.get(i).getBoundingBox();
            if (isLiquid(generator, heights, random, (box.minX() + box.maxX()) / 2, (box.minZ() + box.maxZ()) / 2)) {
                return false;
            }
        }
        return true;
    }

    /** Whether the dry-land check applies to a structure from this start pool. */
    public static boolean concerns(Identifier startPool) {
        // Only this mod's pools are checked, and paths starting with SUNKEN_POOLS are exempt.
        return "infiniteversus".equals(startPool.getNamespace())
            && !startPool.getPath().startsWith(SUNKEN_POOLS);
    }

    private static boolean isLiquid(
        ChunkGenerator generator, LevelHeightAccessor heights, RandomState random, int x, int z) {
        // WORLD_SURFACE_WG counts liquid blocks and OCEAN_FLOOR_WG does not, so a higher surface
        // means liquid lies over the ground.
        int surface = generator.getBaseHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG, heights, random);
        int ground = generator.getBaseHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG, heights, random);
        return surface > ground;
    }
}
