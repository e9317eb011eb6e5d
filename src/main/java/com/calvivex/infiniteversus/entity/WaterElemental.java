/*
 * Defines a water elemental with two abilities picked by index. BUBBLE strikes the target directly
 * with indirect magic damage, Slowness and bubble particles. Any other index runs the wave, which
 * is an area hit around the elemental followed by putting out burning allies within 4 blocks, plus
 * splash particles and sound. Both branches read nothing but their arguments and fixed numbers.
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
 * A water elemental. WAVE - a crashing wave that hits everyone nearby and puts out burning allies. BUBBLE - a bubble
 * that damages and slows its target.
 */
public class WaterElemental extends VersusMonster {
    /**
     * WAVE is never compared directly; performAbility runs the wave for every index other than
     * BUBBLE.
     */
    public static final int WAVE = 0;
    public static final int BUBBLE = 1;

    public WaterElemental(EntityType<? extends WaterElemental> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 36)
                .add(Attributes.MOVEMENT_SPEED, 0.27)
                .add(Attributes.ATTACK_DAMAGE, 4)
                .add(Attributes.FOLLOW_RANGE, 32);
    }

    @Override
    protected void registerAbilityGoals() {
        // The wave goal has priority 1, so it is tried before the bubble.
        goalSelector.addGoal(1, new AbilityGoal(this, WAVE, 100, 0.0, 4.0, 10, true));
        goalSelector.addGoal(2, new AbilityGoal(this, BUBBLE, 80, 3.0, 12.0, 8, true));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int ability) {
        if (ability == BUBBLE) {
            // BUBBLE: a bubble that damages and slows its target.
            target.hurtServer(level, damageSources().indirectMagic(this, this), 3.0f);
            // Amplifier 2 is Slowness III, lasting 60 ticks (3 seconds).
            target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 60, 2), this);
            // Spawned at half the target's height so the pop surrounds its body rather than its
            // feet.
            level.sendParticles(ParticleTypes.BUBBLE_POP, target.getX(), target.getY() + target.getBbHeight() * 0.5, target.getZ(),
                    30, 0.5, 0.6, 0.5, 0.02);
            playSoundAt(level, SoundEvents.BUBBLE_COLUMN_WHIRLPOOL_INSIDE, 1.0f, 1.2f);
            return;
        }
        hitAround(level, 4.0, 5.0f, 1.2, 0.3, null); // crashing wave
        // Fire is cleared after the area hit, over the same 4.0 distance passed to hitAround.
        for (LivingEntity ally : alliesAround(level, 4.0)) {
            ally.clearFire(); // the surge puts out burning allies
        }
        ring(level, ParticleTypes.SPLASH, 3.5, 40);
        level.sendParticles(ParticleTypes.FALLING_WATER, getX(), getY() + 1.0, getZ(), 40, 2.0, 0.5, 2.0, 0);
        playSoundAt(level, SoundEvents.GENERIC_SPLASH, 1.2f, 0.8f);
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.BUBBLE_COLUMN_UPWARDS_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.PLAYER_SPLASH;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.GENERIC_SPLASH;
    }
}
