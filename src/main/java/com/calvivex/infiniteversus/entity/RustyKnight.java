/*
 * Defines a slow, armoured melee mob with one ability, a close shield bash. Its AbilityGoal fires
 * for targets within 3 blocks. performAbility hits everything within that same 3-block radius,
 * passing a Slowness III effect with the hit, then shows crit sparks at chest height and plays a
 * shield-block sound.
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
 * Rusty Knight — slow and heavily plated. Its shield bash shoves back everyone in front of it and
 * leaves them staggered.
 */
public class RustyKnight extends VersusMonster {

    public RustyKnight(EntityType<? extends RustyKnight> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 42.0)
                .add(Attributes.MOVEMENT_SPEED, 0.22)
                .add(Attributes.ATTACK_DAMAGE, 5.0)
                .add(Attributes.ARMOR, 8.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.4)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // The 3.0 reach equals the 3.0 radius of hitAround below; change both together, or the
        // bash could fire at a target it cannot reach.
        goalSelector.addGoal(1, new AbilityGoal(this, 100, 0.0, 3.0, 8, true));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // The stagger is Slowness III for 40 ticks.
        hitAround(level, 3.0, 4.0f, 1.2, 0.3, new MobEffectInstance(MobEffects.SLOWNESS, 40, 2));
        // Twelve crit particles, spread 0.8 blocks sideways and 0.4 up and down around a point one
        // block up, at speed 0.1, for a wide flash.
        level.sendParticles(ParticleTypes.CRIT, getX(), getY() + 1.0, getZ(), 12, 0.8, 0.4, 0.8, 0.1);
        playSoundAt(level, SoundEvents.SHIELD_BLOCK.value(), 1.2f, 0.7f);
    }

    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.VINDICATOR_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.VINDICATOR_DEATH; }
}
