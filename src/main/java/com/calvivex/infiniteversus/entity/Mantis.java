/*
 * Defines a melee mob whose one ability is an area slash. A priority-1 goal fires it when the
 * target is within SCYTHE_REACH, and performAbility hits everything in that same radius, with
 * sweep particles and sound. Using one constant for both the trigger range and the hit radius
 * keeps the two from drifting apart.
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
 * Mantis — a jungle ambusher with two scythe arms. Its scythe flurry cuts everything close by.
 */
public class Mantis extends VersusMonster {
    /**
     * This constant is shared by the goal and hitAround, so a target close enough to start the
     * flurry is also inside its hit radius.
     */
    private static final double SCYTHE_REACH = 3.0;

    public Mantis(EntityType<? extends Mantis> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 36.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.ATTACK_DAMAGE, 6.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // The cut lands halfway through the animation, as the right scythe hands over to the left.
        goalSelector.addGoal(1, new AbilityGoal(this, 80, 0.0, SCYTHE_REACH, 10, true));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // Deals 7 damage with a light 0.5 push and no status effect to everything within
        // SCYTHE_REACH.
        hitAround(level, SCYTHE_REACH, 7.0f, 0.5, 0.1, null);
        // Four sweep particles spread about a block each way at chest height show the arc of the
        // cut.
        level.sendParticles(ParticleTypes.SWEEP_ATTACK, getX(), getY() + 1.0, getZ(), 4, 1.0, 0.3, 1.0, 0.0);
        playSoundAt(level, SoundEvents.PLAYER_ATTACK_SWEEP, 1.0f, 1.3f);
    }

    @Override
    public float getVoicePitch() {
        // Multiplying by 1.2 raises the borrowed spider voice.
        return super.getVoicePitch() * 1.2f;
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.SPIDER_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.SPIDER_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.SPIDER_DEATH; }
}
