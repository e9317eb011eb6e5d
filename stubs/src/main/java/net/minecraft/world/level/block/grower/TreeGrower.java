// Stand-in for Minecraft's TreeGrower: plain state for the mod's code, not the game.
package net.minecraft.world.level.block.grower;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;
import org.jspecify.annotations.Nullable;

public final class TreeGrower {
    private final WeightedList<ResourceKey<Feature>> trees;

    /**
     * Only trees is kept; Minecraft also uses megaTrees for two-by-two saplings, flowerTrees near
     * flowers, and the secret feature.
     */
    public TreeGrower(String name, WeightedList<ResourceKey<Feature>> trees, WeightedList<ResourceKey<Feature>> megaTrees,
            WeightedList<ResourceKey<Feature>> flowerTrees, @Nullable ResourceKey<Feature> secret) {
        this.trees = trees;
    }

    /** Replaces the sapling with a tree drawn from its list; the sapling stays if the tree has no room. */
    public boolean growTree(ServerLevel level, ChunkGenerator generator, BlockPos pos, BlockState state, RandomSource random) {
        Optional<Holder<Feature>> tree = trees.getRandom(random)
                .flatMap(key -> level.registryAccess().lookupOrThrow(Registries.FEATURE).get(key.identifier()));
        if (tree.isEmpty()) return false;
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        if (tree.get().value().place(level, generator, random, pos)) return true;
        level.setBlock(pos, state, Block.UPDATE_CLIENTS);
        return false;
    }
}
