/*
 * Defines a small hovering monster that poisons foes in three ways: an area sting from its single
 * ability goal, its own melee hits through onMeleeHit, and a counter-sting in hurtServer against
 * close attackers. hovers returning true switches the shared parent from walking to drifting
 * movement. All three paths apply Poison with amplifier 0: the sting lasts 80 ticks and the other
 * two last 60.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Jellyfish — a slow, hovering skirmisher that stings nearby foes with poison
 * and poisons attackers that hit it up close.
 */
public class Jellyfish extends VersusMonster {

    public Jellyfish(EntityType<? extends Jellyfish> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 16.0)
                .add(Attributes.MOVEMENT_SPEED, 0.20)
                .add(Attributes.ATTACK_DAMAGE, 2.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // Uses the AbilityGoal form without an ability index, so performAbility below is the
        // overload that takes no index.
        goalSelector.addGoal(1, new AbilityGoal(this, 120, 0.0, 3.5, 8, true));
    }

    /** Jellyfish drift rather than walk. */
    @Override
    protected boolean hovers() {
        return true;
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // Electric sting — light damage and poison to everything close.
        hitAround(level, 3.0, 3.0F, 0.3, 0.0, new MobEffectInstance(MobEffects.POISON, 80, 0));
        // The ring and glow particles are visual only; the damage and poison come from hitAround
        // above.
        ring(level, ParticleTypes.ELECTRIC_SPARK, 2.5, 18);
        level.sendParticles(ParticleTypes.GLOW, getX(), getY() + 0.6, getZ(), 15, 1.0, 0.4, 1.0, 0.02);
        playSoundAt(level, SoundEvents.GLOW_SQUID_SQUIRT, 1.0F, 1.2F);
    }

    @Override
    protected void onMeleeHit(ServerLevel level, LivingEntity target, float damage) {
        // Passing this as the effect source credits the jellyfish with the poison.
        target.addEffect(new MobEffectInstance(MobEffects.POISON, 60, 0), this);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // The parent runs first, so the counter-sting only happens when it reports that the damage
        // was applied.
        boolean hurt = super.hurtServer(level, source, amount);
        // Retaliate with a brief sting when something hits us up close.
        if (hurt && source.getDirectEntity() instanceof LivingEntity attacker && attacker != this
                && distanceToSqr(attacker) < 9.0) {
            // getDirectEntity is whatever struck the hit itself, so a projectile, which is not a
            // LivingEntity, triggers nothing. A squared distance under 9.0 means within 3 blocks,
            // and the attacker != this check keeps the jellyfish from poisoning itself.
            attacker.addEffect(new MobEffectInstance(MobEffects.POISON, 60, 0), this);
        }
        // Returns the parent's result unchanged, so the counter-sting never changes whether the
        // hit counted.
        return hurt;
    }

    // ---------------------------------------------------------------- sounds

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.GLOW_SQUID_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return SoundEvents.GLOW_SQUID_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.GLOW_SQUID_DEATH;
    }
}
