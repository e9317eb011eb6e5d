// Stand-in for Minecraft's VillagerType: plain state for the mod's code, not the game.
package net.minecraft.world.entity.npc.villager;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;

public class VillagerType {
    public static final ResourceKey<VillagerType> PLAINS = ResourceKey.create(Registries.VILLAGER_TYPE,
            Identifier.withDefaultNamespace("plains"));
    public static final Map<ResourceKey<Biome>, ResourceKey<VillagerType>> BY_BIOME = new HashMap<>();

    /** The type a villager born in this biome takes. */
    public static ResourceKey<VillagerType> byBiome(Holder<Biome> biome) {
        return biome.unwrapKey().map(BY_BIOME::get).orElse(PLAINS);
    }
}
