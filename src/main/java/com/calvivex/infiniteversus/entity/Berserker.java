/*
 * Defines a melee monster with one spinning area attack and a frenzy state. The AbilityGoal
 * triggers performAbility, which calls hitAround with a 3-block radius. Separately, aiStep checks
 * health once a second on the server and refreshes Speed and Strength while the monster is below
 * half health. It stores the result in the base class's empowered flag, which also limits the roar
 * to the moment the frenzy begins.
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
 * Berserker — a northern warrior. It spins with its axe to cut everyone around it, and below half
 * health it falls into a frenzy: faster and stronger until it heals.
 */
public class Berserker extends VersusMonster {

    public Berserker(EntityType<? extends Berserker> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 38.0)
                .add(Attributes.MOVEMENT_SPEED, 0.28)
                .add(Attributes.ATTACK_DAMAGE, 5.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.3)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // The 3.0 maximum range matches the 3.0 radius passed to hitAround below. They are
        // separate literals, so change both together.
        goalSelector.addGoal(1, new AbilityGoal(this, 100, 0.0, 3.0, 8, true));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        hitAround(level, 3.0, 6.0f, 0.7, 0.2, null);
        level.sendParticles(ParticleTypes.SWEEP_ATTACK, getX(), getY() + 1.0, getZ(), 5, 1.2, 0.2, 1.2, 0.0);
        playSoundAt(level, SoundEvents.PLAYER_ATTACK_SWEEP, 1.2f, 0.7f);
    }

    @Override
    public void aiStep() {
        // The base update always runs; the frenzy check after it is skipped on the client and on
        // 19 of every 20 ticks.
        super.aiStep();
        // Checked once a second on the server, like the oni's rage.
        if (!(level() instanceof ServerLevel level) || tickCount % 20 != 0) return;
        // Strictly below half: with 38 maximum health the frenzy starts under 19, and a Berserker
        // at exactly 19 is not frenzied.
        boolean frenzy = getHealth() < getMaxHealth() * 0.5f;
        if (frenzy) {
            // 40-tick buffs refreshed every 20 ticks, so they never lapse during the frenzy.
            addEffect(new MobEffectInstance(MobEffects.SPEED, 40, 0, false, false));
            addEffect(new MobEffectInstance(MobEffects.STRENGTH, 40, 0, false, false));
            // isEmpowered still holds the previous check's result here, so the roar plays only on
            // the check where the frenzy begins.
            if (!isEmpowered()) playSoundAt(level, SoundEvents.RAVAGER_ROAR, 0.8f, 1.4f);
            level.sendParticles(ParticleTypes.ANGRY_VILLAGER, getX(), getY() + getBbHeight(), getZ(),
                    1, 0.3, 0.1, 0.3, 0);
        }
        // Set on every check, so the flag clears on the first check after health is back at half
        // or more. The buffs then run out within 40 ticks.
        setEmpowered(frenzy);
    }

    @Override
    public float getVoicePitch() {
        return super.getVoicePitch() * 0.8f;
    }

    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.VINDICATOR_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.VINDICATOR_DEATH; }
}
