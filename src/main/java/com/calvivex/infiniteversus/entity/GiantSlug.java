/*
 * Defines a slow, heavy slug mob that spits one kind of projectile. Its AbilityGoal hands the
 * target to performAbility, which fires the SLIME spec, and the splash slows everyone it reaches.
 * Its melee touch applies a weaker slow of its own through onMeleeHit.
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
 * Giant Slug — slow and soft but tough. It spits gobs of slime that splash and glue everyone they
 * hit, and its touch slows too.
 */
public class GiantSlug extends VersusMonster {
    /**
     * Slowness II for 80 ticks on everyone within the 2-block splash.
     */
    private static final VersusProjectile.Spec SLIME = VersusProjectile.Spec.magic(Items.SLIME_BALL, 4.0f, 0.9f)
            .splash(2.0)
            .effect(new MobEffectInstance(MobEffects.SLOWNESS, 80, 1))
            .trail(ParticleTypes.ITEM_SLIME);

    public GiantSlug(EntityType<? extends GiantSlug> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Its 0.18 movement speed is the lowest of these monsters, offset by 56 health and 0.5
        // knockback resistance.
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 56.0)
                .add(Attributes.MOVEMENT_SPEED, 0.18)
                .add(Attributes.ATTACK_DAMAGE, 6.0)
                .add(Attributes.ARMOR, 2.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.5)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // Spits only at targets between 3 and 12 blocks away, after a 10-tick wind-up, so it never
        // spits at anything nearer than 3 blocks.
        goalSelector.addGoal(1, new AbilityGoal(this, 80, 3.0, 12.0, 10, true));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // The shot carries all its effects in SLIME, so the splash radius and slowness are changed
        // there, not here.
        shoot(level, target, SLIME, 0.0f);
        playSoundAt(level, SoundEvents.SLIME_JUMP, 1.2f, 0.5f);
    }

    @Override
    protected void onMeleeHit(ServerLevel level, LivingEntity target, float damage) {
        target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 40, 0), this);
    }

    @Override
    public float getVoicePitch() {
        // Scales the base pitch by 0.6 for a deep, heavy voice.
        return super.getVoicePitch() * 0.6f;
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.SLIME_SQUISH; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.SLIME_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.SLIME_DEATH; }
}
