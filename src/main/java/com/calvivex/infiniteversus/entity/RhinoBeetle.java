/*
 * Defines an armoured, slow charger whose only special behaviour is a single ChargeGoal. With no
 * performAbility override here, the rush, its hit and its sound all belong to that goal.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.ChargeGoal;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Rhino Beetle — a neutral, heavily shelled beetle. It lowers its horn and charges; ChargeGoal
 * does the whole job.
 */
public class RhinoBeetle extends VersusMonster {

    public RhinoBeetle(EntityType<? extends RhinoBeetle> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 48.0)
                .add(Attributes.MOVEMENT_SPEED, 0.22)
                .add(Attributes.ATTACK_DAMAGE, 5.0)
                .add(Attributes.ARMOR, 10.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.6)
                .add(Attributes.FOLLOW_RANGE, 24.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // Unlike the Rhino's ChargeGoal, this one is built without an ability id, and it takes
        // smaller numbers than the Rhino's 0.9, 14.0f and 2.2.
        goalSelector.addGoal(1, new ChargeGoal(this, 100, 0.7, 8.0f, 1.8, SoundEvents.RAVAGER_STEP));
    }

    @Override
    public float getVoicePitch() {
        // 0.4 times the inherited pitch, the deepest voice among these mobs: 1.0 drops to 0.4.
        return super.getVoicePitch() * 0.4f;
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.SILVERFISH_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.SILVERFISH_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.SILVERFISH_DEATH; }
}
