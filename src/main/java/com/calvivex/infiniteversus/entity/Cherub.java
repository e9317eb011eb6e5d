/*
 * Defines a fragile hovering support mob that never melees. It fires a glowing arrow at targets
 * and, when an ally near it is hurt, heals each mob that alliesAround returns for HEAL_RADIUS.
 * Both ability goals share priority 1, and a KeepDistanceGoal at priority 2 handles positioning.
 * canUseAbility and performAbility both query alliesAround with the same radius, so the gate and
 * the heal look at the same set of mobs.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;
import com.calvivex.infiniteversus.entity.ai.KeepDistanceGoal;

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
 * Cherub — a hovering healer. Its {@link #HEAL heal pulse} mends nearby
 * allies. Keeps its distance and shoots a glowing light arrow.
 */
public class Cherub extends VersusMonster {

    /** Glowing light arrow that keeps it at range. */
    public static final int ARROW = 0;

    /** Mends wounded allies within {@link #HEAL_RADIUS blocks}. */
    public static final int HEAL = 1;

    /** Health restored to each ally by a {@link #HEAL} pulse. */
    public static final float HEAL_AMOUNT = 3.0F;

    /**
     * Shared by the heal gate and the heal loop so that both consider the same allies.
     */
    private static final double HEAL_RADIUS = 6.0;

    /**
     * Built once and reused for every shot. A hit adds Glowing at amplifier 0 for 60 ticks, three
     * seconds, and the arrow leaves an end-rod trail.
     */
    private static final VersusProjectile.Spec LIGHT_ARROW = VersusProjectile.Spec
            .magic(Items.SPECTRAL_ARROW, 3.0f, 1.6f)
            .effect(new MobEffectInstance(MobEffects.GLOWING, 60, 0))
            .trail(ParticleTypes.END_ROD);

    public Cherub(EntityType<? extends Cherub> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return VersusMonster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 16.0)
                .add(Attributes.MOVEMENT_SPEED, 0.28)
                .add(Attributes.ATTACK_DAMAGE, 2.0)
                .add(Attributes.FOLLOW_RANGE, 24.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // Arrow and heal share priority 1, so neither outranks the other. Which one runs is left
        // to the goal selector and each goal's own checks.
        goalSelector.addGoal(1, new AbilityGoal(this, ARROW, 50, 3.0, 14.0, 8, true));
        goalSelector.addGoal(1, new AbilityGoal(this, HEAL, 120, 0.0, 20.0, 10, true));
        goalSelector.addGoal(2, new KeepDistanceGoal(this, 3.0, 9.0, 1.0));
    }

    @Override
    protected boolean usesMeleeAttack() { return false; }

    @Override
    protected boolean hovers() { return true; }

    /**
     * For HEAL this is false outside a ServerLevel, because the pattern match fails and the ally
     * list is never fetched. An ally counts as wounded at any health below its max, so even half a
     * point missing allows the pulse. Ids other than HEAL pass unconditionally.
     */
    @Override
    public boolean canUseAbility(int ability) {
        // Heal only when some ally in range is wounded.
        return ability != HEAL || (level() instanceof ServerLevel level
                && alliesAround(level, HEAL_RADIUS).stream()
                .anyMatch(ally -> ally.getHealth() < ally.getMaxHealth()));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int ability) {
        if (ability == ARROW) {
            shoot(level, target, LIGHT_ARROW, 0f);
            playSoundAt(level, SoundEvents.AMETHYST_BLOCK_CHIME, 1.0f, 1.6f);
            // Returning here keeps a shot from also running the heal loop below.
            return;
        }
        // Any id other than ARROW runs the heal. Each ally gets HEAL_AMOUNT, 3 health or one and a
        // half hearts, whatever its current health, and heal keeps the result from exceeding max
        // health.
        for (LivingEntity ally : alliesAround(level, HEAL_RADIUS)) {
            ally.heal(HEAL_AMOUNT);
            // Three heart particles at the top of each healed ally's bounding box mark who was
            // mended.
            level.sendParticles(ParticleTypes.HEART, ally.getX(),
                    ally.getY() + ally.getBbHeight(), ally.getZ(), 3, 0.3, 0.3, 0.3, 0.0);
        }
        // Plays once per pulse, after the loop, even if the ally list came back empty.
        playSoundAt(level, SoundEvents.AMETHYST_BLOCK_CHIME, 1.2f, 1.2f);
    }

    @Override public float getVoicePitch() { return super.getVoicePitch() * 1.2f; }
    @Override protected SoundEvent getAmbientSound() { return SoundEvents.ALLAY_AMBIENT_WITH_ITEM; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.ALLAY_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.ALLAY_DEATH; }
}
