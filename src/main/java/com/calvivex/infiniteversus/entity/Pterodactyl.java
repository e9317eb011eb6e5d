/*
 * Defines a hovering flier whose one ability is a swoop. The priority-1 AbilityGoal fires for
 * targets 3 to 12 blocks away. performAbility then leaps at the target with a strong lift, puffs
 * clouds at the flier and plays a swoop sound.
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
 * Pterodactyl — a hovering reptile. It swoops on its target and snatches it up, flinging it high
 * into the air to fall.
 */
public class Pterodactyl extends VersusMonster {

    public Pterodactyl(EntityType<? extends Pterodactyl> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 32.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new AbilityGoal(this, 100, 3.0, 12.0, 6, false));
    }

    /**
     * Returning true keeps it aloft and, by the rule noted on the Pegasus, also lets it fly when
     * ridden.
     */
    @Override protected boolean hovers() { return true; }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // A lift of 1.0 on contact throws the target several blocks up.
        leapStrike(target, 1.1, 0.5, 5.0f, 1.0);
        // Six cloud particles, spread 0.3 blocks sideways and 0.1 up and down around a point half
        // a block above the flier, drifting at speed 0.02.
        level.sendParticles(ParticleTypes.CLOUD, getX(), getY() + 0.5, getZ(), 6, 0.3, 0.1, 0.3, 0.02);
        playSoundAt(level, SoundEvents.PHANTOM_SWOOP, 1.0f, 0.8f);
    }

    @Override
    public float getVoicePitch() {
        // Scales the inherited pitch by 0.8, so a base of 1.0 becomes 0.8 and the cry sounds
        // deeper.
        return super.getVoicePitch() * 0.8f;
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.PHANTOM_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.PHANTOM_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.PHANTOM_DEATH; }
}
