/*
 * Defines an armored monster with two abilities that are selected by an integer id.
 * registerAbilityGoals creates one AbilityGoal for each id, each with its own numbers. When a goal
 * fires, it passes its id back into performAbility, which branches on it. The id constants are the
 * shared key between goal registration and dispatch, so the two must stay in step.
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
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Dark Crystal Golem — crystalline tank with two abilities:
 * Shard Burst radial fire, and Spike Slam, a damaging slow on its target.
 */
public class DarkCrystalGolem extends VersusMonster {

    /**
     * These ability ids are handed to AbilityGoal and then compared in performAbility.
     */
    public static final int SHARDS = 0, SPIKES = 1;

    private static final VersusProjectile.Spec SHARD = VersusProjectile.Spec
            .magic(Items.AMETHYST_SHARD, 4f, 1.3f)
            .trail(ParticleTypes.WITCH);

    public DarkCrystalGolem(EntityType<? extends DarkCrystalGolem> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 62.0)
                .add(Attributes.MOVEMENT_SPEED, 0.22)
                .add(Attributes.ATTACK_DAMAGE, 7.0)
                .add(Attributes.ARMOR, 10.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.8)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // Both goals share priority 1; they differ only in their id and their numeric arguments.
        goalSelector.addGoal(1, new AbilityGoal(this, SHARDS, 90, 0, 10, 10, true));
        goalSelector.addGoal(1, new AbilityGoal(this, SPIKES, 110, 2.0, 12, 12, true));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        // Any id other than SHARDS falls to the else branch, so SPIKES and any unknown id both run
        // Spike Slam.
        if (id == SHARDS) {
            // radial burst
            for (int i = 0; i < 8; i++) {
                // The offsets 0, 45, 90 and so on up to 315 space the eight shards evenly over a
                // full turn, so the burst leaves in every direction wherever the target stands.
                shoot(level, target, SHARD, i * 45f);
            }
            playSoundAt(level, SoundEvents.AMETHYST_CLUSTER_BREAK, 1.2f, 0.8f);
        } else {
            // spikes erupt under the target
            target.hurtServer(level, damageSources().mobAttack(this), 6f);
            // A duration of 60 ticks is three seconds, and amplifier 4 means Slowness V. The golem
            // is recorded as the source of the effect.
            target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 60, 4), this);
            // These particles are centered on the target's feet, not on the golem: first 30 portal
            // particles, then 15 crits spread around the target.
            level.sendParticles(ParticleTypes.REVERSE_PORTAL,
                    target.getX(), target.getY() + 0.3, target.getZ(), 30, 0.5, 0.6, 0.5, 0.05);
            level.sendParticles(ParticleTypes.CRIT,
                    target.getX(), target.getY() + 0.5, target.getZ(), 15, 0.4, 0.5, 0.4, 0.2);
            playSoundAt(level, SoundEvents.AMETHYST_BLOCK_BREAK, 1.5f, 0.6f);
        }
    }

    /**
     * Scales whatever pitch the parent computes by 0.6, so every sound from this mob plays lower.
     */
    @Override public float getVoicePitch() { return super.getVoicePitch() * 0.6f; }
    @Override protected SoundEvent getAmbientSound() { return SoundEvents.AMETHYST_BLOCK_CHIME; }
    @Override protected SoundEvent getHurtSound(DamageSource s) { return SoundEvents.AMETHYST_BLOCK_HIT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.AMETHYST_BLOCK_BREAK; }
}
