// Stand-in for Minecraft's MultiNoiseBiomeSource: plain state for the mod's code, not the game.
package net.minecraft.world.level.biome;

import com.mojang.datafixers.util.Pair;

import com.google.common.base.Suppliers;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.attribute.EnvironmentAttributeMap;

public class MultiNoiseBiomeSource extends BiomeSource {
    private final Supplier<Climate.ParameterList<Holder<Biome>>> parameters;

    public MultiNoiseBiomeSource(Climate.ParameterList<Holder<Biome>> parameters) {
        this.parameters = () -> parameters;
    }

    private MultiNoiseBiomeSource(Supplier<Climate.ParameterList<Holder<Biome>>> parameters) {
        this.parameters = parameters;
    }

    /** A source on a parameter list's named preset, built against the biome registry when first read, as the game
     *  does once the world's data is loaded; the vanilla biomes the preset names are always in that registry. */
    public static MultiNoiseBiomeSource createFromPreset(Identifier preset) {
        // A preset key missing from the biome registry is registered here as a new biome with no
        // attributes, while Minecraft resolves the preset's keys through a lookup that throws on a
        // missing biome.
        return new MultiNoiseBiomeSource(Suppliers.memoize(() -> {
            Registry<Biome> biomes = BuiltInRegistries.ACCESS.lookupOrThrow(Registries.BIOME);
            return MultiNoiseBiomeSourceParameterList.Preset.BY_NAME.get(preset).provider().apply(key -> biomes
                    .get(key.identifier()).orElseGet(() -> biomes.wrapAsHolder(
                            Registry.register(biomes, key, new Biome(new EnvironmentAttributeMap(Map.of()))))));
        }));
    }

    private Climate.ParameterList<Holder<Biome>> parameters() {
        return parameters.get();
    }

    @Override
    public Set<Holder<Biome>> possibleBiomes() {
        Set<Holder<Biome>> biomes = new LinkedHashSet<>();
        for (Pair<Climate.ParameterPoint, Holder<Biome>> pair : parameters().values()) biomes.add(pair.getSecond());
        return biomes;
    }

    public Holder<Biome> getNoiseBiome(Climate.TargetPoint target) {
        return parameters().findValue(target);
    }

    @Override
    public Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler) {
        return createResolver(sampler).getNoiseBiome(x, y, z);
    }

    public BiomeResolver createResolver(Climate.Sampler sampler) {
        return (x, y, z) -> getNoiseBiome(sampler.sample(x, y, z));
    }

    public BiomeResolver createResolverForChunk(Climate.Sampler sampler, int minQuartX, int minQuartY, int minQuartZ,
            int quartSizeX, int quartSizeY, int quartSizeZ) {
        return createResolver(sampler);
    }
}
