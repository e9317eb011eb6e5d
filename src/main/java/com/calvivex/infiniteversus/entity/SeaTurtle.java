/*
 * A slow, armoured monster whose one ability is a shell phase it can start only while below 70%
 * health. performAbility sets the shellTicks counter, and aiStep then pins it in place and counts
 * it down each server tick. hurtServer and doHurtTarget read the same counter to cut incoming
 * damage and block its own attacks.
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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * When badly wounded it hides in its shell for a while: it stops moving and attacking,
 * takes reduced damage and regenerates.
 */
public class SeaTurtle extends VersusMonster {
    private static final int SHELL_TICKS = 60;
    private static final float SHELL_DAMAGE_FACTOR = 0.2f;

    /**
     * Ticks left in the shell: above zero means shelled, zero means normal.
     */
    private int shellTicks;

    public SeaTurtle(EntityType<? extends SeaTurtle> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 70.0)
                .add(Attributes.MOVEMENT_SPEED, 0.18)
                .add(Attributes.ATTACK_DAMAGE, 5.0)
                .add(Attributes.ARMOR, 10.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.8)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new AbilityGoal(this, 200, 0.0, 32.0, 2, true));
    }

    @Override
    public boolean canUseAbility(int ability) {
        // With 70 max health the ability is allowed only below 49; the ability id is ignored.
        return getHealth() < getMaxHealth() * 0.7f;
    }

    @Override
    public int getAbilityAnimationDuration() {
        return SHELL_TICKS;
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        shellTicks = SHELL_TICKS;
        setEmpowered(true);
        // Regeneration at amplifier 1, level II, for the same 60 ticks as the shell.
        addEffect(new MobEffectInstance(MobEffects.REGENERATION, SHELL_TICKS, 1));
        getNavigation().stop();
        playSoundAt(level, SoundEvents.ARMOR_EQUIP_TURTLE.value(), 1.5f, 0.7f);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (shellTicks > 0 && level() instanceof ServerLevel level) {
            // Stopping navigation again every tick, after super.aiStep, overrides any path set
            // during this step.
            getNavigation().stop();
            // Horizontal motion is zeroed but vertical kept, so it can still fall while shelled.
            setDeltaMovement(0, getDeltaMovement().y, 0);
            if (tickCount % 8 == 0) {
                level.sendParticles(ParticleTypes.HAPPY_VILLAGER, getX(), getY() + 0.9, getZ(), 2, 0.5, 0.2, 0.5, 0.0);
            }
            // Pre-decrement: after 60 ticks the count reaches 0 once, and empowered is cleared
            // exactly then.
            if (--shellTicks == 0) {
                setEmpowered(false);
            }
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // While shelled, damage is scaled by 0.2 before normal handling: a 10-point hit arrives as
        // 2.
        return super.hurtServer(level, source, shellTicks > 0 ? amount * SHELL_DAMAGE_FACTOR : amount);
    }

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // Short-circuit: while shelled super is never called, so no attack happens and false is
        // returned.
        return shellTicks <= 0 && super.doHurtTarget(level, target);
    }

    @Override
    public float getVoicePitch() {
        return super.getVoicePitch() * 0.7f;
    }

    @Override
    protected SoundEvent getAmbientSound() { return SoundEvents.TURTLE_AMBIENT_LAND; }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.TURTLE_HURT; }

    @Override
    protected SoundEvent getDeathSound() { return SoundEvents.TURTLE_DEATH; }
}
