package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;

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
 * Giant Owl — a neutral night hunter. Its silent swoop strikes from range, and its gaze marks the
 * prey so it glows and cannot hide.
 */
public class GiantOwl extends VersusMonster {

    public GiantOwl(EntityType<? extends GiantOwl> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 32.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.ATTACK_DAMAGE, 5.0)
                .add(Attributes.FOLLOW_RANGE, 40.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new AbilityGoal(this, 100, 3.0, 12.0, 6, false));
    }

    @Override protected boolean hovers() { return true; }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // Glowing for 100 ticks, applied as the swoop starts, whether or not it lands.
        target.addEffect(new MobEffectInstance(MobEffects.GLOWING, 100, 0), this);
        leapStrike(target, 1.2, 0.4, 6.0f, 0.3);
        // Silent: the only sound is a soft flap.
        playSoundAt(level, SoundEvents.PHANTOM_FLAP, 0.4f, 0.6f);
    }

    @Override
    public float getVoicePitch() {
        return super.getVoicePitch() * 0.5f;
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.PARROT_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.PARROT_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.PARROT_DEATH; }
}
