/*
 * Defines a monster whose one ability is a single-target venomous bite. AbilityGoal starts it when
 * the target is within 4 blocks and, after the wind-up, calls performAbility. That method checks
 * the distance again, deals fixed damage and adds poison only when the damage lands.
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
 * Centipede — a long, many-legged predator. It rears its head and strikes down with venomous
 * jaws.
 */
public class Centipede extends VersusMonster {

    public Centipede(EntityType<? extends Centipede> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 50.0)
                .add(Attributes.MOVEMENT_SPEED, 0.28)
                .add(Attributes.ATTACK_DAMAGE, 6.0)
                .add(Attributes.ARMOR, 4.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // A 4-tick wind-up: the strike lands at 20% of the animation, where the model's head dips.
        goalSelector.addGoal(1, new AbilityGoal(this, 100, 0.0, 4.0, 4, true));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // A 0.5-block margin over the goal's 4.0 range lets the bite still land if the target
        // backed off a little during the wind-up. Beyond 4.5 the call returns with no damage,
        // particles or sound.
        if (distanceTo(target) > 4.5f) return;
        // Deals a fixed 8 damage, not the 6 set as ATTACK_DAMAGE. Poison follows only if
        // hurtServer reports that the hit was taken.
        if (target.hurtServer(level, damageSources().mobAttack(this), 8.0f)) {
            // Poison II for 100 ticks.
            target.addEffect(new MobEffectInstance(MobEffects.POISON, 100, 1), this);
        }
        // The particles and sound play whenever the target was in reach, even if the hit itself
        // was refused.
        level.sendParticles(ParticleTypes.ITEM_SLIME, target.getX(), target.getY() + target.getBbHeight() * 0.5,
                target.getZ(), 10, 0.3, 0.3, 0.3, 0.05);
        playSoundAt(level, SoundEvents.EVOKER_FANGS_ATTACK, 1.0f, 1.2f);
    }

    @Override
    public float getVoicePitch() {
        // Pitch raised by 20%.
        return super.getVoicePitch() * 1.2f;
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.SPIDER_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.SPIDER_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.SPIDER_DEATH; }
}
