/*
 * Defines a heavy boss mob with three numbered abilities that all share ability-goal priority 1,
 * each goal with its own numbers. The burrow is split in two: onAbilityStart raises dust and a
 * digging sound at the worm's starting spot, then performAbility moves it onto the target and hits
 * the area. Acid reuses one projectile spec, and the swallow drags the foe in before dealing fixed
 * damage.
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
 * Colossal Worm — the big brute. It {@link #BURROW submerges} toward the foe
 * and surfaces beside them with a crushing burst, spits {@link #ACID} from
 * range, and {@link #SWALLOW swallows} an adjacent foe.
 */
public class ColossalWorm extends VersusMonster {

    /** Burrows to the target and erupts dealing area damage. */
    public static final int BURROW = 0;

    /** Spits a poisoning slime ball from range. */
    public static final int ACID = 1;

    /** Pulls in an adjacent enemy, dealing {@link #SWALLOW_DAMAGE}. */
    public static final int SWALLOW = 2;

    /** Direct damage per swallow. */
    public static final float SWALLOW_DAMAGE = 12.0f;

    /**
     * Shared by every spit. A hit adds Poison at amplifier 1, Poison II, for 100 ticks, five
     * seconds, and the ball trails slime particles.
     */
    private static final VersusProjectile.Spec ACID_SPIT = VersusProjectile.Spec
            .magic(Items.SLIME_BALL, 7.0f, 1.2f)
            .effect(new MobEffectInstance(MobEffects.POISON, 100, 1))
            .trail(ParticleTypes.ITEM_SLIME);

    public ColossalWorm(EntityType<? extends ColossalWorm> type, Level level) {
        super(type, level);
    }

    /**
     * Knockback resistance of 1.0 is the attribute's full value, so ordinary knockback does not
     * move the worm.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return VersusMonster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 200.0)
                .add(Attributes.MOVEMENT_SPEED, 0.22)
                .add(Attributes.ATTACK_DAMAGE, 14.0)
                .add(Attributes.ARMOR, 8.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.FOLLOW_RANGE, 40.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new AbilityGoal(this, BURROW, 160, 4.0, 16.0, 16, true));
        goalSelector.addGoal(1, new AbilityGoal(this, ACID, 70, 3.0, 14.0, 10, true));
        goalSelector.addGoal(1, new AbilityGoal(this, SWALLOW, 130, 0.0, 6.0, 10, true));
    }

    @Override
    public int getAbilityAnimationDuration(int ability) {
        // Both ACID and SWALLOW get 20 ticks; only BURROW uses 30.
        return ability == BURROW ? 30 : 20;
    }

    @Override
    public void onAbilityStart(ServerLevel level, LivingEntity target, int ability) {
        // Only the burrow has a start-up effect; other ids start silently. These particles spawn
        // where the worm stands before it moves.
        if (ability == BURROW) {
            level.sendParticles(ParticleTypes.POOF, getX(), getY() + 0.3, getZ(),
                    30, 1.0, 0.2, 1.0, 0.03);
            playSoundAt(level, SoundEvents.ROOTED_DIRT_BREAK, 2.0f, 0.4f);
        }
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int ability) {
        switch (ability) {
            case BURROW -> {
                // Erupt at the foe's feet with a crushing area hit.
                teleportTo(target.getX(), target.getY(), target.getZ());
                // hitAround is called after teleportTo, so any position it reads is already the
                // foe's, not the spot where the worm burrowed.
                hitAround(level, 3.5, 10.0f, 0.6, 1.0, null);
                // Also read after the move, so the explosion puffs mark the landing spot.
                level.sendParticles(ParticleTypes.EXPLOSION, getX(), getY() + 0.5, getZ(),
                        3, 0.8, 0.3, 0.8, 0.0);
                playSoundAt(level, SoundEvents.RAVAGER_ROAR, 1.5f, 0.6f);
            }
            case ACID -> {
                shoot(level, target, ACID_SPIT, 0f);
                playSoundAt(level, SoundEvents.LLAMA_SPIT, 1.2f, 0.5f);
            }
            case SWALLOW -> {
                // The pull happens before the hit and does not depend on it, so the foe is dragged
                // in even if the damage is refused.
                pull(target, 1.5, 0.2);
                // Uses a mob-attack source from this worm and the fixed SWALLOW_DAMAGE of 12, not
                // the ATTACK_DAMAGE attribute of 14.
                target.hurtServer(level, damageSources().mobAttack(this), SWALLOW_DAMAGE);
                playSoundAt(level, SoundEvents.EVOKER_FANGS_ATTACK, 1.5f, 0.6f);
            }
            // Unknown ids fall through and do nothing.
            default -> { }
        }
    }

    /**
     * Halves the base pitch for a deep voice.
     */
    @Override public float getVoicePitch() { return super.getVoicePitch() * 0.5f; }
    @Override protected SoundEvent getAmbientSound() { return SoundEvents.RAVAGER_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.RAVAGER_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.RAVAGER_DEATH; }
}
