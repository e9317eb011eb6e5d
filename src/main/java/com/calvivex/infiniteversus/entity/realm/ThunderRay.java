/*
 * A hovering monster with two abilities. Each is registered as an AbilityGoal under an id, and
 * performAbility routes that id to staticDive or spark. getAbilityAnimationDuration sets each
 * animation's length. Melee hits and the spark projectile both slow, lightning damage is refused
 * before any damage handling, and electric sparks are drawn on the client only.
 */
package com.calvivex.infiniteversus.entity.realm;

import com.calvivex.infiniteversus.entity.VersusMonster;
import com.calvivex.infiniteversus.entity.VersusProjectile;
import com.calvivex.infiniteversus.entity.ai.AbilityGoal;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * A hovering ray that dives onto its target and fires slowing sparks.
 * Lightning does not harm it.
 */
public class ThunderRay extends VersusMonster {

    /**
     * Ability ids given to the AbilityGoals and matched by performAbility and
     * getAbilityAnimationDuration.
     */
    public static final int STATIC_DIVE = 0;
    public static final int SPARK = 1;

    /**
     * Damage handed to leapStrike for the dive.
     */
    public static final float DIVE_DAMAGE = 11f;

    /**
     * Spark projectile built from glowstone dust; it applies 40 ticks of Slowness at amplifier 0
     * and trails electric sparks.
     */
    private static final VersusProjectile.Spec SPARK_BOLT = VersusProjectile.Spec.magic(Items.GLOWSTONE_DUST, 7, 1.6f)
            .effect(new MobEffectInstance(MobEffects.SLOWNESS, 40, 0))
            .trail(ParticleTypes.ELECTRIC_SPARK);

    public ThunderRay(EntityType<? extends ThunderRay> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 110.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.FLYING_SPEED, 0.6)
                .add(Attributes.ATTACK_DAMAGE, 9.0)
                .add(Attributes.ARMOR, 4.0)
                .add(Attributes.FOLLOW_RANGE, 40.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // Both ability goals share priority 1.
        goalSelector.addGoal(1, new AbilityGoal(this, STATIC_DIVE, 90, 3, 14, 12, false));
        goalSelector.addGoal(1, new AbilityGoal(this, SPARK, 50, 4, 20, 10, false));
    }

    @Override protected boolean hovers() { return true; }

    @Override
    public int getAbilityAnimationDuration(int ability) {
        // Any id other than STATIC_DIVE, SPARK included, gets 10 ticks.
        return ability == STATIC_DIVE ? 16 : 10;
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int ability) {
        switch (ability) {
            case STATIC_DIVE -> staticDive(level, target);
            case SPARK -> spark(level, target);
            default -> {}
        }
    }

    /** Leaps onto the target trailing sparks. */
    public void staticDive(ServerLevel level, LivingEntity target) {
        // The particles and sound play at the position reached after leapStrike runs.
        leapStrike(target, 1.4, 0.35, DIVE_DAMAGE, 0.2);
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK, getX(), getY() + 0.3, getZ(), 20, 0.6, 0.2, 0.6, 0.2);
        playSoundAt(level, SoundEvents.PHANTOM_SWOOP, 1.5f, 1.2f);
    }

    /** Melee hits slow the target. */
    @Override
    protected void onMeleeHit(ServerLevel level, LivingEntity target, float damage) {
        // Melee Slowness uses amplifier 1, one level stronger than the spark's.
        target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 40, 1), this);
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK, target.getX(), target.getY() + 1, target.getZ(),
                15, 0.3, 0.5, 0.3, 0.2);
    }

    public VersusProjectile spark(ServerLevel level, LivingEntity target) {
        playSoundAt(level, SoundEvents.BEACON_POWER_SELECT, 1f, 2f);
        // Returns the projectile from shoot so callers can inspect it.
        return shoot(level, target, SPARK_BOLT, 0f);
    }

    /** Lightning does not harm it. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
        // Lightning returns false without calling super, so it deals no damage and triggers none
        // of the parent's hurt handling.
        return source.is(DamageTypes.LIGHTNING_BOLT)
                ? false : super.hurtServer(level, source, damage);
    }

    @Override
    public void tick() {
        super.tick();
        // Client side only, on about one tick in three.
        if (level().isClientSide() && random.nextInt(3) == 0) {
            level().addParticle(ParticleTypes.ELECTRIC_SPARK,
                    getRandomX(0.8), getY() + random.nextDouble() * 0.4, getRandomZ(0.8),
                    0, 0, 0);
        }
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.PHANTOM_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.PHANTOM_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.PHANTOM_DEATH; }
    @Override public float getVoicePitch() { return 0.7f; }
}
