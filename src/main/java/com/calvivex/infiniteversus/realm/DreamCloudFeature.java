/*
 * Generates one floating cloud per placement. A random height above the origin sets the center,
 * then three to six puffs are laid side by side along x, with small random shifts in z and y. Each
 * puff is the upper half of an ellipsoid, so cloud bottoms are flat, and only air blocks are
 * filled.
 */
package com.calvivex.infiniteversus.realm;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * A floating cloud made of several overlapping half-ellipsoid puffs of the body block, with the shade block
 * on the bottom layer of puffs that sit at the lowest offset. Only air is replaced.
 */
public record DreamCloudFeature(BlockState body, BlockState shade, int minRadius, int maxRadius,
                                int minHeight, int maxHeight) implements Feature {
    /**
     * intRange rejects radii outside 2..8 and heights outside 2..64 when decoding.
     */
    public static final MapCodec<DreamCloudFeature> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
        BlockState.CODEC.fieldOf("body").forGetter(DreamCloudFeature::body),
        BlockState.CODEC.fieldOf("shade").forGetter(DreamCloudFeature::shade),
        Codec.intRange(2, 8).fieldOf("min_radius").forGetter(DreamCloudFeature::minRadius),
        Codec.intRange(2, 8).fieldOf("max_radius").forGetter(DreamCloudFeature::maxRadius),
        Codec.intRange(2, 64).fieldOf("min_height").forGetter(DreamCloudFeature::minHeight),
        Codec.intRange(2, 64).fieldOf("max_height").forGetter(DreamCloudFeature::maxHeight)
    ).apply(i, DreamCloudFeature::new));

    public MapCodec<DreamCloudFeature> codec() {
        return CODEC;
    }

    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator chunkGenerator, RandomSource random, BlockPos origin) {
        // Picks a height from minHeight to maxHeight inclusive: 10 and 14 give nextInt(5), so 10
        // to 14. Math.max keeps the bound at least 1, so when maxHeight is not above minHeight,
        // height is just minHeight.
        int height = minHeight + random.nextInt(Math.max(1, maxHeight - minHeight + 1));
        BlockPos center = origin.above(height);
        // Places nothing when the center would be within 8 blocks of the top build limit.
        if (center.getY() > level.getMaxY() - 8) return false;

        int puffs = 3 + random.nextInt(4);
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int p = 0; p < puffs; p++) {
            int size = minRadius + random.nextInt(Math.max(1, maxRadius - minRadius + 1));
            // Spreads puffs along x, centered on the cloud. With 5 puffs, puffs / 2 = 2 and p - 2
            // runs -2..2; this is multiplied by size, and a jitter of -1..1 is added.
            int ox = (p - puffs / 2) * size + random.nextInt(3) - 1;
            // Shifts z by about half the size either way; size 4 gives 0..4 minus 2, so -2..2.
            int oz = random.nextInt(size + 1) - size / 2;
            int oy = random.nextInt(2);
            // The vertical semi-axis is at least 1.5: size 2 gives 1.2, raised to 1.5, while size
            // 5 gives 3.0.
            double vScale = Math.max(1.5, size * 0.6);
            for (int dx = -size; dx <= size; dx++) {
                for (int dz = -size; dz <= size; dz++) {
                    // dy starts at 0, so only the top half of each ellipsoid is filled.
                    for (int dy = 0; dy <= (int) Math.ceil(vScale); dy++) {
                        double d = (dx * dx + dz * dz) / ((double) size * size) + (dy * dy) / (vScale * vScale);
                        if (d > 1.0) continue;
                        cursor.set(center.getX() + ox + dx, center.getY() + oy + dy, center.getZ() + oz + dz);
                        // The first puff to claim a cell keeps it, and existing terrain is never
                        // overwritten.
                        if (!level.getBlockState(cursor).isAir()) continue;
                        // shade on the bottom layer of unraised puffs, body everywhere else
                        level.setBlock(cursor, dy == 0 && oy == 0 ? shade : body, 2);
                    }
                }
            }
        }
        // Reports success whenever the height check passed, even if no cell was free.
        return true;
    }
}
