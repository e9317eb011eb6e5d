/*
 * Defines a hovering wind elemental with a single ability. Its goal is registered without an
 * ability index, and the class overrides the two-argument performAbility. That cyclone hits
 * everything around the elemental and plays gust and cloud effects with a wind-charge sound. On
 * the client, aiStep also drifts cloud particles around its body.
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
 * A floating wind elemental. CYCLONE - launch everything in a wide radius.
 */
public class WindElemental extends VersusMonster {
    public WindElemental(EntityType<? extends WindElemental> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 34)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.ATTACK_DAMAGE, 3)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.5)
                .add(Attributes.FOLLOW_RANGE, 32);
    }

    @Override
    protected void registerAbilityGoals() {
        // This AbilityGoal form takes no ability index, which matches the two-argument
        // performAbility below.
        goalSelector.addGoal(1, new AbilityGoal(this, 100, 0.0, 5.0, 8, true));
    }

    @Override
    protected boolean hovers() {
        return true;
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // The target argument is not read; the cyclone is centred on the elemental itself.
        hitAround(level, 5.0, 4.0f, 2.0, 0.8, null); // CYCLONE - launch everything around
        level.sendParticles(ParticleTypes.GUST, getX(), getY() + 1.0, getZ(), 3, 1.0, 0.3, 1.0, 0);
        ring(level, ParticleTypes.CLOUD, 3.0, 24);
        playSoundAt(level, SoundEvents.BREEZE_WIND_CHARGE_BURST.value(), 1.2f, 0.8f);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Client only, on roughly one tick in four, since nextInt(4) is zero a quarter of the
        // time.
        if (level().isClientSide() && random.nextInt(4) == 0) {
            // Each cloud starts inside the body's width, up to 1.2 blocks above its feet, and
            // rises at 0.02 blocks per tick.
            level().addParticle(ParticleTypes.CLOUD, getRandomX(0.7), getY() + random.nextDouble() * 1.2,
                    getRandomZ(0.7), 0, 0.02, 0);
        }
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.BREEZE_IDLE_AIR;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.BREEZE_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.BREEZE_DEATH;
    }
}
