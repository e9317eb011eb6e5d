/*
 * Defines a fast cat mob with two hooks into its base class. An AbilityGoal fires for targets 3 to
 * 10 blocks away and runs a heavy pounce, and onMeleeHit adds Wither to whatever its ordinary bite
 * hits. Its growl, hurt and death sounds come from the game's angry wolf sound set rather than
 * from fixed sound events.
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
import net.minecraft.world.entity.animal.wolf.WolfSoundVariant;
import net.minecraft.world.entity.animal.wolf.WolfSoundVariants;
import net.minecraft.world.level.Level;

/**
 * Sabertooth — an ice-age cat. It pounces from a distance, and its long fangs leave wounds that
 * bleed (Wither).
 */
public class Sabertooth extends VersusMonster {
    /**
     * Looked up once, when the class loads, from the adult sounds of the angry wolf set; the
     * pounce and the three sound overrides all read from this one value.
     */
    private static final WolfSoundVariant.WolfSoundSet SOUNDS =
            SoundEvents.WOLF_SOUNDS.get(WolfSoundVariants.SoundSet.ANGRY).adultSounds();

    public Sabertooth(EntityType<? extends Sabertooth> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 52.0)
                .add(Attributes.MOVEMENT_SPEED, 0.32)
                .add(Attributes.ATTACK_DAMAGE, 7.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new AbilityGoal(this, 100, 3.0, 10.0, 6, false));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        leapStrike(target, 1.2, 0.5, 9.0f, 0.3);
        // Ten snowflakes at the cat's feet, spread 0.4 blocks sideways, for the icy pounce.
        level.sendParticles(ParticleTypes.SNOWFLAKE, getX(), getY() + 0.3, getZ(), 10, 0.4, 0.1, 0.4, 0.02);
        playSoundAt(level, SOUNDS.growlSound().value(), 1.5f, 0.5f);
    }

    @Override
    protected void onMeleeHit(ServerLevel level, LivingEntity target, float damage) {
        target.addEffect(new MobEffectInstance(MobEffects.WITHER, 40, 0), this);
    }

    @Override
    public float getVoicePitch() {
        // 0.6 times the inherited pitch for a deep growl; a base of 1.0 becomes 0.6.
        return super.getVoicePitch() * 0.6f;
    }

    @Override protected SoundEvent getAmbientSound() { return SOUNDS.growlSound().value(); }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SOUNDS.hurtSound().value(); }
    @Override protected SoundEvent getDeathSound() { return SOUNDS.deathSound().value(); }
}
