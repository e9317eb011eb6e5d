/*
 * Defines a melee monster with two ability goals, a charge and a flame arc, plus burning melee
 * hits. The goals registered in registerAbilityGoals hand an ability index back to performAbility,
 * which acts only on FLAME_ARC and leaves the charge to ChargeGoal. onMeleeHit adds fire to every
 * landed melee blow, and the three sound getters give it wither skeleton sounds.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;
import com.calvivex.infiniteversus.entity.ai.ChargeGoal;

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
 * HellKnight — a melee brute that charges at its target and sets it on fire with melee hits.
 *
 * Abilities:
 *   0 CHARGE     — dash at the target (ChargeGoal).
 *   1 FLAME_ARC  — short flame sweep.
 */
public class Hellknight extends VersusMonster {

    /**
     * These indices are passed to the goals and come back as the ability argument of
     * performAbility, so renumbering only one side would stop the flame arc from firing.
     */
    public static final int CHARGE = 0;
    public static final int FLAME_ARC = 1;

    public Hellknight(EntityType<? extends Hellknight> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 58.0)
                .add(Attributes.MOVEMENT_SPEED, 0.26)
                .add(Attributes.ATTACK_DAMAGE, 7.0)
                .add(Attributes.ARMOR, 10.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.5)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // The flame arc gets priority 1, ahead of the charge at priority 2. In the goal selector a
        // lower number means a higher priority.
        goalSelector.addGoal(1, new AbilityGoal(this, FLAME_ARC, 70, 0, 4, 8, true));
        // ChargeGoal carries out the dash itself with the blaze-shoot sound. performAbility
        // returns early for CHARGE, so this class adds no further effect to it.
        goalSelector.addGoal(2, new ChargeGoal(this, CHARGE, 140, 0.75, 9.0F, 1.4, SoundEvents.BLAZE_SHOOT));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int ability) {
        // Any index other than FLAME_ARC, including CHARGE, does nothing here.
        if (ability != FLAME_ARC) {
            return;
        }
        // Flame sweep ahead of the knight.
        breathCone(level, target, 3.5, 70, 7.0F, null, 80, ParticleTypes.FLAME);

        // The sweep particles and sound are cosmetic; the damage and fire come from breathCone
        // above.
        level.sendParticles(ParticleTypes.SWEEP_ATTACK, getX(), getY() + 1.2, getZ(), 3, 1.0, 0.2, 1.0, 0.0);
        playSoundAt(level, SoundEvents.PLAYER_ATTACK_SWEEP, 1.2F, 0.7F);
    }

    @Override
    protected void onMeleeHit(ServerLevel level, LivingEntity target, float damage) {
        // igniteForTicks counts game ticks, so 40 ticks keep the target burning for two seconds at
        // 20 ticks per second.
        target.igniteForTicks(40);
    }

    // ---------------------------------------------------------------- sounds

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.WITHER_SKELETON_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return SoundEvents.WITHER_SKELETON_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.WITHER_SKELETON_DEATH;
    }
}
