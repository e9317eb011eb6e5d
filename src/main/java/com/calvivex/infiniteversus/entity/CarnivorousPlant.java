/*
 * Defines a slow, sturdy mob with two abilities chosen by id. Seeds fires three poison SEED
 * projectiles in a fan. Snap pulls the target closer, bites it for SNAP_DAMAGE and slows it. Snap
 * is registered above seeds in priority, and the voice sounds are big dripleaf events.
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

/** Carnivorous Plant: a snap that pulls the target in and bites, plus a poison seed spread. */
public class CarnivorousPlant extends VersusMonster {
    /**
     * Ability ids; performAbility treats any id other than SEEDS as the snap.
     */
    public static final int SNAP = 0;
    public static final int SEEDS = 1;

    /**
     * Fixed bite damage of 6 points (3 hearts), passed as a constant rather than read from the
     * ATTACK_DAMAGE attribute.
     */
    private static final float SNAP_DAMAGE = 6f;
    /**
     * Shared by every seed shot: a melon-seed magic projectile that carries Poison II for 60 ticks
     * (3 seconds).
     */
    private static final VersusProjectile.Spec SEED =
            VersusProjectile.Spec.magic(Items.MELON_SEEDS, 3f, 1.3f)
                    .effect(new MobEffectInstance(MobEffects.POISON, 60, 1))
                    .trail(ParticleTypes.ITEM_SLIME);

    public CarnivorousPlant(EntityType<? extends CarnivorousPlant> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        // 0.20 movement speed is the slowest here, offset by 0.6 knockback resistance.
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 50.0)
                .add(Attributes.MOVEMENT_SPEED, 0.20)
                .add(Attributes.ATTACK_DAMAGE, 7.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.6)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // Snap at priority 1 outranks seeds at 2 in goalSelector.
        goalSelector.addGoal(1, new AbilityGoal(this, SNAP, 90, 2.5, 9.0, 8, true));
        goalSelector.addGoal(2, new AbilityGoal(this, SEEDS, 60, 4.0, 14.0, 6, true));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        if (id == SEEDS) {
            // Three seeds at -10, 0 and +10 spread, with the middle one aimed straight at the
            // target.
            for (float spread : new float[]{-10, 0, 10}) shoot(level, target, SEED, spread);
            playSoundAt(level, SoundEvents.LLAMA_SPIT, 1.0f, 0.8f);
        } else {
            pull(target, 1.3, 0.3);
            // The bite uses a mob-attack damage source that names this mob.
            target.hurtServer(level, damageSources().mobAttack(this), SNAP_DAMAGE);
            // Slowness II for 40 ticks (2 seconds), credited to this mob.
            target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 40, 1), this);
            // Fifteen composter particles burst around the target's body, one block above its
            // feet.
            level.sendParticles(ParticleTypes.COMPOSTER, target.getX(), target.getY() + 1.0,
                    target.getZ(), 15, 0.4, 0.4, 0.4, 0.02);
            playSoundAt(level, SoundEvents.EVOKER_FANGS_ATTACK, 1.0f, 0.7f);
        }
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.BIG_DRIPLEAF_TILT_UP; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.BIG_DRIPLEAF_TILT_DOWN; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.BIG_DRIPLEAF_BREAK; }
}
