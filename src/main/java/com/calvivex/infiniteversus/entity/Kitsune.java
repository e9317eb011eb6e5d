/*
 * Defines an arcane monster with two abilities: a fox-fire volley, and an illusion that summons
 * more Kitsune through ModEntities.KITSUNE. The summoner link ties them together. onSummoned caps
 * a summoned copy's health at ILLUSION_HEALTH, and canUseAbility refuses ILLUSION to any Kitsune
 * whose getSummoner is non-null. Copies can therefore shoot fox fire but cannot summon further
 * copies.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;
import com.calvivex.infiniteversus.registry.ModEntities;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Kitsune — a nimble arcane fighter.
 *
 * Abilities:
 *   0 FOXFIRE  — triple volley of fox-fire orbs.
 *   1 ILLUSION — summons fragile copies of itself to harry the target for a while.
 *                The copies are Kitsune too, but cannot cast another illusion.
 */
public class Kitsune extends VersusMonster {

    /**
     * These indices are passed to the goals and checked in both canUseAbility and performAbility.
     */
    public static final int FOXFIRE = 0;
    public static final int ILLUSION = 1;

    /**
     * The health ceiling for a summoned copy: 8, which is four hearts, against the original's
     * maximum of 44.
     */
    private static final float ILLUSION_HEALTH = 8.0F;

    /**
     * One static spec is shared by all three orbs of every volley: a fire-charge projectile that
     * sets targets alight and trails soul-fire particles.
     */
    private static final VersusProjectile.Spec FOXFIRE_ORB = VersusProjectile.Spec
            .magic(Items.FIRE_CHARGE, 4.0F, 1.3F)
            .fire(60)
            .trail(ParticleTypes.SOUL_FIRE_FLAME);

    public Kitsune(EntityType<? extends Kitsune> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 44.0)
                .add(Attributes.MOVEMENT_SPEED, 0.32)
                .add(Attributes.ATTACK_DAMAGE, 5.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // The illusion goal is registered at priority 1, ahead of the fox-fire goal at 2.
        goalSelector.addGoal(1, new AbilityGoal(this, ILLUSION, 300, 0, 20, 10, true));
        goalSelector.addGoal(2, new AbilityGoal(this, FOXFIRE, 70, 3, 14, 6, true));
    }

    /**
     * Returns true for any ability other than ILLUSION, and true for ILLUSION only when
     * getSummoner is null.
     */
    @Override
    public boolean canUseAbility(int ability) {
        // Illusions fight but can never conjure more illusions.
        return ability != ILLUSION || getSummoner() == null;
    }

    /**
     * Math.min never raises health. A copy spawned at 44 drops to 8, and one already below 8 keeps
     * its value. Max health itself is not changed.
     */
    @Override
    protected void onSummoned(VersusMonster summoner) {
        // The duplicate is a fragile shimmer, not a full-strength spirit.
        setHealth(Math.min(getHealth(), ILLUSION_HEALTH));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int ability) {
        if (ability == ILLUSION) {
            // Summons copies of this same entity type, which are then limited by onSummoned and
            // canUseAbility.
            summon(level, ModEntities.KITSUNE, 2, 160, 2);
            level.sendParticles(ParticleTypes.POOF, getX(), getY() + 0.5, getZ(), 20, 0.8, 0.4, 0.8, 0.02);
            playSoundAt(level, SoundEvents.FOX_SCREECH, 1.0F, 1.2F);
            // The early return stops an illusion cast from also firing a volley.
            return;
        }
        // Three orbs at yaw values -8, 0 and +8, a tighter spread than the hydra's.
        for (float yaw : new float[] { -8.0F, 0.0F, 8.0F }) {
            shoot(level, target, FOXFIRE_ORB, yaw);
        }
        playSoundAt(level, SoundEvents.FIRECHARGE_USE, 1.0F, 1.4F);
    }

    // ---------------------------------------------------------------- sounds

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.FOX_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return SoundEvents.FOX_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.FOX_DEATH;
    }
}
