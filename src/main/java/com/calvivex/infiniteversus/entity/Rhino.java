package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;
import com.calvivex.infiniteversus.entity.ai.ChargeGoal;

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
 * Rhino — a neutral savanna tank that cannot be knocked back. It charges horn first, and once
 * wounded it hardens its hide into unyielding plating for a few seconds.
 */
public class Rhino extends VersusMonster {
    public static final int CHARGE = 0;
    public static final int PLATING = 1;

    public Rhino(EntityType<? extends Rhino> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 120.0)
                .add(Attributes.MOVEMENT_SPEED, 0.25)
                .add(Attributes.ATTACK_DAMAGE, 9.0)
                .add(Attributes.ARMOR, 12.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new ChargeGoal(this, CHARGE, 100, 0.9, 14.0f, 2.2, SoundEvents.RAVAGER_ATTACK));
        // The plating does not stop the rhino; it keeps fighting while it hardens.
        goalSelector.addGoal(2, new AbilityGoal(this, PLATING, 300, 0.0, 16.0, 6, false));
    }

    /** The plating waits until the rhino is below 60% health. */
    @Override
    public boolean canUseAbility(int ability) {
        return ability != PLATING || getHealth() < getMaxHealth() * 0.6f;
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        if (id != PLATING) return;
        // Resistance III for 80 ticks.
        addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 80, 2));
        ring(level, ParticleTypes.CRIT, 1.5, 16);
        playSoundAt(level, SoundEvents.ARMOR_EQUIP_NETHERITE.value(), 1.2f, 0.8f);
    }

    @Override
    public float getVoicePitch() {
        return super.getVoicePitch() * 0.6f;
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.HOGLIN_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.HOGLIN_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.HOGLIN_DEATH; }
}
