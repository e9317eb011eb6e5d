/*
 * Defines a hovering monster whose single ability is a wail centred on itself. The AbilityGoal
 * calls the id-less performAbility, which calls hitAround with WAIL_RADIUS, Weakness and a
 * per-enemy callback adding Slowness. It then shows a particle ring and plays a shriek.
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
 * Banshee — a hovering mourner. Her wail hurts everyone around her and leaves them weakened and
 * slowed.
 */
public class Banshee extends VersusMonster {
    /**
     * Used both as the goal's maximum range and as the hitAround radius, so the wail starts only
     * when the target is inside the circle it will hit. Changing this constant moves both
     * together.
     */
    private static final double WAIL_RADIUS = 6.0;

    public Banshee(EntityType<? extends Banshee> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 30.0)
                .add(Attributes.MOVEMENT_SPEED, 0.28)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new AbilityGoal(this, 140, 0.0, WAIL_RADIUS, 12, true));
    }

    /**
     * Returns true to switch on the base class's hovering behaviour.
     */
    @Override protected boolean hovers() { return true; }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // Weakness for 100 ticks, plus 60 ticks of Slowness from the callback.
        hitAround(level, WAIL_RADIUS, 4.0f, 0.4, 0.1, new MobEffectInstance(MobEffects.WEAKNESS, 100, 0),
                enemy -> enemy.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 60, 0), this));
        // Runs after the hit, so the visual and sound follow the damage on the same tick.
        ring(level, ParticleTypes.SCULK_SOUL, 4.0, 24);
        playSoundAt(level, SoundEvents.SCULK_SHRIEKER_SHRIEK, 1.5f, 1.6f);
    }

    @Override
    public float getVoicePitch() {
        // Scales the base pitch by 0.7, giving the vex sounds a lower voice.
        return super.getVoicePitch() * 0.7f;
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.VEX_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.VEX_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.VEX_DEATH; }
}
