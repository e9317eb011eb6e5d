/*
 * Defines a melee monster with two abilities, addressed by the ids CHARGE and HEAL.
 * registerAbilityGoals hands those ids to its goals. canUseAbility holds the heal back until an
 * ally in range is hurt. performAbility then heals every ally within HEAL_RADIUS.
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
 * Unicorn — a neutral fairy-forest steed. It charges horn first, and its healing light mends
 * itself and its wounded allies.
 */
public class Unicorn extends VersusMonster {
    /**
     * Ability ids. The goals below, canUseAbility and performAbility must all agree on these
     * values.
     */
    public static final int CHARGE = 0;
    public static final int HEAL = 1;

    /**
     * Both the readiness check and the heal scan this same radius, so any wounded ally that
     * unlocks the heal is also one it reaches.
     */
    private static final double HEAL_RADIUS = 8.0;
    /**
     * Eight health points, or four hearts, per ally on each cast.
     */
    private static final float HEAL_AMOUNT = 8.0f;

    public Unicorn(EntityType<? extends Unicorn> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 105.0)
                .add(Attributes.MOVEMENT_SPEED, 0.32)
                .add(Attributes.ATTACK_DAMAGE, 9.0)
                .add(Attributes.ARMOR, 4.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.5)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // Lower numbers run first in the goal selector, so the charge wins when both goals could
        // start.
        goalSelector.addGoal(1, new ChargeGoal(this, CHARGE, 120, 0.85, 10.0f, 1.6, SoundEvents.HORSE_ANGRY));
        goalSelector.addGoal(2, new AbilityGoal(this, HEAL, 240, 0.0, 16.0, 12, true));
    }

    /** The healing light waits for a wounded ally (the unicorn counts as one). */
    @Override
    public boolean canUseAbility(int ability) {
        // Abilities other than HEAL always pass. HEAL needs a server level and at least one ally
        // in range below its maximum health, so on the client it reports false.
        return ability != HEAL || (level() instanceof ServerLevel level
                && alliesAround(level, HEAL_RADIUS).stream().anyMatch(ally -> ally.getHealth() < ally.getMaxHealth()));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        if (id != HEAL) return;
        // Full-health allies are healed too; heal never raises health past the maximum.
        for (LivingEntity ally : alliesAround(level, HEAL_RADIUS)) {
            ally.heal(HEAL_AMOUNT);
            level.sendParticles(ParticleTypes.END_ROD, ally.getX(), ally.getY() + ally.getBbHeight(), ally.getZ(),
                    8, 0.3, 0.3, 0.3, 0.02);
        }
        // The chime plays once per cast, after all allies are healed.
        playSoundAt(level, SoundEvents.AMETHYST_BLOCK_RESONATE, 1.2f, 1.6f);
    }

    @Override
    public float getVoicePitch() {
        // Scales the parent's pitch by 1.2, so 1.0 becomes 1.2.
        return super.getVoicePitch() * 1.2f;
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.HORSE_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.HORSE_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.HORSE_DEATH; }
}
