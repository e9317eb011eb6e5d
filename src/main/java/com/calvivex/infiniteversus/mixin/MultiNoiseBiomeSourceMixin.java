/*
 * Gives each multi-noise biome source a slot for a ThemeRegions instance and exposes its climate
 * parameter list, so both can be reached through the ThemeRegions.Host interface. Both resolver
 * factories let vanilla build its resolver first, then return it wrapped by ThemeRegions.wrap
 * together with this source. The boolean passed to wrap is false for the general resolver and true
 * for the per-chunk resolver.
 */
package com.calvivex.infiniteversus.mixin;

import com.calvivex.infiniteversus.biome.ThemeRegions;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeResolver;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Makes the biome source a {@link ThemeRegions.Host} and wraps its resolvers with {@link ThemeRegions}. */
@Mixin(MultiNoiseBiomeSource.class)
abstract class MultiNoiseBiomeSourceMixin implements ThemeRegions.Host {

	/**
	 * Volatile, so a value stored on one thread is visible to resolvers that read it on another;
	 * it stays null until setRegions is called.
	 */
	@Unique
	private volatile @Nullable ThemeRegions infiniteversus$regions;

	@Shadow
	private Climate.ParameterList<Holder<Biome>> parameters() {
		// Shadow stub: Mixin binds calls to the real parameters method, so this body never runs.
		throw new AssertionError();
	}

	@Override
	public Climate.ParameterList<Holder<Biome>> infiniteversus$parameters() {
		return this.parameters();
	}

	@Override
	public @Nullable ThemeRegions infiniteversus$regions() {
		return this.infiniteversus$regions;
	}

	@Override
	public void infiniteversus$setRegions(ThemeRegions regions) {
		this.infiniteversus$regions = regions;
	}

	/** Wraps the general resolver. */
	@Inject(method = "createResolver", at = @At("RETURN"), cancellable = true)
	private void infiniteversus$themeRegions(Climate.Sampler sampler, CallbackInfoReturnable<BiomeResolver> cir) {
		cir.setReturnValue(ThemeRegions.wrap(this, cir.getReturnValue(), false));
	}

	/** Wraps the per-chunk resolver. */
	@Inject(method = "createResolverForChunk", at = @At("RETURN"), cancellable = true)
	private void infiniteversus$themeRegionsForChunk(Climate.Sampler sampler, int minQuartX, int minQuartY,
			int minQuartZ, int quartSizeX, int quartSizeY, int quartSizeZ, CallbackInfoReturnable<BiomeResolver> cir) {
		cir.setReturnValue(ThemeRegions.wrap(this, cir.getReturnValue(), true));
	}
}
