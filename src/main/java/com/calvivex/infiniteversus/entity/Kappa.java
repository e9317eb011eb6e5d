/*
 * Defines a short-range sprayer with one ability. A priority-1 goal fires it at targets up to 5
 * blocks away, and performAbility sweeps a cone that damages and slows what it covers. The parent
 * supplies melee and movement; this class supplies stats, the cone's numbers, and drowned sounds
 * raised in pitch.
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
 * Kappa — a river imp that spits a jet of water from the dish on its head: a narrow cone that
 * hurts and slows.
 */
public class Kappa extends VersusMonster {

    public Kappa(EntityType<? extends Kappa> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 26.0)
                .add(Attributes.MOVEMENT_SPEED, 0.28)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // The 5.0 reach equals the cone's 5.0 length, so a target that starts the spray lies
        // within the jet's length. Change both together.
        goalSelector.addGoal(1, new AbilityGoal(this, 90, 0.0, 5.0, 8, true));
    }

    /**
     * The cone deals 3 damage and Slowness amplifier 0 (Slowness I) for 60 ticks, three seconds,
     * and SPLASH particles draw the jet.
     */
    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // A 20-degree half-angle keeps the jet narrow compared with the breath cones.
        breathCone(level, target, 5.0, 20.0f, 3.0f, new MobEffectInstance(MobEffects.SLOWNESS, 60, 0),
                0, ParticleTypes.SPLASH);
        playSoundAt(level, SoundEvents.GENERIC_SPLASH, 1.0f, 1.4f);
    }

    @Override
    public float getVoicePitch() {
        // Multiplying by 1.4 makes the borrowed drowned voice sound smaller.
        return super.getVoicePitch() * 1.4f;
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.DROWNED_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.DROWNED_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.DROWNED_DEATH; }
}
