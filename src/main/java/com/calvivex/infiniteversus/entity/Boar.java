/*
 * Defines a neutral beast whose only special behaviour is a charge run by ChargeGoal. On top of
 * the base monster it adds its attributes, a higher voice and hoglin sounds.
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
 * Boar — a neutral forest beast. Once provoked it lowers its tusks and charges; the charge is
 * driven entirely by ChargeGoal, so it needs no performAbility.
 */
public class Boar extends VersusMonster {

    public Boar(EntityType<? extends Boar> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 28.0)
                .add(Attributes.MOVEMENT_SPEED, 0.27)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.3)
                .add(Attributes.FOLLOW_RANGE, 24.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // Priority 1 is the same slot the other monsters here give their ability goals. The hoglin
        // ambient sound passed here is the same one returned as the boar's ambient sound below.
        goalSelector.addGoal(1, new ChargeGoal(this, 100, 0.75, 6.0f, 1.2, SoundEvents.HOGLIN_AMBIENT));
    }

    @Override
    public float getVoicePitch() {
        // Raises the base pitch by 20%, making the hoglin sounds higher than usual.
        return super.getVoicePitch() * 1.2f;
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.HOGLIN_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.HOGLIN_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.HOGLIN_DEATH; }
}
