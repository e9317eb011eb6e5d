package com.calvivex.infiniteversus.mixin;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Gives access to the private spawn placement registration, so ModSpawns can give each natural
 * fighter its placement, heightmap and spawn rule.
 */
@Mixin(SpawnPlacements.class)
public interface SpawnPlacementsInvoker {

	@Invoker("register")
	static <T extends Mob> void infiniteversus$register(EntityType<T> type, SpawnPlacementType placement,
			Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate) {
		throw new AssertionError();
	}
}
