/*
 * Defines a hovering wasp mob whose one ability is a diving strike at its target. The AbilityGoal
 * decides when to dive, and performAbility launches the dive with leapStrike. onMeleeHit poisons
 * the target for both landed dives and ordinary stings, so the poison lives in one place.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;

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
 * Giant Wasp — a hovering stinger. It dives at its target stinger first, and every sting, dive
 * or melee, poisons.
 */
public class GiantWasp extends VersusMonster {

    public GiantWasp(EntityType<? extends GiantWasp> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Its 18 health is the lowest of these monsters, and its 0.32 speed ties for the fastest.
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 18.0)
                .add(Attributes.MOVEMENT_SPEED, 0.32)
                .add(Attributes.ATTACK_DAMAGE, 3.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // Dives only at targets 2.5 to 8 blocks away, after an 8-tick wind-up, so a foe nearer
        // than 2.5 blocks never triggers a dive.
        goalSelector.addGoal(1, new AbilityGoal(this, 80, 2.5, 8.0, 8, false));
    }

    @Override protected boolean hovers() { return true; }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // A landed dive goes through onMeleeHit too, so it poisons like a sting.
        leapStrike(target, 1.0, 0.3, 4.0f, 0.1);
        playSoundAt(level, SoundEvents.BEE_LOOP_AGGRESSIVE, 1.0f, 0.8f);
    }

    @Override
    protected void onMeleeHit(ServerLevel level, LivingEntity target, float damage) {
        target.addEffect(new MobEffectInstance(MobEffects.POISON, 60, 0), this);
    }

    @Override
    public float getVoicePitch() {
        // Scales the base pitch by 0.7, deepening the bee sounds to suit its size.
        return super.getVoicePitch() * 0.7f;
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.BEE_LOOP_AGGRESSIVE; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.BEE_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.BEE_DEATH; }
}
