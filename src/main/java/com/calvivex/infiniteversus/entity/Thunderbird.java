/*
 * Defines a hovering monster whose ability strikes up to three nearby enemies instead of shooting
 * its target. performAbility gathers enemies within 14 blocks, sorts them nearest first, and
 * smites and slows the first three. The target argument plays no part in that choice. This
 * ability's animation lasts 22 ticks.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;

import java.util.Comparator;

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
 * Thunderbird — high health and a targeted storm that smites the three nearest
 * enemies and briefly slows them.
 */
public class Thunderbird extends VersusMonster {

    /**
     * Maximum number of enemies struck per storm. If fewer enemies are in range, only those are
     * struck; if none are, only the thunder sound plays.
     */
    private static final int STRIKES = 3;
    private static final float STRIKE_DAMAGE = 7.0f;

    public Thunderbird(EntityType<? extends Thunderbird> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
            .add(Attributes.MAX_HEALTH, 110.0)
            .add(Attributes.MOVEMENT_SPEED, 0.3)
            .add(Attributes.ATTACK_DAMAGE, 9.0)
            .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new AbilityGoal(this, 120, 0.0, 14.0, 10, true));
    }

    @Override
    protected boolean hovers() {
        return true;
    }

    @Override
    public int getAbilityAnimationDuration() {
        return 22;
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // Sorting by squared distance gives the same order as true distance without taking square
        // roots. With enemies at 3, 6, 9 and 13 blocks, only the three nearest are struck, and the
        // one at 13 is spared.
        enemiesAround(level, 14.0).stream()
            .sorted(Comparator.comparingDouble(this::distanceToSqr))
            .limit(STRIKES)
            .forEach(enemy -> {
                smite(level, enemy, STRIKE_DAMAGE);
                // Slowness II (amplifier 1) for 20 ticks, one second, with this Thunderbird
                // credited as the source.
                enemy.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 20, 1), this);
            });
        playSoundAt(level, SoundEvents.LIGHTNING_BOLT_THUNDER, 0.8f, 1.2f);
    }

    @Override
    public float getVoicePitch() {
        return super.getVoicePitch() * 0.6f;
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.PHANTOM_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource damageSource) { return SoundEvents.PHANTOM_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.PHANTOM_DEATH; }
}
