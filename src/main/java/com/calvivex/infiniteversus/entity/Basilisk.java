/*
 * Defines a mob with a single ability, so it uses the AbilityGoal constructor and the
 * performAbility and getAbilityAnimationDuration overloads that take no id. The ability breathes a
 * poison cone toward the target, and onMeleeHit adds Wither on every melee hit. The classic adult
 * cat sound set in HISS gives both the hiss played with the breath and the ambient sound.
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
import net.minecraft.world.entity.animal.feline.CatSoundVariant;
import net.minecraft.world.entity.animal.feline.CatSoundVariants;
import net.minecraft.world.level.Level;

/** Basilisk: poison breath cone plus melee wither. */
public class Basilisk extends VersusMonster {
    /**
     * Looked up once when the class loads and shared by every Basilisk.
     */
    private static final CatSoundVariant.CatSoundSet HISS =
            SoundEvents.CAT_SOUNDS
                    .get(CatSoundVariants.SoundSet.CLASSIC)
                    .adultSounds();

    public Basilisk(EntityType<? extends Basilisk> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 54.0)
                .add(Attributes.MOVEMENT_SPEED, 0.28)
                .add(Attributes.ATTACK_DAMAGE, 7.0)
                .add(Attributes.ARMOR, 4.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // The only ability goal, registered at priority 1.
        goalSelector.addGoal(1, new AbilityGoal(this, 120, 0.0, 6.0, 8, true));
    }

    /**
     * The breath animates for 18 ticks.
     */
    @Override public int getAbilityAnimationDuration() { return 18; }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // Poison III for 60 ticks (3 seconds) goes out with the cone.
        breathCone(level, target, 6.0, 45.0f, 5.0f,
                new MobEffectInstance(MobEffects.POISON, 60, 2), 0, ParticleTypes.WITCH);
        playSoundAt(level, HISS.hissSound().value(), 1.5f, 0.6f);
    }

    @Override
    protected void onMeleeHit(ServerLevel level, LivingEntity target, float damage) {
        target.addEffect(new MobEffectInstance(MobEffects.WITHER, 60, 0), this);
    }

    /**
     * 0.6 times the base pitch deepens every voice sound.
     */
    @Override public float getVoicePitch() { return super.getVoicePitch() * 0.6f; }

    @Override protected SoundEvent getAmbientSound() { return HISS.hissSound().value(); }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.SPIDER_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.SPIDER_DEATH; }
}
