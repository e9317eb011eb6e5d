/*
 * Runs at the end of Projectile.deflect on the server. When the MIRROR deflection was used and a
 * deflecting entity is known, that entity becomes the projectile's owner.
 */
package com.calvivex.infiniteversus.mixin;

import com.calvivex.infiniteversus.entity.realm.MirrorDeflection;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileDeflection;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * After a {@link MirrorDeflection#MIRROR} deflection, the deflecting entity becomes the
 * projectile's owner (server side only).
 */
@Mixin(Projectile.class)
public abstract class ProjectileMixin {

	/**
	 * Injected at TAIL, so the owner set here is the last one written during deflect.
	 */
	@Inject(method = "deflect(Lnet/minecraft/world/entity/projectile/ProjectileDeflection;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/entity/EntityReference;ZLnet/minecraft/world/phys/Vec3;)Z",
			at = @At("TAIL"))
	private void infiniteversus$mirrorOwner(ProjectileDeflection deflection, @Nullable Entity deflector,
			@Nullable EntityReference<Entity> newOwner, boolean byAttack, Vec3 power, CallbackInfoReturnable<Boolean> cir) {
		Projectile self = (Projectile) (Object) this;
		// Only the exact MIRROR object matches. A null deflector or the client side leaves
		// ownership as deflect left it.
		if (deflection == MirrorDeflection.MIRROR && deflector != null && !self.level().isClientSide()) {
			self.setOwner(deflector);
		}
	}
}
