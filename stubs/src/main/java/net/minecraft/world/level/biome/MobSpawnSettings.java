// Stand-in for Minecraft's MobSpawnSettings: plain state for the mod's code, not the game.
package net.minecraft.world.level.biome;

import java.util.Map;

import net.minecraft.util.random.WeightedList;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import org.jspecify.annotations.Nullable;

public class MobSpawnSettings {
    public static final MobSpawnSettings EMPTY = new MobSpawnSettings(Map.of());

    private final Map<MobCategory, WeightedList<SpawnerData>> spawners;

    public MobSpawnSettings(Map<MobCategory, WeightedList<SpawnerData>> spawners) {
        this.spawners = Map.copyOf(spawners);
    }

    /**
     * A missing category gives null here, where Minecraft gives an empty list.
     */
    public @Nullable WeightedList<SpawnerData> getMobsInCategory(MobCategory category) {
        return spawners.get(category);
    }

    public record SpawnerData(EntityType<?> type, Count count) {
        public record Count(int minInclusive, int maxInclusive) {}
    }
}
