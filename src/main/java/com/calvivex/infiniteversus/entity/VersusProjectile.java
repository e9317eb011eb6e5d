/*
 * Implements a thrown projectile whose damage, status effect, fire, freeze, splash radius,
 * knockback and trail particle come from a Spec at construction. Each server tick it emits the
 * trail particle and discards itself once it outlives its lifetime. canHitEntity filters out the
 * owner, the owner's allies and anything a monster owner does not treat as an enemy. On impact, a
 * projectile with no splash damages only the struck entity through onHitEntity. A splashing one
 * damages every qualifying entity near the impact point in onHit instead. Either way it spawns
 * particles and is discarded, so it never pierces.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.realm.Frost;
import com.calvivex.infiniteversus.registry.ModEntities;

import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Shared projectile for the ranged abilities of the monsters. Each throw:
 *
 * <ul>
 *     <li>renders as a configurable item and leaves an optional per-tick trail particle,</li>
 *     <li>skips its owner and that owner's allies and despawns on entity/block hit with a small poof,</li>
 *     <li>optionally explodes in a splash radius and applies damage, knockback, potion effects, fire and freeze.</li>
 * </ul>
 *
 * Create with {@link Spec} so every projectile stays declarative.
 */
public class VersusProjectile extends ThrowableItemProjectile {
    /**
     * The check is a strict greater-than, so the projectile is discarded on its 101st tick.
     */
    private static final int MAX_LIFETIME = 100; // safety despawn so stray bolts never linger

    private float damage = 2;
    private @Nullable MobEffectInstance effect;
    private int fireTicks;
    private int freezeTicks;
    private double splashRadius;
    private double knockback;
    private @Nullable ParticleOptions trail;

    /**
     * Used when the entity is made from its type alone. The fields keep their defaults, so a hit
     * deals 2 damage and applies no effect, fire, freeze, splash, knockback or trail.
     */
    public VersusProjectile(EntityType<? extends VersusProjectile> type, Level level) {
        super(type, level);
    }

    /**
     * The item supplier is called once here, giving this throw its own stack. The spec's speed and
     * heavy flag are not stored on the entity; callers read them through speed() and heavy().
     */
    public VersusProjectile(EntityType<? extends VersusProjectile> type, LivingEntity owner, Level level, Spec spec) {
        super(type, owner, level, spec.item.get());
        this.damage = spec.damage;
        this.effect = spec.effect;
        this.fireTicks = spec.fireTicks;
        this.freezeTicks = spec.freezeTicks;
        this.splashRadius = spec.splashRadius;
        this.knockback = spec.knockback;
        this.trail = spec.trail;
    }

    @Override
    protected Item getDefaultItem() {
        // Fallback item for the base class when no stack was given, as with the type-only
        // constructor.
        return Items.FIRE_CHARGE;
    }

    /**
     * The decision keys on the entity type, not on Spec.heavy, so a heavy spec launched under
     * another type still flies straight.
     */
    @Override
    protected double getDefaultGravity() {
        // The boulder arcs; everything else flies straight.
        return getType() == ModEntities.BOULDER ? 0.04 : 0;
    }

    @Override
    public void tick() {
        super.tick();
        // Trail and despawn run only on the server; the client stops after the base tick.
        if (!(level() instanceof ServerLevel level)) {
            return;
        }
        if (trail != null) {
            level.sendParticles(trail, getX(), getY() + 0.1, getZ(), 1, 0.05, 0.05, 0.05, 0);
        }
        // Safety despawn so a bolt that hits nothing eventually cleans itself up.
        if (tickCount > MAX_LIFETIME) {
            discard();
        }
    }

    /**
     * Checks run in order: owner and owner's allies, then a monster owner's enemy test, then the
     * base rules. With no owner, only the base rules apply.
     */
    @Override
    protected boolean canHitEntity(Entity target) {
        Entity owner = getOwner();
        if (owner != null && (target == owner || owner.isAlliedTo(target))) {
            return false;
        }
        // A monster only damages its enemies, so its bolts fly straight through teammates.
        if (owner instanceof VersusMonster monster && target instanceof LivingEntity living && !monster.isEnemy(living)) {
            return false;
        }
        return super.canHitEntity(target);
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        super.onHitEntity(hit);
        // Direct damage is limited to non-splash projectiles because a splashing one already
        // damages the struck entity in onHit; otherwise that entity would be hit twice.
        if (splashRadius <= 0 && level() instanceof ServerLevel level && hit.getEntity() instanceof LivingEntity target) {
            applyHit(level, target);
        }
    }

    @Override
    protected void onHit(HitResult hit) {
        super.onHit(hit);
        if (!(level() instanceof ServerLevel level)) {
            return;
        }
        Vec3 at = hit.getLocation();
        if (splashRadius > 0) {
            // The offset from position() to the impact point moves the box so it is centred on the
            // impact, then it grows by the radius on every side.
            AABB area = getBoundingBox().move(at.subtract(position())).inflate(splashRadius);
            for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, area, this::isSplashTarget)) {
                // The box is square, so this distance test trims its corners, with a half-block
                // margin. Radius 2 gives a limit of 2.5 squared, 6.25, so an entity whose position
                // is within 2.5 blocks of the impact point is hit.
                if (target.distanceToSqr(at) <= (splashRadius + 0.5) * (splashRadius + 0.5)) {
                    applyHit(level, target);
                }
            }
            level.sendParticles(trail != null ? trail : ParticleTypes.POOF, at.x, at.y + 0.2, at.z, 25,
                    splashRadius * 0.4, 0.3, splashRadius * 0.4, 0.05);
        } else {
            // Also the path for block hits with no splash, which cause no damage at all.
            level.sendParticles(ParticleTypes.POOF, at.x, at.y, at.z, 4, 0.1, 0.1, 0.1, 0.02);
        }
        discard();
    }

    /** A splash should skip the caster, allies of the caster, and dead entities. */
    private boolean isSplashTarget(LivingEntity target) {
        Entity owner = getOwner();
        // With a monster owner, isEnemy alone decides, and the owner, ally and liveness tests
        // below are skipped.
        if (owner instanceof VersusMonster monster) {
            return monster.isEnemy(target); // splash only hits the monster's enemies
        }
        return target != owner && target.isAlive() && (owner == null || !owner.isAlliedTo(target));
    }

    private void applyHit(ServerLevel level, LivingEntity target) {
        Entity owner = getOwner();
        // The owner is credited only when it is a LivingEntity; otherwise the damage has no
        // attacker.
        DamageSource source = damageSources().mobProjectile(this, owner instanceof LivingEntity living ? living : null);
        // If the damage does not land, the knockback, effect, fire and freeze are all skipped too.
        if (!target.hurtServer(level, source, damage)) {
            return;
        }
        if (knockback > 0) {
            Vec3 push = getDeltaMovement().multiply(1, 0, 1);
            // Horizontal speeds under 0.01 blocks per tick give no usable direction, so a
            // near-vertical drop pushes nothing. Moving east with knockback 1.5 pushes the target
            // by (1.5, 0.3, 0).
            if (push.lengthSqr() > 1.0E-4) {
                push = push.normalize();
                target.push(push.x * knockback, 0.3, push.z * knockback);
            }
        }
        if (effect != null) {
            // Each target gets its own copy, so the spec's shared instance is never ticked down by
            // a target.
            target.addEffect(new MobEffectInstance(effect), owner);
        }
        if (fireTicks > 0) {
            target.igniteForTicks(fireTicks);
        }
        if (freezeTicks > 0) {
            Frost.chill(target, freezeTicks);
        }
    }

    /** Declarative builder for a projectile's appearance and behaviour. */
    public static final class Spec {
        private final Supplier<ItemStack> item;
        private final float damage;
        /**
         * Not read by the projectile itself; exposed through speed() for whoever launches it.
         */
        private final float speed;
        private @Nullable MobEffectInstance effect;
        private int fireTicks;
        private int freezeTicks;
        private double splashRadius;
        private double knockback;
        private boolean heavy;
        private @Nullable ParticleOptions trail;

        /**
         * Only the static factories create specs, so item, damage and speed are always set.
         */
        private Spec(Supplier<ItemStack> item, float damage, float speed) {
            this.item = item;
            this.damage = damage;
            this.speed = speed;
        }

        /** A magical bolt rendered as {@code visual}. */
        public static Spec magic(ItemLike visual, float damage, float speed) {
            // Wrapping the ItemLike in a supplier gives each projectile a fresh stack.
            return new Spec(() -> new ItemStack(visual), damage, speed);
        }

        public static Spec magic(Supplier<ItemStack> visual, float damage, float speed) {
            return new Spec(visual, damage, speed);
        }

        /** A heavy boulder that splashes for area damage. */
        public static Spec boulder(ItemLike visual, float damage, float speed, double splashRadius) {
            // heavy is set only here, so every spec made by magic() reports heavy() as false.
            Spec spec = new Spec(() -> new ItemStack(visual), damage, speed);
            spec.heavy = true;
            spec.splashRadius = splashRadius;
            return spec;
        }

        /**
         * The instance is kept by reference and copied on each hit.
         */
        public Spec effect(MobEffectInstance instance) {
            this.effect = instance;
            return this;
        }

        public Spec fire(int ticks) {
            this.fireTicks = ticks;
            return this;
        }

        public Spec freeze(int ticks) {
            this.freezeTicks = ticks;
            return this;
        }

        /**
         * A radius of zero or less switches the projectile to direct-hit-only mode.
         */
        public Spec splash(double radius) {
            this.splashRadius = radius;
            return this;
        }

        public Spec knockback(double strength) {
            this.knockback = strength;
            return this;
        }

        public Spec trail(ParticleOptions particle) {
            this.trail = particle;
            return this;
        }

        public boolean heavy() {
            return heavy;
        }

        public float speed() {
            return speed;
        }
    }
}
