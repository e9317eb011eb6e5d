/*
 * Defines a melee mob whose one timed ability buffs itself instead of striking. The attribute
 * builder sets its base stats, and a priority-1 ability goal decides when the ability fires,
 * against targets in its 0–16 band. performAbility then grants Speed and Strength and plays the
 * cue. The buffs go on the gingerbread man itself, so the target only decides when the rush
 * starts, not what it does.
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
 * Gingerbread Man — run, run, as fast as you can. Its sugar rush makes it faster and stronger for
 * a few seconds.
 */
public class GingerbreadMan extends VersusMonster {
    /**
     * 100 ticks is five seconds of rush.
     */
    private static final int RUSH_TICKS = 100;

    public GingerbreadMan(EntityType<? extends GingerbreadMan> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 28.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // It keeps running while it rushes; only its gaze is taken.
        goalSelector.addGoal(1, new AbilityGoal(this, 200, 0.0, 16.0, 6, false));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // Amplifier 1 is Speed II. Both buffs use RUSH_TICKS, so they last 100 ticks (five seconds
        // at 20 ticks a second) and run out together.
        addEffect(new MobEffectInstance(MobEffects.SPEED, RUSH_TICKS, 1));
        // Amplifier 0 is Strength I, which raises the damage of melee hits landed during the rush.
        addEffect(new MobEffectInstance(MobEffects.STRENGTH, RUSH_TICKS, 0));
        // Twelve particles are spread 0.4/0.5/0.4 around a point one block above its feet, at zero
        // speed so they hang around the body.
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, getX(), getY() + 1.0, getZ(), 12, 0.4, 0.5, 0.4, 0.0);
        // Pitch 1.6 raises the pickup chime so the rush reads as a quick, bright sound.
        playSoundAt(level, SoundEvents.EXPERIENCE_ORB_PICKUP, 1.0f, 1.6f);
    }

    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.WOOD_HIT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.WOOD_BREAK; }
}
