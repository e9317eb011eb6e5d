/*
 * Defines a fast fire-themed mob with two sources of fire: a breath ability driven by one
 * AbilityGoal and a bite that sets targets alight. performAbility calls breathCone toward the
 * target with flame particles, and onMeleeHit, when the base class calls it, ignites the target
 * for BITE_FIRE_TICKS. It uses hoglin sounds at a raised pitch.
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

public class Hellhound extends VersusMonster {

    public static final int BREATH = 0;

    /**
     * 60 ticks, which is 3 seconds of burning per bite.
     */
    public static final int BITE_FIRE_TICKS = 60;

    public Hellhound(final EntityType<? extends Hellhound> type, final Level world) {
        super(type, world);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 34.0)
                .add(Attributes.MOVEMENT_SPEED, 0.33)
                .add(Attributes.ATTACK_DAMAGE, 5.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        this.goalSelector.addGoal(1, new AbilityGoal(this, BREATH, 80, 0, 5.0, 8, true));
    }

    @Override
    public void performAbility(final ServerLevel world, final LivingEntity target) {
        breathCone(world, target, 5.0, 30.0f, 5.0f, null, 80, ParticleTypes.FLAME);
        playSoundAt(world, SoundEvents.BLAZE_SHOOT, 1.0f, 0.7f);
    }

    @Override
    protected void onMeleeHit(final ServerLevel world, final LivingEntity target, final float damageDealt) {
        // damageDealt is not used, so each call sets the same 60-tick burn regardless of how hard
        // the hit was.
        target.igniteForTicks(BITE_FIRE_TICKS);
    }

    @Override
    public float getVoicePitch() {
        // 1.3 times the inherited pitch, so 1.0 becomes 1.3.
        return super.getVoicePitch() * 1.3f;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.HOGLIN_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(final DamageSource source) {
        return SoundEvents.HOGLIN_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.HOGLIN_DEATH;
    }
}
