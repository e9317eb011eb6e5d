package com.calvivex.infiniteversus.realm;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * A giant gear standing upright on solid ground, its plane facing a random horizontal axis: a hub, two
 * crossed spokes, a rim and teeth around the rim. Only air and replaceable blocks are overwritten.
 */
public record GiantGearFeature(BlockState rim, BlockState spokes, BlockState hub, int minRadius, int maxRadius) implements Feature {
    public static final MapCodec<GiantGearFeature> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
        BlockState.CODEC.fieldOf("rim").forGetter(GiantGearFeature::rim),
        BlockState.CODEC.fieldOf("spokes").forGetter(GiantGearFeature::spokes),
        BlockState.CODEC.fieldOf("hub").forGetter(GiantGearFeature::hub),
        Codec.intRange(3, 12).fieldOf("min_radius").forGetter(GiantGearFeature::minRadius),
        Codec.intRange(3, 12).fieldOf("max_radius").forGetter(GiantGearFeature::maxRadius)
    ).apply(i, GiantGearFeature::new));

    public MapCodec<GiantGearFeature> codec() {
        return CODEC;
    }

    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator chunkGenerator, RandomSource random, BlockPos origin) {
        if (level.getBlockState(origin.below()).isAir() || !level.getBlockState(origin.below()).getFluidState().isEmpty())
            return false;

        int radius = minRadius + random.nextInt(Math.max(1, maxRadius - minRadius + 1));
        boolean alongX = random.nextBoolean();   // which axis the rim's plane faces, fixed per gear
        // The gear reaches radius + 2 below center, so much of its lower part falls into the
        // ground, where only air and replaceable blocks are overwritten.
        BlockPos center = origin.above(radius / 3);     // center raised a third of the radius above the ground
        // At least 8 teeth: radius 5 gives round(7.0) = 7, raised to 8, and radius 12 gives 17.
        int teeth = Math.max(8, Math.round(radius * 1.4f));
        // The random phase turns the teeth and spokes together.
        float turn = random.nextFloat() * Mth.TWO_PI;
        int depth = radius >= 7 ? 2 : 1;        // thickness along the axis
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        // reach = radius + 2 matches the outer edge of the teeth in shape().
        int reach = radius + 2;
        for (int u = -reach; u <= reach; u++) {
            for (int v = -reach; v <= reach; v++) {
                BlockState at = shape(u, v, radius, teeth, turn);
                if (at == null) continue;
                for (int d = 0; d < depth; d++) {
                    if (alongX) cursor.set(center.getX() + u, center.getY() + v, center.getZ() + d);
                    else cursor.set(center.getX() + d, center.getY() + v, center.getZ() + u);
                    BlockState current = level.getBlockState(cursor);
                    if (current.isAir() || current.canBeReplaced())
                        level.setBlock(cursor, at, 2);
                }
            }
        }
        return true;
    }

    /** The in-plane shape of the gear, or null for nothing - the caller fills it for every depth layer. */
    private BlockState shape(int u, int v, int radius, int teeth, float turn) {
        double ring = Math.sqrt(u * u + v * v);
        double angle = Math.atan2(v, u) + turn;
        // ring <= 1.5 covers the 3x3 square around center (corner distance 1.41).
        if (ring <= 1.5) return hub;
        // The rim is the band just inside radius, about two blocks thick.
        if (ring <= radius + 0.5 && ring > radius - 1.5) return rim;
        // the rim's teeth jut out past it; each tooth takes up half its cycle
        if (ring > radius + 0.5 && ring <= radius + 2) {
            double cycle = angle * teeth / Mth.TWO_PI;
            // turn is added to atan2, so angles can be negative or past 2 pi. Math.floor keeps the
            // fraction in [0, 1) for both.
            return (cycle - Math.floor(cycle)) < 0.5 ? rim : null;
        }
        // spokes: two crossed bars through the hub
        if (ring < radius - 1.5) {
            // |sin 2a| is zero along the two crossed axes. Near a bar, |sin 2a| * ring is about
            // twice the distance from it, so 0.9 keeps a bar roughly a block wide.
            double bar = Math.abs(Math.sin(angle * 2));
            return bar * ring < 0.9 ? spokes : null;
        }
        return null;
    }
}
