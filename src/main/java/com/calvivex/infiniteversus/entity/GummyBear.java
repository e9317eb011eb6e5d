/*
 * Defines a small jumping mob with one ability: its AbilityGoal leads to performAbility, which
 * leaps at the target and plays a slime jump sound. It also opts out of fall damage, so landing
 * from its own leaps never hurts it, and it uses small slime sounds.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class GummyBear extends VersusMonster {

    /**
     * Id handed to the AbilityGoal; the id-less performAbility never reads it.
     */
    public static final int BOUNCE = 0;

    public GummyBear(final EntityType<? extends GummyBear> type, final Level world) {
        super(type, world);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.28)
                .add(Attributes.ATTACK_DAMAGE, 3.0)
                .add(Attributes.FOLLOW_RANGE, 24.0);
    }

    @Override
    protected void registerAbilityGoals() {
        this.goalSelector.addGoal(1, new AbilityGoal(this, BOUNCE, 60, 2.0, 8.0, 6, true));
    }

    @Override
    public boolean causeFallDamage(final double fallDistance, final float damageModifier, final DamageSource damageSource) {
        return false; // bouncy — ignores fall damage
    }

    @Override
    public void performAbility(final ServerLevel world, final LivingEntity target) {
        leapStrike(target, 0.8, 0.65, 4.0f, 0.4);
        playSoundAt(world, SoundEvents.SLIME_JUMP, 1.0f, 1.2f);
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.SLIME_SQUISH_SMALL;
    }

    @Override
    protected SoundEvent getHurtSound(final DamageSource source) {
        return SoundEvents.SLIME_HURT_SMALL;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.SLIME_DEATH_SMALL;
    }
}
