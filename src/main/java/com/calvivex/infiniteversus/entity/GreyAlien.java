/*
 * Defines a light ranged mob with one ability: its AbilityGoal, registered in
 * registerAbilityGoals, leads to performAbility, which fires two BOLT projectiles and then plays a
 * beacon sound. createAttributes adds its base stats on top of createMonsterAttributes, and the
 * other overrides pick allay sounds and lower the voice pitch.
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
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class GreyAlien extends VersusMonster {

    /**
     * Ability id handed to the AbilityGoal; the id-less performAbility override never compares
     * against it.
     */
    public static final int LASER = 0;

    /**
     * Built once from the magic preset with an emerald item, then given a glow particle trail;
     * every BOLT shot reuses this same spec.
     */
    private static final VersusProjectile.Spec BOLT = VersusProjectile.Spec
            .magic(Items.EMERALD, 3.0f, 2.0f).trail(ParticleTypes.GLOW);

    public GreyAlien(final EntityType<? extends GreyAlien> type, final Level world) {
        super(type, world);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 22.0)
                .add(Attributes.MOVEMENT_SPEED, 0.28)
                .add(Attributes.ATTACK_DAMAGE, 3.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        this.goalSelector.addGoal(1, new AbilityGoal(this, LASER, 50, 3.0, 14.0, 8, true));
    }

    @Override
    public void performAbility(final ServerLevel world, final LivingEntity target) {
        // One shot per entry, first with offset -4 and then +4; the sound plays once, after both
        // shots.
        for (final float offset : new float[]{-4.0f, 4.0f}) {
            shoot(world, target, BOLT, offset);
        }
        playSoundAt(world, SoundEvents.BEACON_DEACTIVATE, 0.6f, 2.0f);
    }

    @Override
    public float getVoicePitch() {
        // Scales the inherited pitch by 0.7, so a base of 1.0 becomes 0.7, a deeper voice.
        return super.getVoicePitch() * 0.7f;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.ALLAY_AMBIENT_WITHOUT_ITEM;
    }

    @Override
    protected SoundEvent getHurtSound(final DamageSource source) {
        return SoundEvents.ALLAY_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.ALLAY_DEATH;
    }
}
