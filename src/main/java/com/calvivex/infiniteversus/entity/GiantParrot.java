/*
 * Defines a hovering parrot mob whose one ability is a squawk. The squawk deals no damage but
 * makes everyone around the parrot nauseous and nudges them back. SQUAWK_RADIUS sets both how
 * close the target must be for the goal to start and how far the squawk reaches, so the two stay
 * in step.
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
 * Giant Parrot — a neutral, hovering jungle bird. Its deafening squawk leaves everyone nearby
 * dizzy and pushes them back a little.
 */
public class GiantParrot extends VersusMonster {
    /**
     * Used as both the goal's maximum range and the hitAround radius, so changing it moves both.
     */
    private static final double SQUAWK_RADIUS = 5.0;

    public GiantParrot(EntityType<? extends GiantParrot> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 30.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // Priority 1 with no minimum range and an 8-tick wind-up.
        goalSelector.addGoal(1, new AbilityGoal(this, 140, 0.0, SQUAWK_RADIUS, 8, true));
    }

    @Override protected boolean hovers() { return true; }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // No damage: only Nausea for 100 ticks and a light push.
        hitAround(level, SQUAWK_RADIUS, 0.0f, 0.5, 0.1, new MobEffectInstance(MobEffects.NAUSEA, 100, 0));
        // With a count of 0 each call sends a single particle, so the loop makes eight notes. Each
        // note sits at its own random spot above the body and takes a random colour from
        // nextDouble in the range 0 to 1.
        for (int i = 0; i < 8; i++) {
            // As in the satyr's song, a count of 0 lets the x offset pick each note's colour.
            level.sendParticles(ParticleTypes.NOTE, getRandomX(2.0), getY() + 1.2 + random.nextDouble(),
                    getRandomZ(2.0), 0, random.nextDouble(), 0.0, 0.0, 1.0);
        }
        playSoundAt(level, SoundEvents.PARROT_AMBIENT, 2.0f, 0.6f);
    }

    @Override
    public float getVoicePitch() {
        // Scales the base pitch by 0.8, a little lower than the base.
        return super.getVoicePitch() * 0.8f;
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.PARROT_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.PARROT_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.PARROT_DEATH; }
}
