/*
 * Defines a hovering horse mob whose one ability is an area gust. registerAbilityGoals gives the
 * goal selector one AbilityGoal whose reach ends at GUST_RADIUS. When that goal fires,
 * performAbility strikes everything within the same radius, then shows cloud particles and plays a
 * wing flap.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;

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
 * Pegasus — a neutral winged horse. It hovers, flies when a companion rider steers it, and beats
 * its wings in a gust that hurls everyone nearby away.
 */
public class Pegasus extends VersusMonster {
    /**
     * Used both as the goal's reach and as the gust's radius, so the target the goal fired for
     * always stands inside the gust; changing it here keeps the two in step.
     */
    private static final double GUST_RADIUS = 4.0;

    public Pegasus(EntityType<? extends Pegasus> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 54.0)
                .add(Attributes.MOVEMENT_SPEED, 0.32)
                .add(Attributes.ATTACK_DAMAGE, 6.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new AbilityGoal(this, 120, 0.0, GUST_RADIUS, 8, true));
    }

    /** Hovering also makes it a flying mount (fliesWhenRidden defaults to hovers). */
    @Override protected boolean hovers() { return true; }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // Passes null in the slot where the Rusty Knight passes a MobEffectInstance, so the gust
        // carries no lingering effect, only the hit itself.
        hitAround(level, GUST_RADIUS, 4.0f, 1.5, 0.6, null);
        ring(level, ParticleTypes.CLOUD, 3.0, 24);
        playSoundAt(level, SoundEvents.PHANTOM_FLAP, 1.5f, 0.7f);
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.HORSE_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.HORSE_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.HORSE_DEATH; }
}
