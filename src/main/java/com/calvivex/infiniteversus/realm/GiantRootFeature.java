/*
 * Generates a curved root arch during world generation from configured materials and a length
 * range. place rejects origins over air or fluid, then draws a random length, direction, arch
 * height, thickness and sideways bow. It sweeps spheres along a sine path centred on the origin,
 * using top on the upper skin and body elsewhere.
 */
package com.calvivex.infiniteversus.realm;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;

/** Racine géante en relief : un boudin courbe, dont les matériaux et la longueur viennent de la configuration. */
public record GiantRootFeature(BlockState body, BlockState top, int minLength, int maxLength) implements Feature {

    public static final MapCodec<GiantRootFeature> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            BlockState.CODEC.fieldOf("body").forGetter(GiantRootFeature::body),
            BlockState.CODEC.fieldOf("top").forGetter(GiantRootFeature::top),
            Codec.intRange(4, 28).fieldOf("min_length").forGetter(GiantRootFeature::minLength),
            Codec.intRange(4, 28).fieldOf("max_length").forGetter(GiantRootFeature::maxLength))
            .apply(i, GiantRootFeature::new));

    public MapCodec<GiantRootFeature> codec() {
        return CODEC;
    }

    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator chunkGenerator,
                         RandomSource random, BlockPos origin) {
        BlockState ground = level.getBlockState(origin.below());
        if (ground.isAir() || !ground.getFluidState().isEmpty()) return false;

        // Length spans minLength to maxLength inclusive: 8 and 12 give nextInt(5), so 8 to 12. If
        // max is below min, the bound clamps to 1, which gives minLength.
        int length = minLength + random.nextInt(Math.max(1, maxLength - minLength + 1));
        float angle = random.nextFloat() * (float) Math.PI * 2f;
        float dx = Mth.cos(angle);
        float dz = Mth.sin(angle);
        // Arch height is 30 to 50% of the length, and length 20 gives a thickness of 3.
        float amplitude = length * (0.3f + random.nextFloat() * 0.2f);
        float thickness = 1f + length / 10f;
        float wobble = (random.nextFloat() - 0.5f) * length * 0.3f;

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int steps = length * 2;
        for (int k = 0; k <= steps; k++) {
            float t = (float) k / steps;
            float arc = Mth.sin(t * (float) Math.PI);
            float offset = wobble * arc;
            // The axis runs from -length/2 to +length/2 through the origin, and the bow acts along
            // the perpendicular (-dz, dx) and peaks at mid-length.
            float cx = origin.getX() + dx * (t * length - length / 2f) - dz * offset;
            float cz = origin.getZ() + dz * (t * length - length / 2f) + dx * offset;
            // Les extrémités plongent dans le sol, le milieu s'élève en arche
            float cy = origin.getY() - 2f + arc * amplitude;
            // Radius is 55% of thickness at the buried ends and full at mid-arch.
            float radius = Math.max(0.8f, thickness * (0.55f + 0.45f * arc));
            int reach = Mth.ceil(radius);
            for (int x = -reach; x <= reach; x++) {
                for (int y = -reach; y <= reach; y++) {
                    for (int z = -reach; z <= reach; z++) {
                        if (x * x + y * y + z * z > radius * radius) continue;
                        pos.set(Mth.floor(cx) + x, Mth.floor(cy) + y, Mth.floor(cz) + z);
                        // Cells more than one chunk away from the origin's chunk on either axis
                        // are skipped, which keeps writes within its 3×3 chunks.
                        if (Math.abs((pos.getX() >> 4) - (origin.getX() >> 4)) > 1
                                || Math.abs((pos.getZ() >> 4) - (origin.getZ() >> 4)) > 1) continue;
                        BlockState current = level.getBlockState(pos);
                        // Only air, replaceable blocks or blocks holding fluid are overwritten.
                        if (current.isAir() || current.canBeReplaced() || !current.getFluidState().isEmpty()) {
                            // Upper-half cells whose neighbour above lies outside the sphere get
                            // top. With radius 2, y=2 gives 9 > 4 (top) and y=1 gives 4 (body).
                            boolean surface = x * x + (y + 1) * (y + 1) + z * z > radius * radius && y >= 0;
                            level.setBlock(pos, surface ? top : body, Block.UPDATE_CLIENTS);
                        }
                    }
                }
            }
        }
        // Returns true once the ground check has passed, even if nothing was written.
        return true;
    }
}
