/*
 * Defines a ranged support monster with two abilities, BOMB and HEAL, and no melee attack. Two
 * AbilityGoals at equal priority drive the abilities, and a KeepDistanceGoal at lower priority
 * holds the shaman away from its target. canUseAbility allows the heal only when a hurt ally is
 * within HEAL_RADIUS. performAbility then either fires the SPORE_BOMB projectile or heals every
 * ally in that radius by HEAL_AMOUNT.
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
 * Spore Shaman — squishy support: poison-spore bombs and healing spores that
 * mend nearby allies. Stands well back.
 */
public class SporeShaman extends VersusMonster {

    public static final int BOMB = 0;
    public static final int HEAL = 1;

    /**
     * Health points restored per cast to each ally in range; 4.0 equals two hearts.
     */
    public static final float HEAL_AMOUNT = 4.0f;
    private static final double HEAL_RADIUS = 8.0;

    private static final VersusProjectile.Spec SPORE_BOMB =
            VersusProjectile.Spec.boulder(Items.BROWN_MUSHROOM, 4.0f, 0.9f, 2.5)
                    .effect(new MobEffectInstance(MobEffects.POISON, 80, 0))
                    .trail(ParticleTypes.SNEEZE);

    public SporeShaman(EntityType<? extends SporeShaman> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 32.0)
                .add(Attributes.MOVEMENT_SPEED, 0.26)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new AbilityGoal(this, BOMB, 70, 3.0, 14.0, 8, true));
        goalSelector.addGoal(1, new AbilityGoal(this, HEAL, 160, 0.0, 20.0, 10, true));
        // Priority 2 ranks this movement goal below both ability goals.
        goalSelector.addGoal(2, new KeepDistanceGoal(this, 4.0, 10.0, 1.0));
    }

    @Override protected boolean usesMeleeAttack() { return false; }

    @Override
    public boolean canUseAbility(int ability) {
        // Healing is only worth casting when some ally is hurt.
        return ability != HEAL || level() instanceof ServerLevel level
                && alliesAround(level, HEAL_RADIUS).stream().anyMatch(ally -> ally.getHealth() < ally.getMaxHealth());
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int ability) {
        // Any id other than BOMB falls through to the heal below.
        if (ability == BOMB) {
            shoot(level, target, SPORE_BOMB, 0f);
            playSoundAt(level, SoundEvents.PUFFER_FISH_BLOW_OUT, 1.0f, 0.8f);
            return;
        }

        // Heals every ally in range, including unhurt ones; this class checks for hurt allies only
        // in canUseAbility.
        for (LivingEntity ally : alliesAround(level, HEAL_RADIUS)) {
            ally.heal(HEAL_AMOUNT);
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                    ally.getX(), ally.getY() + ally.getBbHeight(), ally.getZ(), 8, 0.4, 0.4, 0.4, 0.0);
        }
        ring(level, ParticleTypes.SNEEZE, 3.0, 24);
        playSoundAt(level, SoundEvents.BREWING_STAND_BREW, 1.0f, 1.2f);
    }

    /**
     * Voice pitch at 80 percent of the base.
     */
    @Override public float getVoicePitch() { return super.getVoicePitch() * 0.8f; }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.WITCH_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.WITCH_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.WITCH_DEATH; }
}
