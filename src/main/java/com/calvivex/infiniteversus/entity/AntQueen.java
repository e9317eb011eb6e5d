/*
 * Defines a slow, heavily armoured monster with two abilities, each driven by its own AbilityGoal
 * that tags it with an id. When a goal fires, performAbility receives that id and either summons
 * soldier ants or sprays a poison cone at the target. getAbilityAnimationDuration gives the brood
 * a longer animation than the acid. Any id other than BROOD is handled as the acid spray.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;
import com.calvivex.infiniteversus.registry.ModEntities;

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

/**
 * Ant Queen — the swarm's mother. Her brood brings out soldier ants to fight for her, and she
 * sprays poisoning acid on anyone in front of her.
 */
public class AntQueen extends VersusMonster {
    /**
     * Ability ids, matching the model's swelling abdomen (0) and rearing head (1).
     */
    public static final int BROOD = 0;
    public static final int ACID = 1;

    public AntQueen(EntityType<? extends AntQueen> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 100.0)
                .add(Attributes.MOVEMENT_SPEED, 0.20)
                .add(Attributes.ATTACK_DAMAGE, 7.0)
                .add(Attributes.ARMOR, 6.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.6)
                .add(Attributes.FOLLOW_RANGE, 40.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // Both goals share priority 1. The brood accepts targets up to 20 blocks away, while the
        // acid only starts within 6, the same reach the cone is given in performAbility.
        goalSelector.addGoal(1, new AbilityGoal(this, BROOD, 240, 0.0, 20.0, 15, true));
        goalSelector.addGoal(1, new AbilityGoal(this, ACID, 100, 0.0, 6.0, 10, true));
    }

    @Override
    public int getAbilityAnimationDuration(int id) {
        // The brood animation lasts 30 ticks; the acid, and any other id, lasts 20.
        return id == BROOD ? 30 : 20;
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        if (id == BROOD) {
            // Three ants per brood, at most six alive, each lasting 400 ticks.
            summon(level, ModEntities.SOLDIER_ANT, 3, 400, 6);
            // Played after the summon, at pitch 0.6.
            playSoundAt(level, SoundEvents.BEEHIVE_EXIT, 1.5f, 0.6f);
            return;
        }
        // Poison II for 100 ticks in a 35-degree cone.
        breathCone(level, target, 6.0, 35.0f, 5.0f, new MobEffectInstance(MobEffects.POISON, 100, 1),
                0, ParticleTypes.ITEM_SLIME);
        // Played after the cone has been applied, at the same volume and pitch as the brood sound.
        playSoundAt(level, SoundEvents.LLAMA_SPIT, 1.5f, 0.6f);
    }

    @Override
    public float getVoicePitch() {
        // Halves whatever pitch the base class picks, so her ambient, hurt and death sounds play
        // an octave lower.
        return super.getVoicePitch() * 0.5f;
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.SILVERFISH_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.SILVERFISH_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.SILVERFISH_DEATH; }
}
