/*
 * Large drake with two abilities chosen by id: a tail sweep around itself and a fire-breath cone
 * toward its target. The tail goal is registered at priority 1 and the breath goal at priority 2.
 * performAbility handles TAIL and sends any other id to the breath branch. The class also reports
 * that it flies when ridden and sets its GUI display size, sound volume and a raised voice pitch.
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
 * A fire-breathing drake: a cone of fire breath and a tail sweep for
 * close danger. Flies when ridden.
 *
 * <p>Sounds: ender dragon ambient / hurt, ravager death.
 */
public class FireDrake extends VersusMonster {

    /**
     * Ids passed to the AbilityGoals and checked in performAbility and
     * getAbilityAnimationDuration.
     */
    public static final int BREATH = 0;
    public static final int TAIL = 1;

    public FireDrake(EntityType<? extends FireDrake> type, Level level) {
        super(type, level);
    }

    @Override public boolean fliesWhenRidden() { return true; }
    @Override public float guiSize() { return 4.2f; }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 200.0)
                .add(Attributes.MOVEMENT_SPEED, 0.25)
                .add(Attributes.ATTACK_DAMAGE, 14.0)
                .add(Attributes.ARMOR, 8.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.9)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // The tail sweep gets the higher priority (lower number) of the two ability goals.
        goalSelector.addGoal(1, new AbilityGoal(this, TAIL, 140, 0, 3.5, 6, true));
        goalSelector.addGoal(2, new AbilityGoal(this, BREATH, 100, 0, 7.0, 10, true));
    }

    /**
     * Breath plays a 24-tick animation; the tail and any other id play 14 ticks.
     */
    @Override public int getAbilityAnimationDuration(int id) { return id == BREATH ? 24 : 14; }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        // Only TAIL is tested, so BREATH and any unknown id both take the else branch.
        if (id == TAIL) {
            // Sweep that hits anyone close around the drake.
            hitAround(level, 3.5, 7.0f, 1.2, 0.3, null);
            // Six sweep particles spread 1.5 blocks sideways at chest height, to mark the area of
            // the hit.
            level.sendParticles(ParticleTypes.SWEEP_ATTACK, getX(), getY() + 0.8, getZ(), 6, 1.5, 0.2, 1.5, 0.0);
            playSoundAt(level, SoundEvents.PLAYER_ATTACK_SWEEP, 1.5f, 0.5f);
        } else {
            // The cone is aimed at the target and uses FLAME particles. The null passes no extra
            // effect to the cone.
            breathCone(level, target, 7.0, 45f, 8.0f, null, 100, ParticleTypes.FLAME);
            playSoundAt(level, SoundEvents.BLAZE_SHOOT, 1.2f, 0.6f);
            playSoundAt(level, SoundEvents.ENDER_DRAGON_GROWL, 0.6f, 1.5f);
        }
    }

    /**
     * Volume of the drake's own sounds: ambient, hurt and death.
     */
    @Override protected float getSoundVolume() { return 0.7f; }
    /**
     * Raises the inherited voice pitch by 40 percent.
     */
    @Override public float getVoicePitch() { return super.getVoicePitch() * 1.4f; }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.ENDER_DRAGON_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.ENDER_DRAGON_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.RAVAGER_DEATH; }
}
