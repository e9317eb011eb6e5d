// Stand-in for Minecraft's OverworldBiomeBuilder: plain state for the mod's code, not the game.
package net.minecraft.world.level.biome;

import com.mojang.datafixers.util.Pair;

import java.util.function.Consumer;

import net.minecraft.resources.ResourceKey;

public final class OverworldBiomeBuilder {
    private static final Climate.Parameter FULL = Climate.Parameter.span(-1.0F, 1.0F);

    /**
     * Only plains at the climate's center plus two cave biomes; Minecraft's builder covers the
     * climate space with its surface and cave biomes.
     */
    public void addBiomes(Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> biomes) {
        biomes.accept(Pair.of(Climate.parameters(0, 0, 0, 0, 0, 0, 0), Biomes.PLAINS));
        addUndergroundBiomes(biomes);
    }

    private void addUndergroundBiomes(Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> biomes) {
        addUndergroundBiome(biomes, FULL, FULL, Climate.Parameter.span(0.8F, 1.0F), FULL, FULL, 0, Biomes.DRIPSTONE_CAVES);
        addUndergroundBiome(biomes, FULL, Climate.Parameter.span(0.7F, 1.0F), FULL, FULL, FULL, 0, Biomes.LUSH_CAVES);
    }

    private void addUndergroundBiome(Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> biomes,
            Climate.Parameter temperature, Climate.Parameter humidity, Climate.Parameter continentalness,
            Climate.Parameter erosion, Climate.Parameter weirdness, float offset, ResourceKey<Biome> biome) {
        biomes.accept(Pair.of(new Climate.ParameterPoint(temperature, humidity, continentalness, erosion,
                Climate.Parameter.span(0.2F, 0.9F), weirdness, Climate.quantizeCoord(offset)), biome));
    }
}
