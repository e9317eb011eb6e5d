package com.calvivex.infiniteversus.entity.realm;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileDeflection;
import net.minecraft.world.phys.Vec3;

/**
 * Mirror-style projectile deflection built on the vanilla {@link ProjectileDeflection} API.
 */
public final class MirrorDeflection {

    /**
     * Static holder only.
     */
    private MirrorDeflection() {}

    /** True when the projectile is in the entity's horizontal front half, or the direction is degenerate. */
    public static boolean fromFront(Entity self, Projectile projectile) {
        // The height offset is dropped, so only the horizontal direction counts.
        Vec3 toProjectile = projectile.position().subtract(self.position()).multiply(1.0, 0.0, 1.0);
        Vec3 facing = self.getLookAngle().multiply(1.0, 0.0, 1.0);
        // A squared length under 1.0E-4 means under 0.01 blocks, which counts as front. A side-on
        // projectile, with a dot product of exactly 0, does not.
        return toProjectile.lengthSqr() < 1.0E-4
                || facing.lengthSqr() < 1.0E-4
                || toProjectile.normalize().dot(facing.normalize()) > 0.0;
    }

    /**
     * The reflect: sends the projectile back toward its owner's eyes, or straight back
     * when there is no other owner, at no less than 0.8 speed.
     */
    public static final ProjectileDeflection MIRROR = (projectile, deflector, random, power) -> {
        Vec3 velocity = projectile.getDeltaMovement();
        // Slow projectiles are sped up to 0.8: one at 0.3 returns at 0.8, and one at 1.5 keeps
        // 1.5.
        double speed = Math.max(0.8, velocity.length());
        Entity caster = projectile.getOwner();
        // The aim point is 0.3 below the owner's eyes. With no owner, or with the deflector as
        // owner, it simply reverses.
        Vec3 back = caster != null && caster != deflector
                ? caster.getEyePosition().subtract(0, 0.3, 0).subtract(projectile.position())
                : velocity.scale(-1);
        // If the projectile already sits at the aim point, it falls back to reversal.
        if (back.lengthSqr() < 1.0E-4) back = velocity.scale(-1);
        Vec3 reflected = back.normalize().scale(speed);
        projectile.setDeltaMovement(reflected);
        // Keep the rotation in line with the new velocity.
        double horizontal = reflected.horizontalDistance();
        // Yaw comes from atan2(x, z) in degrees: (0,0,1) gives 0 and (1,0,0) gives 90. Pitch comes
        // from the vertical part against the horizontal distance.
        projectile.setYRot((float) (Math.atan2(reflected.x, reflected.z) * 180.0 / Math.PI));
        projectile.setXRot((float) (Math.atan2(reflected.y, horizontal) * 180.0 / Math.PI));
        // Setting the previous-tick rotation to the new one stops interpolation from showing a
        // swing away from the old heading.
        projectile.yRotO = projectile.getYRot();
        projectile.xRotO = projectile.getXRot();
        // Flags the changed motion to be sent to clients.
        projectile.needsSync = true;
        // Effects are sent only when running on the server.
        if (projectile.level() instanceof ServerLevel level) {
            level.sendParticles(ParticleTypes.END_ROD, projectile.getX(), projectile.getY(), projectile.getZ(),
                    6, 0.15, 0.15, 0.15, 0.05);
            level.playSound(null, projectile.getX(), projectile.getY(), projectile.getZ(),
                    SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.HOSTILE, 1.2f, 1.6f);
        }
    };
}
