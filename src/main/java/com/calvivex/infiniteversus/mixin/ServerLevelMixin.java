package com.calvivex.infiniteversus.mixin;

import com.calvivex.infiniteversus.biome.ThemeRegions;

import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Registers theme regions for each {@code ServerLevel} once it is constructed, passing its biome
 * source and its {@link net.minecraft.world.level.levelgen.RandomState RandomState} to
 * {@link ThemeRegions#register}.
 */
@Mixin(ServerLevel.class)
abstract class ServerLevelMixin {

	/**
	 * TAIL runs after the constructor, so the chunk source, generator and random state already
	 * exist.
	 */
	@Inject(method = "<init>", at = @At("TAIL"))
	private void infiniteversus$themeRegions(CallbackInfo ci) {
		ServerLevel level = (ServerLevel) (Object) this;
		// This runs once for each constructed server level.
		ThemeRegions.register(level.getChunkSource().getGenerator().getBiomeSource(),
				level.getChunkSource().randomState());
	}
}
