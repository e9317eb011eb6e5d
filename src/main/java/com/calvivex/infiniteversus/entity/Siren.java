/*
 * Defines a ranged water enemy with no melee that uses a slowing pull song and a water-jet
 * projectile, while KeepDistanceGoal holds it back from its target. performAbility treats SONG as
 * the only special case; any other id fires the WATER projectile.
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
 * Siren: a water-jet shot and a song that pulls in and slows nearby enemies.
 */
public class Siren extends VersusMonster {
    public Siren(EntityType<? extends Siren> type, Level level) {
        super(type, level);
    }

    public static final int SONG = 0, JET = 1;

    private static final double SONG_RADIUS = 12;

    /**
     * Built once and shared by every shot, layering knockback and a splash trail onto a magic
     * projectile spec.
     */
    private static final VersusProjectile.Spec WATER = VersusProjectile.Spec
            .magic(Items.HEART_OF_THE_SEA, 6f, 1.6f)
            .knockback(1.0)
            .trail(ParticleTypes.SPLASH);

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 46)
                .add(Attributes.MOVEMENT_SPEED, 0.26)
                .add(Attributes.ATTACK_DAMAGE, 5)
                .add(Attributes.FOLLOW_RANGE, 32);
    }

    @Override
    protected void registerAbilityGoals() {
        // Both ability goals share priority 1, ahead of keeping distance at 2.
        goalSelector.addGoal(1, new AbilityGoal(this, SONG, 140, 3, 12, 14, true));
        goalSelector.addGoal(1, new AbilityGoal(this, JET, 60, 3, 12, 8, true));
        goalSelector.addGoal(2, new KeepDistanceGoal(this, 4, 9, 1));
    }

    @Override protected boolean usesMeleeAttack() { return false; }
    /**
     * Lets the Siren stay underwater without drowning.
     */
    @Override public boolean canBreatheUnderwater() { return true; }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int abilityId) {
        if (abilityId == SONG) {
            // Every enemy within 12 blocks is pulled toward the Siren and given Slowness II for 80
            // ticks (4 seconds). With no enemies in range, only the Siren's own notes and sound
            // play.
            for (LivingEntity entity : enemiesAround(level, SONG_RADIUS)) {
                pull(entity, 1.0, 0.1);
                entity.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 80, 1), this);
                level.sendParticles(ParticleTypes.NOTE, entity.getX(), entity.getY() + entity.getBbHeight() + 0.3,
                        entity.getZ(), 3, 0.3, 0.2, 0.3, 0.5);
            }
            level.sendParticles(ParticleTypes.NOTE, getX(), getY() + 2.2, getZ(), 10, 0.8, 0.4, 0.8, 0.5);
            // NOTE_BLOCK_HARP is a holder, so value() unwraps the sound event.
            playSoundAt(level, SoundEvents.NOTE_BLOCK_HARP.value(), 1.5f, 0.8f);
        } else {
            // Reached by JET and by any unknown id alike.
            shoot(level, target, WATER, 0f);
            playSoundAt(level, SoundEvents.BUCKET_EMPTY, 1f, 1.2f);
        }
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.DOLPHIN_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.DOLPHIN_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.DOLPHIN_DEATH; }
}
