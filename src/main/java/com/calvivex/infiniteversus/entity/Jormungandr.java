/*
 * Defines a three-ability sea serpent. registerAbilityGoals creates one AbilityGoal per index, and
 * performAbility switches on that index to run a poison breath cone, an area slam or a
 * single-target constrict. Every ability uses the same fixed animation length, and it can always
 * breathe underwater. The index constants link the goals to the switch, so a new ability needs a
 * new constant, goal and case.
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
import net.minecraft.world.level.Level;

/**
 * Jormungandr — a giant sea serpent that can breathe underwater.
 *
 * Abilities:
 *   0 VENOM     — toxic breath cone.
 *   1 TAIL      — slam that throws everything nearby away from it.
 *   2 CONSTRICT — pulls the target in, crushing and slowing it.
 */
public class Jormungandr extends VersusMonster {

    /**
     * These indices are passed to the goals and matched by the switch in performAbility, so each
     * must stay distinct.
     */
    public static final int VENOM = 0;
    public static final int TAIL = 1;
    public static final int CONSTRICT = 2;

    public Jormungandr(EntityType<? extends Jormungandr> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 240.0)
                .add(Attributes.MOVEMENT_SPEED, 0.24)
                .add(Attributes.ATTACK_DAMAGE, 15.0)
                .add(Attributes.ARMOR, 10.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.FOLLOW_RANGE, 40.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // All three goals share priority 1, so priority alone ranks none of them above the others.
        goalSelector.addGoal(1, new AbilityGoal(this, VENOM, 90, 0, 8, 12, true));
        goalSelector.addGoal(1, new AbilityGoal(this, TAIL, 100, 0, 5, 10, true));
        goalSelector.addGoal(1, new AbilityGoal(this, CONSTRICT, 140, 0, 8, 10, true));
    }

    @Override
    public boolean canBreatheUnderwater() {
        return true;
    }

    @Override
    public int getAbilityAnimationDuration(int ability) {
        // Ignores the ability argument and gives every ability 24.
        return 24;
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int ability) {
        switch (ability) {
            case VENOM -> {
                // The cone carries Poison II for 120 ticks.
                breathCone(level, target, 8.0, 30, 9.0F,
                        new MobEffectInstance(MobEffects.POISON, 120, 1), 0, ParticleTypes.SNEEZE);
                playSoundAt(level, SoundEvents.CREEPER_PRIMED, 1.5F, 0.5F);
            }
            case TAIL -> {
                // Passes null for the effect, so the slam adds no status effect.
                hitAround(level, 5.0, 10.0F, 1.6, 0.5, null);
                ring(level, ParticleTypes.SWEEP_ATTACK, 3.0, 12);
                playSoundAt(level, SoundEvents.PLAYER_ATTACK_SWEEP, 1.5F, 0.6F);
            }
            case CONSTRICT -> {
                // pull is called before hurtServer and regardless of its result, so the pull and
                // the Slowness below still apply even if the damage is refused.
                pull(target, 1.4, 0.2);
                target.hurtServer(level, damageSources().mobAttack(this), 6.0F);
                // Amplifier 3 is Slowness IV, and 80 ticks is four seconds.
                target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 80, 3), this);
                playSoundAt(level, SoundEvents.CREEPER_PRIMED, 1.5F, 0.7F);
            }
            // Unknown indices do nothing.
            default -> { }
        }
    }

    // ---------------------------------------------------------------- sounds

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.ELDER_GUARDIAN_AMBIENT_LAND;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return SoundEvents.ELDER_GUARDIAN_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.ELDER_GUARDIAN_DEATH;
    }
}
