/*
 * Defines a large venom-spitting monster with a single ability goal. Each time the goal fires,
 * performAbility shoots three copies of the shared VENOM projectile spec across a fan of yaw
 * values. aiStep adds server-side regeneration on top of the inherited behaviour, and the lowered
 * voice pitch and zoglin sounds set how it sounds.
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
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Hydra — a large multi-headed beast that spits a triple volley of poisonous venom
 * and slowly regenerates its health.
 */
public class Hydra extends VersusMonster {

    /**
     * One static spec is shared by all hydras and by every shot of a volley. Its hit applies
     * Poison with amplifier 1 (Poison II) for 100 ticks, which is five seconds, and it trails
     * slime particles.
     */
    private static final VersusProjectile.Spec VENOM = VersusProjectile.Spec
            .magic(Items.SLIME_BALL, 5.0F, 1.0F)
            .effect(new MobEffectInstance(MobEffects.POISON, 100, 1))
            .trail(ParticleTypes.ITEM_SLIME);

    public Hydra(EntityType<? extends Hydra> type, Level level) {
        super(type, level);
    }

    @Override
    public float guiSize() {
        return 3.8F;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 240.0)
                .add(Attributes.MOVEMENT_SPEED, 0.23)
                .add(Attributes.ATTACK_DAMAGE, 14.0)
                .add(Attributes.ARMOR, 8.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.STEP_HEIGHT, 1.5)
                .add(Attributes.FOLLOW_RANGE, 48.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // Uses the AbilityGoal form that takes no ability index, so the overload of performAbility
        // below takes no index either.
        goalSelector.addGoal(1, new AbilityGoal(this, 60, 3.0, 18.0, 12, true));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // Each value is passed as the yaw argument of shoot, giving one centre shot and one at -15
        // and +15.
        for (float yaw : new float[] { -15.0F, 0.0F, 15.0F }) {
            shoot(level, target, VENOM, yaw);
        }
        // Played once per volley, not once per shot.
        playSoundAt(level, SoundEvents.LLAMA_SPIT, 1.5F, 0.6F);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Slow regeneration — one heart every second while hurt.
        if (!level().isClientSide() && isAlive() && tickCount % 20 == 0 && getHealth() < getMaxHealth()) {
            // The client-side check keeps health changes on the server. tickCount % 20 limits
            // healing to once every 20 ticks, and the alive and health checks skip a dead or full
            // hydra. For example, at 2 health per second a hydra at 120 of 240 reaches full in 60
            // seconds.
            heal(2.0F);
        }
    }

    @Override
    public float getVoicePitch() {
        // Scales whatever pitch the parent picks by 0.6, which deepens its voice sounds.
        return super.getVoicePitch() * 0.6F;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.ZOGLIN_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return SoundEvents.ZOGLIN_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.ZOGLIN_DEATH;
    }
}
