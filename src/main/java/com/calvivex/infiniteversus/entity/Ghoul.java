package com.calvivex.infiniteversus.entity;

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
 * Ghoul — a hungry corpse-eater, raised in pairs by the Necromancer and its grimoire. Its bite
 * passes the hunger on and feeds the ghoul.
 */
public class Ghoul extends VersusMonster {

    public Ghoul(EntityType<? extends Ghoul> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 26.0)
                .add(Attributes.MOVEMENT_SPEED, 0.28)
                .add(Attributes.ATTACK_DAMAGE, 3.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    /**
     * Left empty on purpose: the ghoul fights with its bite alone (see onMeleeHit).
     */
    @Override
    protected void registerAbilityGoals() {
    }

    @Override
    protected void onMeleeHit(ServerLevel level, LivingEntity target, float damage) {
        target.addEffect(new MobEffectInstance(MobEffects.HUNGER, 100, 0), this);
        // It heals half of the health the bite really removed.
        heal(damage * 0.5f);
        level.sendParticles(ParticleTypes.DAMAGE_INDICATOR, target.getX(), target.getY() + target.getBbHeight() * 0.5,
                target.getZ(), 3, 0.2, 0.2, 0.2, 0.05);
    }

    @Override
    public float getVoicePitch() {
        return super.getVoicePitch() * 0.8f;
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.ZOMBIE_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.ZOMBIE_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.ZOMBIE_DEATH; }
}
