/*
 * Defines a desert monster whose one ability starts a timed sandstorm rather than acting at once.
 * performAbility only arms the stormTicks counter and plays a sound. aiStep runs each tick after
 * the base mob logic and spends that counter on the server, spraying sand particles every tick and
 * firing a blinding hitAround pulse every tenth tick. Recasting while a storm runs restarts the
 * count at 60 instead of stacking a second storm.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;

import net.minecraft.core.particles.BlockParticleOption;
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
import net.minecraft.world.level.block.Blocks;

/**
 * Sphinx — desert brute; sandstorm pulses (BLINDNESS +
 * sand particles in a wide area).
 */
public class Sphinx extends VersusMonster {

    private static final int STORM_TICKS = 60; // 3 s of sandstorm

    /**
     * Ticks of storm left, where zero means no storm; set only by performAbility and decremented
     * only in aiStep.
     */
    private int stormTicks;

    public Sphinx(EntityType<? extends Sphinx> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 60.0)
                .add(Attributes.MOVEMENT_SPEED, 0.24)
                .add(Attributes.ATTACK_DAMAGE, 7.0)
                .add(Attributes.ARMOR, 4.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.4)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    public int getAbilityAnimationDuration() { return 64; }

    @Override
    protected void registerAbilityGoals() {
        // Single-ability form of the goal, paired with the two-argument performAbility below.
        goalSelector.addGoal(1, new AbilityGoal(this, 180, 0.0, 6.0, 6, true));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        stormTicks = STORM_TICKS;
        playSoundAt(level, SoundEvents.SAND_BREAK, 2.0f, 0.5f);
        // Particles and the blinding pulses run from aiStep while this is ticking.
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Client copies and idle ticks return here, so the storm only advances on the server.
        if (stormTicks <= 0 || !(level() instanceof ServerLevel level)) return;
        // Decrement before the checks below: from 60 the first tick sees 59, and pulses land at
        // 50, 40, 30, 20, 10 and 0, giving six pulses over 60 ticks of particles; at 0 the next
        // call returns early.
        stormTicks--;

        BlockParticleOption sand = new BlockParticleOption(ParticleTypes.BLOCK, Blocks.SAND.defaultBlockState());
        level.sendParticles(sand, getX(), getY() + 1.0, getZ(), 12, 3.0, 1.0, 3.0, 0.1);

        if (stormTicks % 10 == 0) {
            // Blindness lasts 40 ticks (2 s) at amplifier 0, longer than the 10-tick gap between
            // pulses, so consecutive pulses overlap without a gap.
            hitAround(level, 6.0, 2.0f, 0.15, 0.0, new MobEffectInstance(MobEffects.BLINDNESS, 40, 0));
            playSoundAt(level, SoundEvents.SAND_BREAK, 1.0f, 0.7f);
        }
    }

    @Override
    public float getVoicePitch() { return super.getVoicePitch() * 0.7f; }

    @Override
    protected SoundEvent getAmbientSound() { return SoundEvents.CAMEL_AMBIENT; }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.CAMEL_HURT; }

    @Override
    protected SoundEvent getDeathSound() { return SoundEvents.CAMEL_DEATH; }
}
