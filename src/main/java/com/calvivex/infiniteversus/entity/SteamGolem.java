/*
 * Defines an armored melee monster with one cone ability and a passive low-health mode.
 * performAbility fires breathCone, which carries Weakness, toward the target. Separately, aiStep
 * checks health about once a second on the server. Below half of max health it keeps re-granting
 * Speed and Strength and marks the golem empowered through setEmpowered.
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
 * Steam Golem — armored brute with a boiler. Its scalding steam cone applies
 * weakness, and it overvents, gaining speed and strength while below half
 * health.
 */
public class SteamGolem extends VersusMonster {

    public SteamGolem(EntityType<? extends SteamGolem> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 60.0)
                .add(Attributes.MOVEMENT_SPEED, 0.23)
                .add(Attributes.ATTACK_DAMAGE, 7.0)
                .add(Attributes.ARMOR, 6.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.6)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // Single-ability form of the goal, matching the two-argument performAbility.
        goalSelector.addGoal(1, new AbilityGoal(this, 90, 0.0, 6.0, 10, true));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        breathCone(level, target, 6.0, 30f, 7f,
                new MobEffectInstance(MobEffects.WEAKNESS, 60, 0), 0, ParticleTypes.CLOUD);
        playSoundAt(level, SoundEvents.FIRE_EXTINGUISH, 1.2f, 0.6f);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Runs on the server only, and only on ticks where tickCount is a multiple of 20.
        if (!(level() instanceof ServerLevel level) || tickCount % 20 != 0) return;
        // Strictly below half: with the default 60 max health, 29.5 counts but 30 does not.
        boolean overvented = getHealth() < getMaxHealth() * 0.5f;
        if (overvented) {
            // The 40-tick effects outlast the 20-tick check interval, so they do not lapse while
            // the golem stays low; the two false flags hide their particles.
            addEffect(new MobEffectInstance(MobEffects.SPEED, 40, 0, false, false));
            addEffect(new MobEffectInstance(MobEffects.STRENGTH, 40, 0, false, false));
            level.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY() + getBbHeight(), getZ(),
                    4, 0.3, 0.1, 0.3, 0.02);
        }
        // Written on every check, so the flag clears on the first check after health climbs back
        // to half or more, while the buffs can linger for up to 40 more ticks.
        setEmpowered(overvented);
    }

    @Override public float getVoicePitch() { return super.getVoicePitch() * 0.8f; }

    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.IRON_GOLEM_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.IRON_GOLEM_DEATH; }
}
