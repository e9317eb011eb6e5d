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
import net.minecraft.world.phys.Vec3;

/**
 * Imp — a little demon, summoned in pairs by the Demon Lord. It lobs fireballs and hops back out
 * of reach after each throw.
 */
public class Imp extends VersusMonster {
    private static final VersusProjectile.Spec FIREBALL =
            VersusProjectile.Spec.magic(Items.FIRE_CHARGE, 3.0f, 1.2f).fire(60).trail(ParticleTypes.FLAME);

    public Imp(EntityType<? extends Imp> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 18.0)
                .add(Attributes.MOVEMENT_SPEED, 0.32)
                .add(Attributes.ATTACK_DAMAGE, 3.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new AbilityGoal(this, 60, 3.0, 12.0, 6, true));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        shoot(level, target, FIREBALL, 0.0f);
        // The hop back: flat away from the target with a little lift. A target right on top of
        // the imp gives no direction, so it stays put.
        Vec3 away = position().subtract(target.position()).multiply(1, 0, 1);
        if (away.lengthSqr() > 1.0E-4) {
            away = away.normalize();
            setDeltaMovement(away.x * 0.6, 0.4, away.z * 0.6);
        }
        playSoundAt(level, SoundEvents.BLAZE_SHOOT, 0.8f, 1.4f);
    }

    @Override
    public float getVoicePitch() {
        return super.getVoicePitch() * 0.9f;
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.VEX_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.VEX_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.VEX_DEATH; }
}
