/*
 * Defines an armoured melee mob with a single ability: a leap that launches it at the target,
 * marked by crit particles and a mechanical click. It uses the single-ability forms of AbilityGoal
 * and performAbility, which take no ability id.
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
import net.minecraft.world.level.Level;

/**
 * Clockwork Soldier — a close-range fighter. Its only ability is a leaping
 * strike that throws it at the foe.
 */
public class ClockworkSoldier extends VersusMonster {

    public ClockworkSoldier(EntityType<? extends ClockworkSoldier> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return VersusMonster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 26.0)
                .add(Attributes.MOVEMENT_SPEED, 0.26)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.ARMOR, 4.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // The single leaping strike.
        goalSelector.addGoal(1, new AbilityGoal(this, 70, 2.5, 7.0, 8, true));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // The particles and sound that follow use the soldier's position as read after leapStrike
        // returns.
        leapStrike(target, 0.9, 0.25, 6.0f, 0.1);
        level.sendParticles(ParticleTypes.CRIT, getX(), getY() + 1.2, getZ(), 10, 0.3, 0.3, 0.3, 0.1);
        // CROSSBOW_LOADING_END is a holder, hence value(). The pitch of 0.8 lowers the click.
        playSoundAt(level, SoundEvents.CROSSBOW_LOADING_END.value(), 1.0f, 0.8f);
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.COMPARATOR_CLICK; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.COPPER_HIT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.COPPER_BREAK; }
}
