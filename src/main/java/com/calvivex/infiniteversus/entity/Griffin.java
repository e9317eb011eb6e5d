/*
 * Defines a hovering flyer with two abilities, each driven by its own AbilityGoal and routed to
 * performAbility by id. SCREECH affects everything around it through hitAround with a weakness
 * effect and a cloud ring, while every other id, DIVE included, takes the leap strike at the
 * target. Animation length also depends on the id, and the sound overrides reuse parrot and
 * phantom sounds.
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
import net.minecraft.world.level.Level;

public class Griffin extends VersusMonster {

    /**
     * Ability ids; performAbility only tests for SCREECH, so DIVE and any unknown id take the
     * leap-strike branch.
     */
    public static final int DIVE = 0;
    public static final int SCREECH = 1;

    public Griffin(final EntityType<? extends Griffin> type, final Level world) {
        super(type, world);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 52.0)
                .add(Attributes.MOVEMENT_SPEED, 0.32)
                .add(Attributes.ATTACK_DAMAGE, 7.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // Lower priority numbers rank first in the goal selector, so SCREECH (1) is ranked ahead
        // of DIVE (2) when both compete.
        this.goalSelector.addGoal(1, new AbilityGoal(this, SCREECH, 160, 0, 6.0, 8, true));
        this.goalSelector.addGoal(2, new AbilityGoal(this, DIVE, 100, 3.0, 12.0, 6, false));
    }

    @Override
    protected boolean hovers() {
        return true;
    }

    @Override
    public int getAbilityAnimationDuration(final int id) {
        // 16 for SCREECH; 20 for DIVE and for any other id.
        return id == SCREECH ? 16 : 20;
    }

    @Override
    public void performAbility(final ServerLevel world, final LivingEntity target, final int id) {
        if (id == SCREECH) {
            // Weakness lasts 80 ticks, 4 seconds, at amplifier 0, which is level I.
            hitAround(world, 6.0, 0, 0.8, 0.2, new MobEffectInstance(MobEffects.WEAKNESS, 80, 0));
            ring(world, ParticleTypes.CLOUD, 3.0, 20);
            playSoundAt(world, SoundEvents.PHANTOM_AMBIENT, 1.5f, 1.6f);
        } else {
            leapStrike(target, 1.1, 0.6, 6.0f, 1.1);
            playSoundAt(world, SoundEvents.PHANTOM_SWOOP, 1.0f, 0.9f);
        }
    }

    @Override
    public float getVoicePitch() {
        return super.getVoicePitch() * 0.7f;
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
