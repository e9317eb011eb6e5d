/*
 * Defines a pouncing fire spider. A priority-1 goal fires its ability at targets in the 3–10 block
 * band, and performAbility launches it at the target through leapStrike with lava particles and a
 * low call. Each melee hit the parent reports goes through onMeleeHit, which sets the target
 * burning. The leap itself lives in the parent; this class only picks its numbers and the effects
 * around it.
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
 * Magma Spider — a nether spider with molten fangs. It pounces from range, and every bite,
 * pounce or melee, sets the target on fire.
 */
public class MagmaSpider extends VersusMonster {

    public MagmaSpider(EntityType<? extends MagmaSpider> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 34.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new AbilityGoal(this, 90, 3.0, 10.0, 6, false));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        leapStrike(target, 1.0, 0.5, 6.0f, 0.2);
        // Six lava particles around its feet, at zero speed, mark the take-off point.
        level.sendParticles(ParticleTypes.LAVA, getX(), getY() + 0.3, getZ(), 6, 0.4, 0.1, 0.4, 0.0);
        playSoundAt(level, SoundEvents.SPIDER_AMBIENT, 1.0f, 0.6f);
    }

    @Override
    protected void onMeleeHit(ServerLevel level, LivingEntity target, float damage) {
        // 60 ticks is three seconds of burning at 20 ticks a second.
        target.igniteForTicks(60);
    }

    @Override
    public float getVoicePitch() {
        // Multiplying by 0.7 lowers the spider voice for a larger creature.
        return super.getVoicePitch() * 0.7f;
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.SPIDER_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.SPIDER_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.SPIDER_DEATH; }
}
