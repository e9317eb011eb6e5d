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
 * Raptor — a fast pack hunter. It pounces from a few blocks away, and its shriek hurries the
 * rest of the pack along.
 */
public class Raptor extends VersusMonster {

    public Raptor(EntityType<? extends Raptor> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 24.0)
                .add(Attributes.MOVEMENT_SPEED, 0.34)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new AbilityGoal(this, 80, 3.0, 9.0, 4, false));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // A lift of 0.2 keeps the pounce low, against the 1.0 throw of the pterodactyl.
        leapStrike(target, 1.0, 0.45, 5.0f, 0.2);
        // The pounce call: every ally within 8 blocks, the raptor included, runs faster for 3 s.
        for (LivingEntity ally : alliesAround(level, 8.0)) {
            ally.addEffect(new MobEffectInstance(MobEffects.SPEED, 60, 0), this);
        }
        level.sendParticles(ParticleTypes.CLOUD, getX(), getY() + 0.2, getZ(), 6, 0.3, 0.05, 0.3, 0.02);
        playSoundAt(level, SoundEvents.FOX_SCREECH, 1.0f, 0.7f);
    }

    @Override
    public float getVoicePitch() {
        // 0.7 times the inherited pitch: a base voice of 1.0 plays at 0.7, a low screech.
        return super.getVoicePitch() * 0.7f;
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.FOX_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.FOX_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.FOX_DEATH; }
}
