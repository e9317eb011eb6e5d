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
 * Mammoth — a neutral giant of the snowy plains. It rears up and stamps down, hurting and slowing
 * everything around it, and its tusks toss what it hits into the air.
 */
public class Mammoth extends VersusMonster {
    private static final double STOMP_RADIUS = 5.0;

    public Mammoth(EntityType<? extends Mammoth> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 180.0)
                .add(Attributes.MOVEMENT_SPEED, 0.22)
                .add(Attributes.ATTACK_DAMAGE, 12.0)
                .add(Attributes.ARMOR, 8.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // The stamp lands at 80% of the animation, when the model's raised front legs come down.
        goalSelector.addGoal(1, new AbilityGoal(this, 120, 0.0, STOMP_RADIUS, 16, true));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // Slowness III for 80 ticks.
        hitAround(level, STOMP_RADIUS, 10.0f, 1.0, 0.4, new MobEffectInstance(MobEffects.SLOWNESS, 80, 2));
        ring(level, ParticleTypes.SNOWFLAKE, 3.0, 24);
        level.sendParticles(ParticleTypes.EXPLOSION, getX(), getY() + 0.2, getZ(), 3, 1.5, 0.1, 1.5, 0.0);
        playSoundAt(level, SoundEvents.RAVAGER_STEP, 1.5f, 0.5f);
    }

    @Override
    protected void onMeleeHit(ServerLevel level, LivingEntity target, float damage) {
        // The tusk toss: straight up, on top of the normal knockback.
        target.push(0.0, 0.6, 0.0);
    }

    @Override
    public float getVoicePitch() {
        return super.getVoicePitch() * 0.5f;
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.RAVAGER_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.RAVAGER_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.RAVAGER_DEATH; }
}
