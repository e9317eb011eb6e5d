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

/** A straight trunk of {@code height} logs under a ball of leaves of {@code radius}, read from a tree's config. */
public record TreeFeature(BlockState trunk, int height, BlockState foliage, int radius) implements Feature {
    private static final Codec<BlockState> PROVIDER = BlockState.CODEC.fieldOf("Name").codec().fieldOf("state").codec();
    public static final MapCodec<TreeFeature> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            PROVIDER.fieldOf("trunk_provider").forGetter(TreeFeature::trunk),
            Codec.INT.fieldOf("base_height").codec().fieldOf("trunk_placer").forGetter(TreeFeature::height),
            PROVIDER.fieldOf("foliage_provider").forGetter(TreeFeature::foliage),
            Codec.INT.fieldOf("radius").codec().fieldOf("foliage_placer").forGetter(TreeFeature::radius))
            .apply(i, TreeFeature::new));

    /** Grows only where the trunk and the block above it are empty; leaves fill only empty blocks. */
    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator chunkGenerator, RandomSource random, BlockPos origin) {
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
}
