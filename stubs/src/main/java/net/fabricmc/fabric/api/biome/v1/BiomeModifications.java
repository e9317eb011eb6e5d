// Stand-in for Fabric's BiomeModifications: plain state for the mod's code, not the real API.
package net.fabricmc.fabric.api.biome.v1;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.util.random.Weighted;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;

public final class BiomeModifications {
    public static final List<SpawnAddition> SPAWNS = new ArrayList<>();

    private BiomeModifications() {}

    public static void addSpawn(Predicate<BiomeSelectionContext> selector, MobCategory category, EntityType<?> type,
            int weight, int minGroupSize, int maxGroupSize) {
        SPAWNS.add(new SpawnAddition(selector, category, new Weighted<>(new MobSpawnSettings.SpawnerData(type,
                new MobSpawnSettings.SpawnerData.Count(minGroupSize, maxGroupSize)), weight)));
    }

    /** Run by the server as it starts: each biome's natural spawns become the additions that select it. */
    @SuppressWarnings("unchecked")
    public static void apply(Registry<Biome> biomes) {
        for (Map.Entry<ResourceKey<Biome>, Biome> biome : biomes.entrySet()) {
            BiomeSelectionContext context = new BiomeSelectionContext() {
                @Override
                public ResourceKey<Biome> getBiomeKey() {
                    return biome.getKey();
                }

                @Override
                public boolean hasTag(TagKey<?> tag) {
                    return biomes.isInTag((TagKey<Biome>) tag, biome.getKey());
                }
            };
            Map<MobCategory, List<Weighted<MobSpawnSettings.SpawnerData>>> spawns = new EnumMap<>(MobCategory.class);
            for (SpawnAddition addition : SPAWNS) {
                if (addition.selector().test(context)) {
                    spawns.computeIfAbsent(addition.category(), category -> new ArrayList<>()).add(addition.spawn());
                }
            }
            Map<MobCategory, WeightedList<MobSpawnSettings.SpawnerData>> lists = new EnumMap<>(MobCategory.class);
            spawns.forEach((category, list) -> lists.put(category, WeightedList.of(list)));
            // The biome's natural spawns are set to only the additions that select it, so the
            // spawns it already had are not kept; Fabric's addSpawn adds to the existing spawns
            // instead.
            biome.getValue().getAttributes().set(EnvironmentAttributes.NATURAL_MOB_SPAWNS, new MobSpawnSettings(lists));
        }
    }

    public record SpawnAddition(Predicate<BiomeSelectionContext> selector, MobCategory category,
            Weighted<MobSpawnSettings.SpawnerData> spawn) {}
}
