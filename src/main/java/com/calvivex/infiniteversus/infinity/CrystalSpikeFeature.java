package com.calvivex.infiniteversus.infinity;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * A jagged, near-solid spike of a crystal-like block that rises {@code minHeight..maxHeight}
 * blocks from a surface, or hangs down from a ceiling when {@code hanging} is set. Each course's
 * cross-section is shifted slightly along a random lean, so spikes lean and taper instead of
 * reading as clean cylinders.
 */
public record CrystalSpikeFeature(BlockState state, int minHeight, int maxHeight, boolean hanging) implements Feature {
    public static final MapCodec<CrystalSpikeFeature> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            BlockState.CODEC.fieldOf("state").forGetter(CrystalSpikeFeature::state),
            Codec.intRange(2, 24).fieldOf("min_height").forGetter(CrystalSpikeFeature::minHeight),
            Codec.intRange(2, 24).fieldOf("max_height").forGetter(CrystalSpikeFeature::maxHeight),
            Codec.BOOL.optionalFieldOf("hanging", false).forGetter(CrystalSpikeFeature::hanging)
    ).apply(i, CrystalSpikeFeature::new));

    /** Max lean per course along each horizontal axis. */
    private static final double MAX_TILT = 0.15;

    public MapCodec<CrystalSpikeFeature> codec() {
        return CODEC;
    }

    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator chunkGenerator, RandomSource random, BlockPos origin) {
        Direction grow = hanging ? Direction.DOWN : Direction.UP;
        // The block the spike attaches to: below the origin when growing up, above it when
        // hanging.
        BlockState attach = level.getBlockState(origin.relative(grow.getOpposite()));
        // Spikes grow from solid ground (or a ceiling) in dry space; bail on air/water/lava below.
        if (attach.isAir() || !attach.getFluidState().isEmpty() || !level.getBlockState(origin).isAir()) {
            return false;
        }
        // Height is uniform in minHeight..maxHeight, e.g. 4..10 gives 4 to 10. The codec does not
        // order the two bounds, so Math.max keeps the nextInt bound positive; if maxHeight <
        // minHeight every spike is minHeight tall.
        int height = minHeight + random.nextInt(Math.max(1, maxHeight - minHeight + 1));
        // Wider for taller spikes: a height-10 spike gets a base radius of 2.4 up to just under
        // 3.0.
        double baseRadius = 1.0 + height * 0.14 + random.nextDouble() * 0.6;
        // Lean: each course shifts a further step of this tilt, so the spike leans in one direction.
        double tiltX = (random.nextDouble() * 2.0 - 1.0) * MAX_TILT;
        double tiltZ = (random.nextDouble() * 2.0 - 1.0) * MAX_TILT;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        // Start one course below the origin, in the surface the spike grows from.
        for (int h = -1; h < height; h++) {
            // Tapers linearly toward zero at the top. The base course (h = -1) is clamped to the
            // full base radius; the last course (h = height-1) keeps baseRadius/height.
            double radius = baseRadius * (1.0 - Math.max(0, h) / (double) height);
            // The centre drifts by one tilt step per course above the base, so the lean
            // accumulates, e.g. 0.1 x 9 = 0.9 blocks at course 9.
            double cx = tiltX * Math.max(0, h);
            double cz = tiltZ * Math.max(0, h);
            int r = (int) Math.ceil(radius + 1.0);
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    double ox = dx - cx;
                    double oz = dz - cz;
                    // Circle test against the leaned centre, not the origin column.
                    if (ox * ox + oz * oz > radius * radius) continue;
                    // getStepY flips the vertical direction, so a hanging spike's base course sits
                    // in the ceiling above the origin.
                    cursor.set(origin.getX() + dx, origin.getY() + h * grow.getStepY(), origin.getZ() + dz);
                    BlockState existing = level.getBlockState(cursor);
                    // Fill air and replaceable blocks; the base course also displaces fluid.
                    if (existing.isAir() || existing.canBeReplaced() || (h < 0 && !existing.getFluidState().isEmpty())) {
                        // Clients are updated but neighbours are not notified.
                        level.setBlock(cursor, state, Block.UPDATE_CLIENTS);
                    }
                }
            }
        }
        // Reports success even if every target block was solid and nothing was placed.
        return true;
    }
}
