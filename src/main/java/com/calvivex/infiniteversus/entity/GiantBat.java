/*
 * Defines a hovering bat mob with one area ability and a healing bite. Its single AbilityGoal
 * triggers the screech, which hurts and blinds everything around it. performAbility takes no id
 * because the screech is the only ability. Plain bite hits pass through onMeleeHit, which heals
 * the bat.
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
 * Giant Bat — a hovering cave bat, also the Vampire's swarm. Its screech hurts and blinds
 * everything close by, and its bite drinks blood to heal it.
 */
public class GiantBat extends VersusMonster {
    /**
     * The only ability id; the model flares the wings for it.
     */
    public static final int SCREECH = 0;

    public GiantBat(EntityType<? extends GiantBat> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 28.0)
                .add(Attributes.MOVEMENT_SPEED, 0.32)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // The 5.0 maximum range equals the hitAround radius below, so the target picked for the
        // screech is always inside it.
        goalSelector.addGoal(1, new AbilityGoal(this, SCREECH, 120, 0.0, 5.0, 10, true));
    }

    @Override protected boolean hovers() { return true; }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // Every enemy within 5 blocks takes 3 damage and gets Blindness for 40 ticks, two seconds.
        hitAround(level, 5.0, 3.0f, 0.5, 0.1, new MobEffectInstance(MobEffects.BLINDNESS, 40, 0));
        // Eight sonic boom particles on a 2.5-block ring show the screech.
        ring(level, ParticleTypes.SONIC_BOOM, 2.5, 8);
        playSoundAt(level, SoundEvents.BAT_AMBIENT, 2.0f, 0.5f);
    }

    @Override
    protected void onMeleeHit(ServerLevel level, LivingEntity target, float damage) {
        // Heals half the damage value passed in, for example 2 health from a 4-damage bite at base
        // attack.
        heal(damage * 0.5f);
    }

    @Override
    public float getVoicePitch() {
        // Halves the base pitch, giving the bat a deep voice.
        return super.getVoicePitch() * 0.5f;
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.BAT_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.BAT_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.BAT_DEATH; }
}
