// Stand-in for Fabric's BiomeModifications: plain state for the mod's code, not the real API.
package net.fabricmc.fabric.api.biome.v1;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.util.random.Weighted;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.MobSpawnSettings;

public final class BiomeModifications {
    public static final List<SpawnAddition> SPAWNS = new ArrayList<>();

    private BiomeModifications() {}

    public static void addSpawn(Predicate<BiomeSelectionContext> selector, MobCategory category, EntityType<?> type,
            int weight, int minGroupSize, int maxGroupSize) {
        SPAWNS.add(new SpawnAddition(selector, category, new Weighted<>(new MobSpawnSettings.SpawnerData(type,
                new MobSpawnSettings.SpawnerData.Count(minGroupSize, maxGroupSize)), weight)));
    }

    public record SpawnAddition(Predicate<BiomeSelectionContext> selector, MobCategory category,
            Weighted<MobSpawnSettings.SpawnerData> spawn) {}
}
