// Stand-in for Minecraft's PlacedFeature: a configured feature and where in a chunk it goes, read plainly.
package net.minecraft.world.level.levelgen.placement;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import org.jspecify.annotations.Nullable;

/** Once a chunk: spread over it when in square, on the heightmap's surface if one is named, else at y. */
public record PlacedFeature(Feature feature, boolean inSquare, Heightmap.@Nullable Types heightmap, int y) {
    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos corner) {
        int x = corner.getX() + (inSquare ? random.nextInt(16) : 0);
        int z = corner.getZ() + (inSquare ? random.nextInt(16) : 0);
        return feature.place(level, generator, random, new BlockPos(x, heightmap != null ? level.getHeight(heightmap, x, z) : y, z));
    }
}
