/*
 * Defines a monster with one area attack. Its AbilityGoal calls onAbilityStart as the wind-up
 * begins and performAbility when it ends. That second call runs hitAround with MAUL_RADIUS and no
 * status effect, then shows sweep particles and plays a low sweep sound.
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
 * Bear — a neutral forest heavyweight. Provoked, it rears up and mauls everything around it with
 * a wide swipe.
 */
public class Bear extends VersusMonster {
    /**
     * Used both as the goal's maximum range and as the maul's reach, so a maul only starts when
     * the target stands where it can be hit.
     */
    private static final double MAUL_RADIUS = 3.5;

    public Bear(EntityType<? extends Bear> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 50.0)
                .add(Attributes.MOVEMENT_SPEED, 0.27)
                .add(Attributes.ATTACK_DAMAGE, 6.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.4)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new AbilityGoal(this, 100, 0.0, MAUL_RADIUS, 10, true));
    }

    @Override
    public void onAbilityStart(ServerLevel level, LivingEntity target) {
        // The roar warns as it rears up, 10 ticks before the swipe lands.
        playSoundAt(level, SoundEvents.POLAR_BEAR_AMBIENT, 1.5f, 0.6f);
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // The null last argument means the maul adds no status effect on top of the damage.
        hitAround(level, MAUL_RADIUS, 7.0f, 1.0, 0.3, null);
        // Three sweep particles spread about a block sideways around a point one block above the
        // bear's feet.
        level.sendParticles(ParticleTypes.SWEEP_ATTACK, getX(), getY() + 1.0, getZ(), 3, 1.0, 0.2, 1.0, 0.0);
        playSoundAt(level, SoundEvents.PLAYER_ATTACK_SWEEP, 1.0f, 0.6f);
    }

    @Override
    public float getVoicePitch() {
        // Drops the base pitch to 80%.
        return super.getVoicePitch() * 0.8f;
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.POLAR_BEAR_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.POLAR_BEAR_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.POLAR_BEAR_DEATH; }
}
