/*
 * A monster with one id-less ability that slows and weakens enemies around it. performAbility
 * makes a single hitAround call with a Slowness effect and a callback that adds Weakness, then
 * sends ink particles and a sound.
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
 * Slows and weakens enemies close by.
 */
public class Scarecrow extends VersusMonster {
    public Scarecrow(EntityType<? extends Scarecrow> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 26.0)
                .add(Attributes.MOVEMENT_SPEED, 0.25)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // The 5.0 here repeats the distance performAbility passes to hitAround.
        goalSelector.addGoal(1, new AbilityGoal(this, 120, 0.0, 5.0, 12, true));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // The callback adds Weakness for 60 ticks to each entity hitAround hands it, the same
        // three seconds as the Slowness.
        hitAround(level, 5.0, 0f, 0.3, 0, new MobEffectInstance(MobEffects.SLOWNESS, 60, 0), enemy -> enemy.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 60, 0), this));
        // Particles start at the top of its bounding box, since getBbHeight is added to its feet
        // height.
        level.sendParticles(ParticleTypes.SQUID_INK, getX(), getY() + getBbHeight(), getZ(), 25, 1.2, 0.8, 1.2, 0.08);
        playSoundAt(level, SoundEvents.PHANTOM_AMBIENT, 1.2f, 1.4f);
    }

    @Override
    protected SoundEvent getAmbientSound() { return SoundEvents.CROP_BREAK; }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.ARMOR_STAND_HIT; }

    @Override
    protected SoundEvent getDeathSound() { return SoundEvents.ARMOR_STAND_BREAK; }
}
