/*
 * Defines a hovering ranged monster whose single ability fires three slowing feathers at once. One
 * feather spec is built once and shared by every shot and every Tengu. performAbility reuses it
 * with three offsets to spread the volley around the target.
 */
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
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Tengu — hovers and harasses its enemies with fan shots of slowing feathers.
 */
public class Tengu extends VersusMonster {

    /**
     * Static and shared. Each feather applies Slowness I (amplifier 0) for 40 ticks, two seconds,
     * on hit.
     */
    private static final VersusProjectile.Spec FEATHER = VersusProjectile.Spec.magic(Items.FEATHER, 3.0f, 1.5f)
        .effect(new MobEffectInstance(MobEffects.SLOWNESS, 40, 0));

    public Tengu(EntityType<? extends Tengu> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
            .add(Attributes.MAX_HEALTH, 34.0)
            .add(Attributes.MOVEMENT_SPEED, 0.3)
            .add(Attributes.ATTACK_DAMAGE, 5.0)
            .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // Unlike the Swamp Hag's goal, no ability id is passed, and the overridden performAbility
        // takes no id either.
        goalSelector.addGoal(1, new AbilityGoal(this, 80, 4.0, 14.0, 6, true));
    }

    @Override
    protected boolean hovers() {
        return true;
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // The offsets are symmetric around zero, so the middle feather uses the plain aim and the
        // outer two are offset equally on either side.
        for (float offset : new float[] {-12.0f, 0.0f, 12.0f}) {
            shoot(level, target, FEATHER, offset);
        }
        // One throw sound plays per volley, not per feather.
        playSoundAt(level, SoundEvents.WITCH_THROW, 1.0f, 1.4f);
    }

    @Override
    public float getVoicePitch() {
        // Scales whatever pitch the base class picks by 0.6, so the parrot sounds below come out
        // deeper.
        return super.getVoicePitch() * 0.6f;
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.PARROT_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource damageSource) { return SoundEvents.PARROT_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.PARROT_DEATH; }
}
