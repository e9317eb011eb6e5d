/*
 * Defines a small hovering support monster with two abilities dispatched by id: a heal for allies
 * within 6 blocks and a projectile that carries a levitation effect. Both ability goals share
 * priority 1. A KeepDistanceGoal at priority 2 keeps the fairy at range, since it has no melee
 * attack. performAbility sends HEAL to the healing loop and every other id to the shot.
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
 * Fairy — tiny ranged support: Dust Bolt projectile and a Mend heal around
 * friends.
 */
public class Fairy extends VersusMonster {

    public static final int DUST = 0, HEAL = 1;

    /**
     * Health restored to each ally per cast, which is one and a half hearts.
     */
    private static final float HEAL_AMOUNT = 3f;
    private static final VersusProjectile.Spec FAIRY_DUST = VersusProjectile.Spec
            .magic(Items.GLOWSTONE_DUST, 3f, 1.2f)
            .effect(new MobEffectInstance(MobEffects.LEVITATION, 20, 0))
            .trail(ParticleTypes.END_ROD);

    public Fairy(EntityType<? extends Fairy> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 16.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.ATTACK_DAMAGE, 2.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // The heal goal is added before the dust goal at the same priority.
        goalSelector.addGoal(1, new AbilityGoal(this, HEAL, 140, 0, 16, 10, true));
        goalSelector.addGoal(1, new AbilityGoal(this, DUST, 50, 2.0, 14, 6, true));
        goalSelector.addGoal(2, new KeepDistanceGoal(this, 4.0, 9.0, 1.0));
    }

    @Override
    protected boolean usesMeleeAttack() {
        return false;
    }

    @Override
    protected boolean hovers() {
        return true;
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        if (id == HEAL) {
            // Heals each entity that alliesAround returns. With no allies in range, only the burst
            // at the fairy and the sound play.
            for (LivingEntity ally : alliesAround(level, 6.0)) {
                ally.heal(HEAL_AMOUNT);
                // These particles appear at the top of each healed ally's bounding box.
                level.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                        ally.getX(), ally.getY() + ally.getBbHeight(), ally.getZ(),
                        6, 0.3, 0.3, 0.3, 0);
            }
            level.sendParticles(ParticleTypes.END_ROD,
                    getX(), getY() + 0.4, getZ(), 20, 1.2, 0.6, 1.2, 0.04);
            playSoundAt(level, SoundEvents.AMETHYST_BLOCK_CHIME, 1.5f, 1.8f);
        } else {
            // Any id other than HEAL, including DUST, fires a single shot with no yaw offset.
            shoot(level, target, FAIRY_DUST, 0f);
            playSoundAt(level, SoundEvents.AMETHYST_CLUSTER_HIT, 1.0f, 1.6f);
        }
    }

    /**
     * Raises the parent's pitch by 30 percent.
     */
    @Override public float getVoicePitch() { return super.getVoicePitch() * 1.3f; }
    @Override protected SoundEvent getAmbientSound() { return SoundEvents.ALLAY_AMBIENT_WITHOUT_ITEM; }
    @Override protected SoundEvent getHurtSound(DamageSource s) { return SoundEvents.ALLAY_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.ALLAY_DEATH; }
}
