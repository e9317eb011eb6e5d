// Stand-in for Minecraft's TreeGrower: plain state for the mod's code, not the game.
package net.minecraft.world.level.block.grower;

import net.minecraft.resources.ResourceKey;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.level.levelgen.feature.Feature;
import org.jspecify.annotations.Nullable;

public final class TreeGrower {
    public TreeGrower(String name, WeightedList<ResourceKey<Feature>> trees, WeightedList<ResourceKey<Feature>> megaTrees,
            WeightedList<ResourceKey<Feature>> flowerTrees, @Nullable ResourceKey<Feature> secret) {
    }
}
