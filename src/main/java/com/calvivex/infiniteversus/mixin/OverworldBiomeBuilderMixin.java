package com.calvivex.infiniteversus.mixin;

import com.calvivex.infiniteversus.biome.ThemeBiome;
import com.calvivex.infiniteversus.biome.ThemeOverworldPreset;
import com.mojang.datafixers.util.Pair;

import java.util.function.Consumer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.OverworldBiomeBuilder;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds theme biomes to the overworld parameter list while the theme preset is being built:
 * underground themes as cave biomes, the others as points outside the climate range.
 */
@Mixin(OverworldBiomeBuilder.class)
abstract class OverworldBiomeBuilderMixin {

	/**
	 * Covers the whole sampled climate range, -1 to 1.
	 */
	private static final Climate.Parameter FULL = Climate.Parameter.span(-1.0F, 1.0F);

	/** A climate value outside the sampled -1..1 range, so noise lookups never pick these points. */
	private static final float OUT_OF_REACH = 3.0F;

	@Shadow
	private void addUndergroundBiome(Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> biomes,
			Climate.Parameter temperature, Climate.Parameter humidity, Climate.Parameter continentalness,
			Climate.Parameter erosion, Climate.Parameter weirdness, float offset, ResourceKey<Biome> biome) {
		// This body never runs; Mixin binds the call to the target's method.
		throw new AssertionError();
	}

	/**
	 * TAIL adds the themes after all vanilla cave biomes.
	 */
	@Inject(method = "addUndergroundBiomes", at = @At("TAIL"))
	private void infiniteversus$themeCaves(Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> biomes,
			CallbackInfo ci) {
		// Builds outside the theme preset are left as vanilla.
		if (!ThemeOverworldPreset.building()) {
			return;
		}
		for (ThemeBiome theme : ThemeBiome.UNDERGROUND) {
			// Every underground theme gets the same region: temperature -0.15..0.15, humidity
			// -1..-0.1, continentalness -0.11..0.8, and any erosion or weirdness, with offset
			// 0.28.
			addUndergroundBiome(biomes,
					Climate.Parameter.span(-0.15F, 0.15F), Climate.Parameter.span(-1.0F, -0.1F),
					Climate.Parameter.span(-0.11F, 0.8F), FULL, FULL,
					0.28F, theme.key());
		}
	}

	/** Surface themes are registered as biomes of the source without claiming any climate region. */
	@Inject(method = "addBiomes", at = @At("TAIL"))
	private void infiniteversus$themeBiomes(Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> biomes,
			CallbackInfo ci) {
		if (!ThemeOverworldPreset.building()) {
			return;
		}
		for (ThemeBiome theme : ThemeBiome.values()) {
			if (!theme.underground()) {
				// All six parameters sit at 3.0, and the 1.0 offset adds further distance, so
				// these points stay farther from any sample than the vanilla points.
				biomes.accept(Pair.of(
						Climate.parameters(
								OUT_OF_REACH, OUT_OF_REACH, OUT_OF_REACH, OUT_OF_REACH,
								OUT_OF_REACH, OUT_OF_REACH, 1.0F),
						theme.key()));
			}
		}
	}
}
