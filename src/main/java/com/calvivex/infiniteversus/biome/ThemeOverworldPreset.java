/*
 * Supplies a named multi-noise biome preset whose parameter list is the vanilla overworld layout,
 * with each biome key converted through the caller's lookup function. While the vanilla builder
 * runs, a per-thread flag is raised so other code can ask building() whether it is running inside
 * this build. init adds the preset to the by-name map.
 */
package com.calvivex.infiniteversus.biome;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.google.common.collect.ImmutableList;
import com.mojang.datafixers.util.Pair;

import java.util.function.Function;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MultiNoiseBiomeSourceParameterList;
import net.minecraft.world.level.biome.OverworldBiomeBuilder;

/**
 * An overworld multi-noise preset built from the vanilla overworld biome
 * builder, flagging on the current thread while that build runs.
 */
public final class ThemeOverworldPreset {
    public static final Identifier ID = InfiniteVersus.id("overworld");
    /**
     * Per thread, so other threads never see this thread's flag; false until a build sets it.
     */
    private static final ThreadLocal<Boolean> BUILDING = ThreadLocal.withInitial(() -> false);

    public static final MultiNoiseBiomeSourceParameterList.Preset PRESET =
            new MultiNoiseBiomeSourceParameterList.Preset(ID, new MultiNoiseBiomeSourceParameterList.Preset.SourceProvider() {
                @Override
                public <T> Climate.ParameterList<T> apply(Function<ResourceKey<Biome>, T> lookup) {
                    ImmutableList.Builder<Pair<Climate.ParameterPoint, T>> builder = ImmutableList.builder();
                    // Raised before the vanilla builder runs and cleared in finally, so an
                    // exception cannot leave it on for later work on the same thread.
                    BUILDING.set(true);
                    try {
                        new OverworldBiomeBuilder().addBiomes(point -> builder.add(point.mapSecond(lookup)));
                    } finally {
                        BUILDING.set(false);
                    }
                    return new Climate.ParameterList<>(builder.build());
                }
            });

    private ThemeOverworldPreset() {}

    public static boolean building() {
        return BUILDING.get();
    }

    public static void init() {
        // Until this runs, a lookup of ID in BY_NAME does not find this preset.
        MultiNoiseBiomeSourceParameterList.Preset.BY_NAME.put(ID, PRESET);
    }
}
