/*
 * Places one flat, elliptical, two-layer patch of a configured block at a random height above the
 * feature origin during world generation. CODEC decodes the five record components from data, and
 * init registers it as the feature type. Each call to place then draws a height and two radii from
 * the random source and fills only air cells inside the ellipse.
 */
package com.calvivex.infiniteversus.biome;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * A flat cloud drifting high above the celestial meadows: a two-block-thick ellipse of the cloud
 * block, {@code minRadius..maxRadius} wide, {@code minHeight..maxHeight} blocks above the origin.
 * Only air is replaced.
 */
public record CloudFeature(BlockState state, int minRadius, int maxRadius, int minHeight, int maxHeight) implements Feature {
    /**
     * Each int is range-checked when decoded: radii 2 to 12, heights 8 to 96. Nothing relates a
     * min to its max, so data may give a max below its min.
     */
    public static final MapCodec<CloudFeature> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            BlockState.CODEC.fieldOf("state").forGetter(CloudFeature::state),
            Codec.intRange(2, 12).fieldOf("min_radius").forGetter(CloudFeature::minRadius),
            Codec.intRange(2, 12).fieldOf("max_radius").forGetter(CloudFeature::maxRadius),
            Codec.intRange(8, 96).fieldOf("min_height").forGetter(CloudFeature::minHeight),
            Codec.intRange(8, 96).fieldOf("max_height").forGetter(CloudFeature::maxHeight)
    ).apply(i, CloudFeature::new));

    /** Registers the feature type as infiniteversus:cloud, for the theme biomes' data. */
    public static void init() {
        // The codec itself is the registry entry, so data naming this type is decoded straight
        // into a CloudFeature.
        Registry.register(BuiltInRegistries.FEATURE_TYPE, InfiniteVersus.id("cloud"), CODEC);
    }

    public MapCodec<CloudFeature> codec() {
        return CODEC;
    }

    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator chunkGenerator, RandomSource random, BlockPos origin) {
        // As in the realm features, max(1, ...) keeps the bounds positive when max < min.
        BlockPos center = origin.above(minHeight + random.nextInt(Math.max(1, maxHeight - minHeight + 1)));
        // A centre at most getMaxY minus 2 keeps the upper layer, at centre plus 1, below getMaxY.
        // Returning false here means nothing was placed.
        if (center.getY() > level.getMaxY() - 2) return false;
        // rx lands in minRadius..maxRadius inclusive; for example, radii 4 and 8 give nextInt(5),
        // so rx is 4 to 8.
        int rx = minRadius + random.nextInt(Math.max(1, maxRadius - minRadius + 1));
        // rz is rx shrunk by 0, 1 or 2 and floored at 2. For example, rx 4 gives rz 2 to 4, and rx
        // 2 always gives 2. The floor also keeps the z divisor below nonzero.
        int rz = Math.max(2, rx - random.nextInt(3));
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int dx = -rx; dx <= rx; dx++) {
            for (int dz = -rz; dz <= rz; dz++) {
                // The squares are divided as doubles, so the ellipse test is not truncated. An
                // axis tip, such as dx 4 and dz 0 with rx 4, gives exactly 1.0 and is kept.
                if ((dx * dx) / (double) (rx * rx) + (dz * dz) / (double) (rz * rz) > 1.0) continue;
                for (int dy = 0; dy < 2; dy++) {
                    cursor.set(center.getX() + dx, center.getY() + dy, center.getZ() + dz);
                    // Non-air cells, such as terrain or an earlier cloud, are left alone. Flag 2
                    // sends the change to clients without neighbour updates.
                    if (level.getBlockState(cursor).isAir()) level.setBlock(cursor, state, 2);
                }
            }
        }
        // Returns true even when every cell was already filled and nothing changed.
        return true;
    }
}
