/*
 * Defines a hovering wyvern with one ability and a poisoning bite. Its goal is registered without
 * an ability index, matching the two-argument performAbility. That ability breathes a cone of
 * slime particles at the target that deals damage and applies Poison II. Each melee hit adds a
 * shorter, weaker poison.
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
 * A hovering poison wyvern. TOXIC BREATH - a cone that poisons everything in front of it. Its bite poisons too.
 */
public class Wyvern extends VersusMonster {
    public Wyvern(EntityType<? extends Wyvern> type, Level level) {
        super(type, level);
    }

    @Override
    public float guiSize() {
        return 3.6f;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 40)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.ATTACK_DAMAGE, 5)
                .add(Attributes.FOLLOW_RANGE, 32);
    }

    @Override
    protected void registerAbilityGoals() {
        // A single goal with no index, like the other one-ability monsters.
        goalSelector.addGoal(1, new AbilityGoal(this, 100, 0.0, 5.0, 8, true));
    }

    @Override
    protected boolean hovers() {
        return true;
    }

    @Override
    public int getAbilityAnimationDuration() {
        // The breath animation lasts 18 ticks.
        return 18;
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // The cone's poison is amplifier 1, Poison II, for 80 ticks (4 seconds).
        breathCone(level, target, 5.0, 40.0f, 4.0f, new MobEffectInstance(MobEffects.POISON, 80, 1),
                0, ParticleTypes.ITEM_SLIME); // TOXIC BREATH - poisoning cone
        playSoundAt(level, SoundEvents.ENDER_DRAGON_SHOOT, 0.8f, 1.6f);
    }

    @Override
    protected void onMeleeHit(ServerLevel level, LivingEntity target, float damage) {
        target.addEffect(new MobEffectInstance(MobEffects.POISON, 60, 0), this);
    }

    @Override
    public float getVoicePitch() {
        // Lowers the base pitch by 20 percent for the phantom sounds below.
        return super.getVoicePitch() * 0.8f;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.PHANTOM_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.PHANTOM_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.PHANTOM_DEATH;
    }

}
