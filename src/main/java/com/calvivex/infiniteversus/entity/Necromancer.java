/*
 * A ranged caster with two abilities chosen by id: SUMMON calls summon with GHOUL, and SHADOW_BOLT
 * fires the withering BOLT projectile. registerAbilityGoals registers an AbilityGoal for each id
 * plus a KeepDistanceGoal, and usesMeleeAttack is overridden to return false. The id given to each
 * goal comes back in onAbilityStart, getAbilityAnimationDuration and performAbility, which branch
 * on it.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;
import com.calvivex.infiniteversus.entity.ai.KeepDistanceGoal;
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
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Necromancer — a robed caster that stands off, hurls withering shadow bolts and raises ghouls.
 */
public class Necromancer extends VersusMonster {

    private static final int SUMMON = 0;

    private static final int SHADOW_BOLT = 1;

    /**
     * A hit applies Wither I (amplifier 0) for 80 ticks, four seconds, and the projectile leaves a
     * SOUL particle trail.
     */
    private static final VersusProjectile.Spec BOLT =
            VersusProjectile.Spec.magic(Items.ECHO_SHARD, 5.0F, 1.2F)
                    .effect(new MobEffectInstance(MobEffects.WITHER, 80, 0))
                    .trail(ParticleTypes.SOUL);

    public Necromancer(EntityType<? extends Necromancer> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 80.0)
                .add(Attributes.MOVEMENT_SPEED, 0.25)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.ARMOR, 2.0)
                .add(Attributes.FOLLOW_RANGE, 40.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // Priority 1 ranks above the KeepDistanceGoal's 2, since a lower number ranks higher in
        // the GoalSelector.
        goalSelector.addGoal(1, new AbilityGoal(this, SUMMON, 200, 0, 20.0, 20, true));
        goalSelector.addGoal(1, new AbilityGoal(this, SHADOW_BOLT, 50, 2.0, 20.0, 10, true));
        // It casts from range and keeps its distance instead of closing in.
        goalSelector.addGoal(2, new KeepDistanceGoal(this, 6.0, 14.0, 1.0));
    }

    /** No melee — a caster only ever casts. */
    @Override
    protected boolean usesMeleeAttack() {
        return false;
    }

    @Override
    public int getAbilityAnimationDuration(int id) {
        // Summoning animates for 30 ticks, and any other id for 16.
        return id == SUMMON ? 30 : 16;
    }

    /**
     * Only SUMMON gets a wind-up sound here; the bolt's sound plays in performAbility instead.
     */
    @Override
    public void onAbilityStart(ServerLevel level, LivingEntity target, int id) {
        // Announce the summon as the cast begins.
        if (id == SUMMON) {
            playSoundAt(level, SoundEvents.EVOKER_PREPARE_SUMMON, 1.2F, 0.7F);
        }
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        // Every id other than SUMMON falls into the bolt branch, so a new ability id would shoot a
        // bolt unless it gets its own case.
        if (id == SUMMON) {
            // Raise ghouls at its side.
            summon(level, ModEntities.GHOUL, 2, 400, 4);
            ring(level, ParticleTypes.SOUL_FIRE_FLAME, 2.0, 20);
        } else {
            shoot(level, target, BOLT, 0);
            playSoundAt(level, SoundEvents.WITHER_SHOOT, 0.6F, 1.6F);
        }
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.ILLUSIONER_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.ILLUSIONER_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.ILLUSIONER_DEATH;
    }

    /** A lower, grimmer voice. */
    @Override
    public float getVoicePitch() {
        // 0.7 of the parent's pitch, so a base of 1.0 becomes 0.7.
        return super.getVoicePitch() * 0.7F;
    }
}
