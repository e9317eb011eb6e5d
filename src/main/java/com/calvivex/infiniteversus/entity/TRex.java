package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;
import com.calvivex.infiniteversus.entity.ai.ChargeGoal;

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
 * T-Rex — the tyrant lizard. Its roar weakens and slows every enemy nearby while strengthening
 * itself, and it charges head down through whatever stands in its way.
 */
public class TRex extends VersusMonster {
    /**
     * Ability ids, matching the model's roar (0) and lowered-head charge (1).
     */
    public static final int ROAR = 0;
    public static final int CHARGE = 1;

    private static final double ROAR_RADIUS = 10.0;

    public TRex(EntityType<? extends TRex> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 200.0)
                .add(Attributes.MOVEMENT_SPEED, 0.26)
                .add(Attributes.ATTACK_DAMAGE, 15.0)
                .add(Attributes.ARMOR, 8.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.FOLLOW_RANGE, 40.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new AbilityGoal(this, ROAR, 200, 0.0, ROAR_RADIUS, 10, true));
        goalSelector.addGoal(2, new ChargeGoal(this, CHARGE, 140, 0.9, 16.0f, 2.2, SoundEvents.RAVAGER_ROAR));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        // The charge is all ChargeGoal; only the roar runs here.
        if (id != ROAR) return;
        // Weakness II and Slowness I for 120 ticks, the same as its skull relic's roar.
        hitAround(level, ROAR_RADIUS, 0.0f, 0.5, 0.0, new MobEffectInstance(MobEffects.WEAKNESS, 120, 1),
                enemy -> enemy.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 120, 0), this));
        addEffect(new MobEffectInstance(MobEffects.STRENGTH, 200, 0));
        playSoundAt(level, SoundEvents.ENDER_DRAGON_GROWL, 1.5f, 0.6f);
    }

    @Override
    public float getVoicePitch() {
        return super.getVoicePitch() * 0.5f;
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.RAVAGER_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.RAVAGER_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.RAVAGER_DEATH; }
}
