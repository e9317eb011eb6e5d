/*
 * Defines a werewolf that has no ability goals and instead enrages from aiStep the first time its
 * health drops below half. Enraging sets the empowered flag, grants timed Speed, Strength and
 * Regeneration, plays the ability animation, two sounds and particles. The flag is saved under
 * "enraged" and restored on load, so a reloaded werewolf that already raged does not rage again.
 * All its voice sounds come from the angry adult wolf sound set.
 */
package com.calvivex.infiniteversus.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.wolf.WolfSoundVariant;
import net.minecraft.world.entity.animal.wolf.WolfSoundVariants;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * A werewolf with angry wolf sounds. Below half health it RAGES once - speed, strength and regeneration, with a growl and a roar.
 */
public class Werewolf extends VersusMonster {
    /**
     * Resolved once when the class loads and shared by every werewolf.
     */
    private static final WolfSoundVariant.WolfSoundSet SOUNDS =
            SoundEvents.WOLF_SOUNDS.get(WolfSoundVariants.SoundSet.ANGRY).adultSounds();

    public Werewolf(EntityType<? extends Werewolf> type, Level level) {
        super(type, level);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Stores the empowered state so the once-per-life rage survives a save and reload.
        output.putBoolean("enraged", isEmpowered());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // An older save with no key loads as not enraged, so the rage can still happen.
        setEmpowered(input.getBooleanOr("enraged", false));
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 58)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.ATTACK_DAMAGE, 7)
                .add(Attributes.FOLLOW_RANGE, 35);
    }

    @Override
    protected void registerAbilityGoals() {
        // Stage-two rage triggers from aiStep below half health, not a goal.
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Rage needs the server side, a living werewolf, no earlier rage and health under half.
        // With 58 max health the limit is 29: at 29.0 nothing happens, and at 28.5 it enrages.
        if (!(level() instanceof ServerLevel level) || !isAlive() || isEmpowered() || getHealth() >= getMaxHealth() * 0.5f) {
            return;
        }
        setEmpowered(true); // enrage once per life
        addEffect(new MobEffectInstance(MobEffects.SPEED, 600, 1));
        addEffect(new MobEffectInstance(MobEffects.STRENGTH, 600, 0));
        addEffect(new MobEffectInstance(MobEffects.REGENERATION, 100, 1));
        playAbilityAnimation();
        playSoundAt(level, SOUNDS.growlSound().value(), 2.0f, 0.6f);
        playSoundAt(level, SoundEvents.RAVAGER_ROAR, 1.0f, 1.6f);
        level.sendParticles(ParticleTypes.ANGRY_VILLAGER, getX(), getY() + 2.0, getZ(), 6, 0.4, 0.3, 0.4, 0);
    }

    @Override
    public int getAbilityAnimationDuration() {
        // The rage animation plays for 30 ticks.
        return 30;
    }

    @Override
    public float getVoicePitch() {
        return super.getVoicePitch() * 0.7f; // a guttural bark, below the base voice
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SOUNDS.growlSound().value();
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SOUNDS.hurtSound().value();
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SOUNDS.deathSound().value();
    }
}
