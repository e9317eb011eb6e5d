/*
 * Defines a slow, armoured crab whose one ability is a close-range pinch. The AbilityGoal winds up
 * for 6 ticks, then performAbility checks the distance again, deals a fixed 6 damage and cripples
 * the target only if the hit landed. Only hurt and death sounds are overridden here, not an
 * ambient sound.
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
 * Giant Crab — a neutral, shell-armoured beach crab. Its pinch crushes a close target and leaves
 * it crippled.
 */
public class GiantCrab extends VersusMonster {

    public GiantCrab(EntityType<? extends GiantCrab> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 28.0)
                .add(Attributes.MOVEMENT_SPEED, 0.22)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.ARMOR, 6.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.4)
                .add(Attributes.FOLLOW_RANGE, 24.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // A wind-up of 6 ticks lands at 30% of the 20-tick animation, where the model's claw
        // snaps shut.
        goalSelector.addGoal(1, new AbilityGoal(this, 80, 0.0, 2.5, 6, true));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // The goal starts within 2.5 blocks, but the target can step away during the wind-up. Past
        // 3 blocks the pinch does nothing at all, with no particles and no sound.
        if (distanceTo(target) > 3.0f) return;
        // The fixed 6 damage ignores the ATTACK_DAMAGE attribute of 4. Slowness II for 60 ticks
        // follows only when hurtServer reports that the hit landed.
        if (target.hurtServer(level, damageSources().mobAttack(this), 6.0f)) {
            target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 60, 1), this);
        }
        // Crit particles and the clank play whenever the target was in range, whether or not the
        // hit landed.
        level.sendParticles(ParticleTypes.CRIT, target.getX(), target.getY() + target.getBbHeight() * 0.5,
                target.getZ(), 8, 0.3, 0.3, 0.3, 0.1);
        playSoundAt(level, SoundEvents.COPPER_HIT, 1.2f, 0.6f);
    }

    @Override
    public float getVoicePitch() {
        return super.getVoicePitch() * 0.6f;
    }

    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.SILVERFISH_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.SILVERFISH_DEATH; }
}
