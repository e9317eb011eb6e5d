/*
 * Defines a heavy two-ability brawler: a ground pound for close targets and a rock throw for
 * distant ones. Each ability is registered as its own goal with an id, and one performAbility
 * dispatches on that id. The pound goal has priority 1, so the goal selector, which runs lower
 * numbers first, prefers it when both could start. The throw covers the 5–14 block band.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Gorilla — a neutral jungle powerhouse. It pounds the ground to throw back everyone near it, and
 * hurls rocks at targets that stay away.
 */
public class Gorilla extends VersusMonster {
    /**
     * These ids are handed to the goals and matched in performAbility. Any id other than THROW
     * falls through to the pound.
     */
    public static final int POUND = 0;
    public static final int THROW = 1;

    /**
     * One static boulder spec is shared by every gorilla's throw, so a change here affects all of
     * them.
     */
    private static final VersusProjectile.Spec ROCK = VersusProjectile.Spec.boulder(Items.COBBLESTONE, 7.0f, 1.0f, 2.0);

    public Gorilla(EntityType<? extends Gorilla> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 55.0)
                .add(Attributes.MOVEMENT_SPEED, 0.28)
                .add(Attributes.ATTACK_DAMAGE, 7.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.5)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new AbilityGoal(this, POUND, 120, 0.0, 4.0, 12, true));
        // Rocks only for targets 5 blocks away or more; closer ones get pounded.
        goalSelector.addGoal(2, new AbilityGoal(this, THROW, 100, 5.0, 14.0, 12, true));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        if (id == THROW) {
            shoot(level, target, ROCK, 0.0f);
            playSoundAt(level, SoundEvents.WITCH_THROW, 1.0f, 0.5f);
            // Returning here keeps a throw from also running the pound below.
            return;
        }
        // Hits everything within 4 blocks, the same reach the pound goal uses, for 7 damage and no
        // status effect.
        hitAround(level, 4.0, 7.0f, 0.8, 0.6, null);
        level.sendParticles(ParticleTypes.EXPLOSION, getX(), getY() + 0.2, getZ(), 2, 1.0, 0.1, 1.0, 0.0);
        // A ring of 20 cloud particles with radius 3 marks the shockwave on the ground.
        ring(level, ParticleTypes.CLOUD, 3.0, 20);
        playSoundAt(level, SoundEvents.ANVIL_LAND, 0.8f, 0.6f);
    }

    @Override
    public float getVoicePitch() {
        // Multiplying by 1.2 raises the borrowed polar bear voice a little.
        return super.getVoicePitch() * 1.2f;
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.POLAR_BEAR_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.POLAR_BEAR_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.POLAR_BEAR_DEATH; }
}
