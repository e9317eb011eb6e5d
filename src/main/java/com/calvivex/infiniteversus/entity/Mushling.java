package com.calvivex.infiniteversus.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Mushling — the king's spawnable add: a small, weak, fast fungus that bursts in spores when hurt,
 * poisoning anything close. No active ability of its own.
 */
public class Mushling extends VersusMonster {

    /** Spore burst radius. */
    public static final double SPORE_RADIUS = 2.5;

    /** Ticks between two spore bursts. */
    private static final int SPORE_COOLDOWN = 40;

    /**
     * Starts at 0, so the first hit always bursts. It is compared with tickCount and is not
     * written to save data.
     */
    private int nextSporeTick;

    public Mushling(EntityType<? extends Mushling> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 18.0)
                .add(Attributes.MOVEMENT_SPEED, 0.27)
                .add(Attributes.ATTACK_DAMAGE, 2.0)
                .add(Attributes.FOLLOW_RANGE, 24.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // No active ability — only the spore reflex when hurt.
    }

    /** Getting hurt bursts spores, at most once per cooldown. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        boolean hurt = super.hurtServer(level, source, amount);
        // Only damage that actually landed counts. Example: hurt at tick 100 sets the next burst
        // to tick 140, and hits in between do nothing extra.
        if (hurt && tickCount >= nextSporeTick) {
            nextSporeTick = tickCount + SPORE_COOLDOWN;
            hitAround(level, SPORE_RADIUS, 0, 0, 0, new MobEffectInstance(MobEffects.POISON, 60, 0));
            level.sendParticles(ParticleTypes.SNEEZE, getX(), getY() + 0.6, getZ(),
                    30, 0.8, 0.4, 0.8, 0.02);
            playSoundAt(level, SoundEvents.PUFFER_FISH_BLOW_UP, 0.8F, 1.4F);
        }
        return hurt;
    }

    @Override
    public float getVoicePitch() {
        // 40% higher than the base pitch, for a small creature.
        return super.getVoicePitch() * 1.4F;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.SLIME_SQUISH_SMALL;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.SLIME_HURT_SMALL;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.SLIME_DEATH_SMALL;
    }
}
