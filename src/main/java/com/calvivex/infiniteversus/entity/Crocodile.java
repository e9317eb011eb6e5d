/*
 * Defines a monster whose one ability is a close bite that pins its target. The AbilityGoal starts
 * the bite within 2.5 blocks. performAbility then checks the distance again, deals fixed damage
 * and applies strong Slowness when the hit lands, followed by splash particles and sound.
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
 * Crocodile — a low, armoured ambusher. Its death roll clamps onto a close target, hurting it and
 * pinning it in place.
 */
public class Crocodile extends VersusMonster {

    public Crocodile(EntityType<? extends Crocodile> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 30.0)
                .add(Attributes.MOVEMENT_SPEED, 0.24)
                .add(Attributes.ATTACK_DAMAGE, 5.0)
                .add(Attributes.ARMOR, 4.0)
                .add(Attributes.FOLLOW_RANGE, 24.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // Range 0 to 2.5, with a 6-tick wind-up before performAbility runs.
        goalSelector.addGoal(1, new AbilityGoal(this, 120, 0.0, 2.5, 6, true));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // The jaws only close on a target still within reach when the wind-up ends.
        if (distanceTo(target) > 3.0f) return;
        // Fixed 7 damage rather than the 5 set as ATTACK_DAMAGE, and the pin follows only if
        // hurtServer reports the hit was taken. The 3.0 check above leaves half a block of slack
        // over the 2.5 goal range.
        if (target.hurtServer(level, damageSources().mobAttack(this), 7.0f)) {
            // Slowness IV for 40 ticks: two seconds in the crocodile's grip.
            target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 40, 3), this);
        }
        // Twenty splash particles around the target's lower half, shown even when the hit was
        // refused.
        level.sendParticles(ParticleTypes.SPLASH, target.getX(), target.getY() + 0.5, target.getZ(),
                20, 0.4, 0.3, 0.4, 0.1);
        playSoundAt(level, SoundEvents.GENERIC_SPLASH, 1.0f, 0.7f);
    }

    @Override
    public float getVoicePitch() {
        // Halves the base pitch.
        return super.getVoicePitch() * 0.5f;
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.TURTLE_AMBIENT_LAND; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.TURTLE_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.TURTLE_DEATH; }
}
