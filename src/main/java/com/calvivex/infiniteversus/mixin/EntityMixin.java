/*
 * Injects at the head of Entity.deflection so MirrorWard can choose the deflection for an incoming
 * projectile, and a non-null choice replaces the vanilla result.
 */
package com.calvivex.infiniteversus.mixin;

import com.calvivex.infiniteversus.item.relic.MirrorWard;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileDeflection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Generic entity deflection hook: lets Mirror Ward choose the deflection for an incoming projectile. */
@Mixin(Entity.class)
public abstract class EntityMixin {

	@Inject(method = "deflection", at = @At("HEAD"), cancellable = true)
	private void infiniteversus$mirror(Projectile projectile,
			CallbackInfoReturnable<ProjectileDeflection> cir) {
		ProjectileDeflection deflection = MirrorWard.deflection((Entity) (Object) this, projectile);
		// A null result means Mirror Ward does not apply, so the vanilla method runs unchanged.
		if (deflection != null) {
			cir.setReturnValue(deflection);
		}
	}
}
