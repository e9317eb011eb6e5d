/*
 * Exposes Mob's private targetSelector goal selector; cast any Mob to this interface to read it.
 */
package com.calvivex.infiniteversus.mixin;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.GoalSelector;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Mob.class)
public interface MobAccessor {

	@Accessor("targetSelector")
	GoalSelector infiniteversus$getTargetSelector();
}
