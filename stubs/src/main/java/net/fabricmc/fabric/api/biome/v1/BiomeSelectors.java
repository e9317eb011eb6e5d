// Stand-in for Fabric's BiomeSelectors: plain state for the mod's code, not the real API.
package net.fabricmc.fabric.api.biome.v1;

import java.util.function.Predicate;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;

public final class BiomeSelectors {
    private BiomeSelectors() {}

    public static Predicate<BiomeSelectionContext> includeByKey(ResourceKey<Biome> key) {
        return context -> context.getBiomeKey().equals(key);
    }

    public static Predicate<BiomeSelectionContext> tag(TagKey<?> tag) {
        return context -> context.hasTag(tag);
    }
}
