/*
 * A melee brute with a slam ability and an enrage state. performAbility calls hitAround with
 * slowness, then adds particles and two sounds. Once per second on the server, aiStep checks
 * health: below half it keeps Strength applied and sets the empowered flag. It clears that flag
 * again once health is back at half or above.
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
 * Oni — a towering melee brute. Its ability is a heavy ground slam that hits the entities around it
 * and slows them.
 */
public class Oni extends VersusMonster {

    public Oni(EntityType<? extends Oni> type, Level level) {
        super(type, level);
    }

    /**
     * Gives 120 health (60 hearts), 12 attack damage and 0.7 knockback resistance. With these
     * values, the enrage threshold in aiStep is 60.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 120.0)
                .add(Attributes.MOVEMENT_SPEED, 0.24)
                .add(Attributes.ATTACK_DAMAGE, 12.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.7)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new AbilityGoal(this, 120, 0, 4.0, 12, true));
    }

    /** Length of the slam animation. */
    @Override
    public int getAbilityAnimationDuration() {
        return 24;
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // Applies Slowness II (amplifier 1) for 60 ticks, three seconds.
        hitAround(level, 4.0, 9.0F, 0.6, 0.6, new MobEffectInstance(MobEffects.SLOWNESS, 60, 1));
        level.sendParticles(ParticleTypes.EXPLOSION, getX(), getY() + 0.2, getZ(), 3, 1.2, 0.1, 1.2, 0);
        ring(level, ParticleTypes.CLOUD, 3.5, 24);
        playSoundAt(level, SoundEvents.ANVIL_LAND, 1.0F, 0.5F);
        playSoundAt(level, SoundEvents.RAVAGER_ROAR, 0.8F, 1.3F);
    }

    /** Enraged below half health: gains strength and shows angry particles. */
    @Override
    public void aiStep() {
        super.aiStep();
        // Returns early on the client side and on any tick not divisible by 20, so the check below
        // runs once every 20 ticks, one second.
        if (!(level() instanceof ServerLevel level) || tickCount % 20 != 0) {
            return;
        }
        // The test is strictly below half: with 120 max health, 59.5 health enrages and exactly 60
        // does not.
        boolean enraged = getHealth() < getMaxHealth() * 0.5F;
        if (enraged) {
            // The 40-tick Strength outlasts the 20-tick check interval, so it is renewed before
            // expiring while enraged. The final false hides its particles, and after healing the
            // effect can linger up to 40 ticks.
            addEffect(new MobEffectInstance(MobEffects.STRENGTH, 40, 0, false, false));
            level.sendParticles(ParticleTypes.ANGRY_VILLAGER, getX(), getY() + getBbHeight(), getZ(),
                    1, 0.3, 0.1, 0.3, 0);
        }
        setEmpowered(enraged);
    }

    /** A slightly higher voice. */
    @Override
    public float getVoicePitch() {
        return super.getVoicePitch() * 1.2F;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.RAVAGER_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.RAVAGER_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.RAVAGER_DEATH;
    }
}
