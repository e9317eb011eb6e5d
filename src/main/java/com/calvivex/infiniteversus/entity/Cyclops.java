/*
 * Defines a giant with two abilities picked by distance: a boulder throw at targets 5 to 18 blocks
 * away and a club slam within 4. Each AbilityGoal passes its id to performAbility. The boulder
 * goes out as one unspread projectile, while the slam calls hitAround with Slowness and shows
 * explosion particles. Both animations last 24 ticks.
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
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Cyclops — a one-eyed mountain giant. It hurls boulders at distant targets and slams its club
 * into the ground at close ones.
 */
public class Cyclops extends VersusMonster {
    /**
     * Ability ids passed by the goals below; any id other than BOULDER is handled as the club
     * slam.
     */
    public static final int BOULDER = 0;
    public static final int CLUB = 1;

    /**
     * The same stone its eye relic throws.
     */
    private static final VersusProjectile.Spec STONE = VersusProjectile.Spec.boulder(Items.COBBLESTONE, 12.0f, 1.4f, 2.5);

    public Cyclops(EntityType<? extends Cyclops> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 110.0)
                .add(Attributes.MOVEMENT_SPEED, 0.24)
                .add(Attributes.ATTACK_DAMAGE, 11.0)
                .add(Attributes.ARMOR, 4.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.8)
                .add(Attributes.FOLLOW_RANGE, 40.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // The club outranks the boulder at priority 1. Between 4 and 5 blocks neither band covers
        // the target, so neither ability starts there.
        goalSelector.addGoal(1, new AbilityGoal(this, CLUB, 100, 0.0, 4.0, 12, true));
        goalSelector.addGoal(2, new AbilityGoal(this, BOULDER, 80, 5.0, 18.0, 14, true));
    }

    @Override
    public int getAbilityAnimationDuration(int id) {
        // The same 24 ticks for both ids, so both wind-ups, 12 and 14 ticks, end before the
        // animation does.
        return 24;
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        if (id == BOULDER) {
            shoot(level, target, STONE, 0.0f);
            playSoundAt(level, SoundEvents.RAVAGER_ATTACK, 1.0f, 0.8f);
            return;
        }
        // Slowness II for 60 ticks. The 4.0 radius matches the club goal's range.
        hitAround(level, 4.0, 10.0f, 1.2, 0.5, new MobEffectInstance(MobEffects.SLOWNESS, 60, 1));
        level.sendParticles(ParticleTypes.EXPLOSION, getX(), getY() + 0.2, getZ(), 3, 1.2, 0.1, 1.2, 0.0);
        playSoundAt(level, SoundEvents.ANVIL_LAND, 1.0f, 0.5f);
    }

    @Override
    public float getVoicePitch() {
        // Pitch set to 60% of the base value.
        return super.getVoicePitch() * 0.6f;
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.RAVAGER_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.RAVAGER_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.RAVAGER_DEATH; }
}
