// Stand-in for Minecraft's ProjectileDeflection: plain state for the mod's code, not the game.
package net.minecraft.world.entity.projectile;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

@FunctionalInterface
public interface ProjectileDeflection {
    ProjectileDeflection NONE = (projectile, deflector, random, power) -> {
    };

    void deflect(Projectile projectile, @Nullable Entity deflector, RandomSource random, Vec3 power);
}
