/*
 * Defines a fast hovering flyer with a single swooping attack: an AbilityGoal built without an
 * ability id triggers the id-less performAbility, which leaps at the target, puffs cloud particles
 * at the harpy's own position and plays a phantom swoop. Its stats match the grey alien's apart
 * from a higher movement speed of 0.32, and it reuses parrot sounds.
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

public class Harpy extends VersusMonster {

    public Harpy(final EntityType<? extends Harpy> type, final Level world) {
        super(type, world);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 22.0)
                .add(Attributes.MOVEMENT_SPEED, 0.32)
                .add(Attributes.ATTACK_DAMAGE, 3.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // Unlike the other monsters in these files, this AbilityGoal constructor is called without
        // an id argument; the goal is registered at priority 1.
        this.goalSelector.addGoal(1, new AbilityGoal(this, 70, 3.0, 10.0, 6, false));
    }

    @Override
    protected boolean hovers() {
        return true;
    }

    @Override
    public void performAbility(final ServerLevel world, final LivingEntity target) {
        leapStrike(target, 1.0, 0.55, 5.0f, 0.2);
        // Six cloud puffs half a block above the harpy's feet, spread 0.3 sideways and 0.1
        // vertically, spawned after leapStrike runs.
        world.sendParticles(ParticleTypes.CLOUD, getX(), getY() + 0.5, getZ(), 6, 0.3, 0.1, 0.3, 0.02);
        playSoundAt(world, SoundEvents.PHANTOM_SWOOP, 1.0f, 1.4f);
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.PARROT_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(final DamageSource source) {
        return SoundEvents.PARROT_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.PARROT_DEATH;
    }
}
