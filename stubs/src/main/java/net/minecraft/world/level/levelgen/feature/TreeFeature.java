// Stand-in for Minecraft's TreeFeature: plain state for the mod's code, not the game.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;

/**
 * A straight trunk of logs under a ball of leaves of {@code radius}, read from a {@code minecraft:tree} config: the
 * simple state providers' states, the straight trunk placer's heights and the blob foliage placer's radius.
 */
public record TreeFeature(BlockState trunk, Trunk trunkPlacer, BlockState foliage, int radius) implements Feature {
    private static final Codec<BlockState> PROVIDER = BlockState.CODEC.fieldOf("Name").codec().fieldOf("state").codec();
    public static final MapCodec<TreeFeature> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            PROVIDER.fieldOf("trunk_provider").forGetter(TreeFeature::trunk),
            Trunk.CODEC.fieldOf("trunk_placer").forGetter(TreeFeature::trunkPlacer),
            PROVIDER.fieldOf("foliage_provider").forGetter(TreeFeature::foliage),
            Codec.INT.fieldOf("radius").codec().fieldOf("foliage_placer").forGetter(TreeFeature::radius))
            .apply(i, TreeFeature::new));

    /** Grows only where the trunk and the block above it are empty; leaves fill only empty blocks. */
    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator chunkGenerator, RandomSource random, BlockPos origin) {
        int height = trunkPlacer.baseHeight() + random.nextInt(trunkPlacer.heightRandA() + 1)
                + random.nextInt(trunkPlacer.heightRandB() + 1);
        for (int y = 0; y <= height; y++) {
            if (!level.isEmptyBlock(origin.above(y))) return false;
        }
        for (int y = 0; y < height; y++) {
            level.setBlock(origin.above(y), trunk, Block.UPDATE_CLIENTS);
        }
        BlockPos top = origin.above(height);
        for (BlockPos pos : BlockPos.betweenClosed(top.offset(-radius, -radius, -radius), top.offset(radius, radius, radius))) {
            if (pos.distSqr(top) <= radius * radius && level.isEmptyBlock(pos)) level.setBlock(pos, foliage, Block.UPDATE_CLIENTS);
        }
        return true;
    }

    /** The trunk's height: {@code base_height}, plus up to {@code height_rand_a}, plus up to {@code height_rand_b}. */
    public record Trunk(int baseHeight, int heightRandA, int heightRandB) {
        static final Codec<Trunk> CODEC = RecordCodecBuilder.<Trunk>mapCodec(i -> i.group(
                Codec.INT.fieldOf("base_height").forGetter(Trunk::baseHeight),
                Codec.INT.fieldOf("height_rand_a").forGetter(Trunk::heightRandA),
                Codec.INT.fieldOf("height_rand_b").forGetter(Trunk::heightRandB))
                .apply(i, Trunk::new)).codec();
    }
}
