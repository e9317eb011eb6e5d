/*
 * Defines a ranged caster with two ability goals and a spacing goal, told apart by the BOLT and
 * GUST ids. Both AbilityGoals sit at priority 1, the gust reaching 4 blocks and the bolt 3 to 16,
 * with a priority-2 KeepDistanceGoal below them. onAbilityStart warns above the target when the
 * bolt begins. performAbility runs the gust for GUST and the lightning smite for any other id.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;
import com.calvivex.infiniteversus.entity.ai.KeepDistanceGoal;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Storm Mage — a caster that keeps its distance. It calls lightning down on its target, and a
 * gust of wind blasts away anyone who gets too close.
 */
public class StormMage extends VersusMonster {
    /**
     * Ids passed to the goals and matched in onAbilityStart and performAbility; they must stay
     * distinct.
     */
    public static final int BOLT = 0;
    public static final int GUST = 1;

    public StormMage(EntityType<? extends StormMage> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 44.0)
                .add(Attributes.MOVEMENT_SPEED, 0.26)
                .add(Attributes.ATTACK_DAMAGE, 2.0)
                .add(Attributes.FOLLOW_RANGE, 40.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // Registered before the bolt at the same priority; its 4.0 reach matches the 4.0 radius of
        // the gust's hitAround.
        goalSelector.addGoal(1, new AbilityGoal(this, GUST, 120, 0.0, 4.0, 6, true));
        goalSelector.addGoal(1, new AbilityGoal(this, BOLT, 70, 3.0, 16.0, 14, true));
        goalSelector.addGoal(2, new KeepDistanceGoal(this, 6.0, 14.0, 1.0));
    }

    /** A caster: no melee. */
    @Override
    protected boolean usesMeleeAttack() {
        return false;
    }

    @Override
    public void onAbilityStart(ServerLevel level, LivingEntity target, int id) {
        // Sparks gather over the target during the bolt's wind-up, a warning to step aside (the
        // strike still follows the target).
        if (id == BOLT) {
            // Twenty sparks three blocks above the target's feet, spread 0.4 sideways and 0.3 up
            // and down.
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, target.getX(), target.getY() + 3.0, target.getZ(),
                    20, 0.4, 0.3, 0.4, 0.05);
            playSoundAt(level, SoundEvents.EVOKER_PREPARE_ATTACK, 1.0f, 1.2f);
        }
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        if (id == GUST) {
            hitAround(level, 4.0, 2.0f, 1.6, 0.5, null);
            ring(level, ParticleTypes.GUST, 2.0, 8);
            playSoundAt(level, SoundEvents.BREEZE_WIND_CHARGE_BURST.value(), 1.0f, 0.8f);
            // Returning here keeps the gust from falling through to the smite below.
            return;
        }
        // Reached for every id other than GUST, which here means only BOLT, the one other id
        // registered.
        smite(level, target, 7.0f);
        playSoundAt(level, SoundEvents.EVOKER_CAST_SPELL, 1.0f, 1.0f);
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.EVOKER_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.EVOKER_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.EVOKER_DEATH; }
}
