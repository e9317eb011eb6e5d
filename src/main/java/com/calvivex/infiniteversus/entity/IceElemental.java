/*
 * Defines a slow ice monster whose single ability deals no damage at the moment it fires.
 * performAbility only arms the blizzardTicks counter, and aiStep runs the blizzard over the
 * following ticks. While the counter is above zero on the server, each tick spends one unit and
 * emits snow particles, and every tenth value damages and slows nearby foes through hitAround.
 * canFreeze returning false keeps it from freezing.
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
 * IceElemental — a slow snow elemental. It cannot freeze and instead conjures
 * a blizzard around itself that damages and slows everything nearby.
 */
public class IceElemental extends VersusMonster {
    /**
     * Length of one blizzard in ticks, which is three seconds at 20 ticks per second.
     */
    private static final int BLIZZARD_TICKS = 60;

    /**
     * Remaining blizzard ticks, where zero means idle. performAbility sets it and aiStep counts it
     * down, and both only do so on the server.
     */
    private int blizzardTicks;

    public IceElemental(EntityType<? extends IceElemental> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 50.0)
                .add(Attributes.MOVEMENT_SPEED, 0.22)
                .add(Attributes.ATTACK_DAMAGE, 5.0)
                .add(Attributes.ARMOR, 4.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.5)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new AbilityGoal(this, 160, 0.0, 5.0, 4, true));
    }

    @Override
    public int getAbilityAnimationDuration() {
        // A fixed animation length of 64. The blizzard itself lasts BLIZZARD_TICKS, which is 60.
        return 64;
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // Recasting during a blizzard resets the counter to the full length rather than adding to
        // it.
        blizzardTicks = BLIZZARD_TICKS;
        playSoundAt(level, SoundEvents.POWDER_SNOW_BREAK, 1.5F, 0.6F);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // The pattern match limits the countdown to the server and also supplies the ServerLevel
        // that the particles and damage need.
        if (blizzardTicks > 0 && level() instanceof ServerLevel level) {
            blizzardTicks--;
            level.sendParticles(ParticleTypes.SNOWFLAKE, getX(), getY() + 1.2, getZ(), 6, 2.5, 1.0, 2.5, 0.05);
            // The counter drops before this check, so a 60-tick blizzard pulses as it reaches 50,
            // 40, 30, 20, 10 and 0. That makes six pulses of 2 damage plus Slowness II for 40
            // ticks, with the last on the tick the blizzard ends.
            if (blizzardTicks % 10 == 0) {
                hitAround(level, 4.5, 2.0F, 0.1, 0.0, new MobEffectInstance(MobEffects.SLOWNESS, 40, 1));
                playSoundAt(level, SoundEvents.POWDER_SNOW_STEP, 1.0F, 0.8F);
            }
        }
    }

    @Override
    public boolean canFreeze() {
        // Returning false stops powder snow from building up frozen ticks on this entity.
        return false;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return SoundEvents.SNOW_GOLEM_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.SNOW_GOLEM_DEATH;
    }

    @Override
    public float getVoicePitch() {
        return super.getVoicePitch() * 0.6F;
    }
}
