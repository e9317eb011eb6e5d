/*
 * Defines a bruiser whose ability is an area slam around itself, plus a passive regeneration that
 * fire pauses. aiStep heals on a 20-tick rhythm unless regenBlockedTicks is counting down. Being
 * on fire in aiStep and taking fire-tagged damage in hurtServer both reset that counter to 100. As
 * a result, regeneration resumes only after about five seconds without fire.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Troll — a brutish bruiser with heavy knockback resistance, area slams, and
 * regeneration that fire fully suppresses for a few seconds.
 */
public class Troll extends VersusMonster {

    /**
     * Ticks that regeneration stays paused after fire; 100 ticks is five seconds.
     */
    private static final int FIRE_BLOCK_TICKS = 100;

    /**
     * Counts down by one each server tick while it is positive, and healing can happen only when
     * it is zero.
     */
    private int regenBlockedTicks;

    public Troll(EntityType<? extends Troll> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
            .add(Attributes.MAX_HEALTH, 54.0)
            .add(Attributes.MOVEMENT_SPEED, 0.23)
            .add(Attributes.ATTACK_DAMAGE, 7.0)
            .add(Attributes.KNOCKBACK_RESISTANCE, 0.5)
            .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new AbilityGoal(this, 120, 0.0, 3.5, 10, true));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        hitAround(level, 3.5, 6.0f, 0.9, 0.4, null);
        ring(level, ParticleTypes.CLOUD, 2.5, 16);
        playSoundAt(level, SoundEvents.ZOMBIE_ATTACK_WOODEN_DOOR, 1.0f, 0.6f);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (!(level() instanceof ServerLevel level)) return;
        // This resets on every burning tick, so the countdown really starts only when the fire
        // goes out. The last burning tick sets 100 and drops it to 99, and healing becomes
        // possible about 100 ticks later.
        if (isOnFire()) regenBlockedTicks = FIRE_BLOCK_TICKS;
        if (regenBlockedTicks > 0) {
            regenBlockedTicks--;
        } else if (tickCount % 20 == 0 && getHealth() < getMaxHealth()) {
            heal(1.0f);
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                getX(), getY() + getBbHeight() * 0.7, getZ(), 2, 0.4, 0.4, 0.4, 0);
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource damageSource, float damage) {
        // Catches fire damage even when the Troll is not left burning. The block is set before the
        // base class decides whether the damage lands, so a hit it rejects still pauses
        // regeneration.
        if (damageSource.is(DamageTypeTags.IS_FIRE)) {
            regenBlockedTicks = FIRE_BLOCK_TICKS;
        }
        return super.hurtServer(level, damageSource, damage);
    }

    @Override
    public float getVoicePitch() {
        return super.getVoicePitch() * 0.7f;
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.HOGLIN_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource damageSource) { return SoundEvents.HOGLIN_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.HOGLIN_DEATH; }
}
