/*
 * Defines a boss-like mob with two abilities told apart by id: CREW summons skeleton pirates, and
 * FADE turns it invisible and hard to hurt. canUseAbility keeps FADE locked until health falls
 * below half, and getAbilityAnimationDuration gives each id its own animation length.
 * performAbility branches on the id and treats anything other than CREW as the fade.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;
import com.calvivex.infiniteversus.registry.ModEntities;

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
 * Ghost Captain — a drowned pirate lord who needs no air. He calls his skeleton crew, and once
 * wounded he fades out of sight, hard to hurt, for a few seconds.
 */
public class GhostCaptain extends VersusMonster {
    /**
     * Ability ids shared by the two goals, canUseAbility, getAbilityAnimationDuration and
     * performAbility.
     */
    public static final int CREW = 0;
    public static final int FADE = 1;

    /**
     * 100 ticks, the same as the saber relic's ghostly fade.
     */
    private static final int FADE_TICKS = 100;

    public GhostCaptain(EntityType<? extends GhostCaptain> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 130.0)
                .add(Attributes.MOVEMENT_SPEED, 0.27)
                .add(Attributes.ATTACK_DAMAGE, 11.0)
                .add(Attributes.ARMOR, 4.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.6)
                .add(Attributes.FOLLOW_RANGE, 40.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // The crew call has priority 1 and reaches out to 20 blocks with a 16-tick wind-up. The
        // fade has priority 2, a 16-block reach and a 6-tick wind-up.
        goalSelector.addGoal(1, new AbilityGoal(this, CREW, 300, 0.0, 20.0, 16, true));
        goalSelector.addGoal(2, new AbilityGoal(this, FADE, 300, 0.0, 16.0, 6, false));
    }

    /** The fade waits until he is below half health. */
    @Override
    public boolean canUseAbility(int ability) {
        // True for every id except FADE, which needs health below half of max: with the base 130
        // health, under 65.
        return ability != FADE || getHealth() < getMaxHealth() * 0.5f;
    }

    @Override
    public boolean canBreatheUnderwater() {
        return true;
    }

    @Override
    public int getAbilityAnimationDuration(int id) {
        // CREW plays a 24-tick animation, and FADE or any other id uses 16.
        return id == CREW ? 24 : 16;
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        if (id == CREW) {
            summon(level, ModEntities.SKELETON_PIRATE, 2, 400, 4);
            playSoundAt(level, SoundEvents.BELL_BLOCK, 1.5f, 0.5f);
            return;
        }
        // Invisibility and Resistance II; no particles, so nothing gives him away.
        addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, FADE_TICKS, 0, false, false));
        // Amplifier 1 gives Resistance II, which cuts incoming damage by 40% for the same 100
        // ticks the invisibility lasts.
        addEffect(new MobEffectInstance(MobEffects.RESISTANCE, FADE_TICKS, 1, false, false));
        // Thirty soul particles around the body mark the moment he vanishes, even though the
        // effects themselves show no particles.
        level.sendParticles(ParticleTypes.SOUL, getX(), getY() + 1.0, getZ(), 30, 0.5, 0.8, 0.5, 0.03);
        playSoundAt(level, SoundEvents.VEX_CHARGE, 1.2f, 0.5f);
    }

    @Override
    public float getVoicePitch() {
        // Scales the base pitch by 0.6, so his skeleton sounds come out lower.
        return super.getVoicePitch() * 0.6f;
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.SKELETON_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.SKELETON_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.SKELETON_DEATH; }
}
