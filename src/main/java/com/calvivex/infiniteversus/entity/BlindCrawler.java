/*
 * Defines a fast, fragile mob with two abilities chosen by id in performAbility: a leap strike at
 * the target, and a shriek that gives Darkness to nearby entities. Both goals share priority 1.
 * Its voice sounds are all silverfish events at half pitch.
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

/** Blind Crawler: fast leaping strike; a shriek covers nearby targets in darkness. */
public class BlindCrawler extends VersusMonster {
    /**
     * Ability ids; performAbility treats any id other than LEAP as the shriek.
     */
    public static final int LEAP = 0;
    public static final int SHRIEK = 1;

    public BlindCrawler(EntityType<? extends BlindCrawler> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        // Only 30 health, but 0.31 movement speed makes it the quickest of these mobs.
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 30.0)
                .add(Attributes.MOVEMENT_SPEED, 0.31)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // Both goals share priority 1, so goalSelector ranks neither above the other.
        goalSelector.addGoal(1, new AbilityGoal(this, LEAP, 70, 3.0, 9.0, 6, true));
        goalSelector.addGoal(1, new AbilityGoal(this, SHRIEK, 160, 0.0, 10.0, 12, true));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        if (id == LEAP) {
            leapStrike(target, 1.0, 0.4, 5.0f, 0.2);
            playSoundAt(level, SoundEvents.SILVERFISH_AMBIENT, 1.2f, 0.5f);
        } else {
            // The shriek carries Darkness for 140 ticks (7 seconds).
            hitAround(level, 8.0, 0.0f, 0, 0,
                    new MobEffectInstance(
                            MobEffects.DARKNESS, 140, 0));
            // ServerLevel.sendParticles takes a count, then x/y/z spread and a speed: here 20
            // sculk soul particles spread 0.8 blocks sideways around the body.
            level.sendParticles(ParticleTypes.SCULK_SOUL, getX(), getY() + 0.8, getZ(),
                    20, 0.8, 0.4, 0.8, 0.05);
            playSoundAt(level, SoundEvents.SCULK_SHRIEKER_SHRIEK, 1.5f, 1.2f);
        }
    }

    /**
     * Half the base pitch turns the silverfish sounds into a low rasp.
     */
    @Override public float getVoicePitch() { return super.getVoicePitch() * 0.5f; }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.SILVERFISH_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.SILVERFISH_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.SILVERFISH_DEATH; }
}
