/*
 * Defines a fragile hovering monster with no melee attack. Its one ability fires a soul-flame
 * projectile described by SOUL_FLAME. KeepDistanceGoal holds it within a band around its target.
 * The ability goal has the higher priority, so shooting comes before repositioning.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;
import com.calvivex.infiniteversus.entity.ai.KeepDistanceGoal;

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

/**
 * Wisp — a hovering swamp light that never melees: it drifts out of reach and flicks soul-fire
 * bolts that set the target alight.
 */
public class Wisp extends VersusMonster {
    /**
     * 40 ticks is two seconds of burning per bolt.
     */
    private static final VersusProjectile.Spec SOUL_FLAME =
            VersusProjectile.Spec.magic(Items.SOUL_TORCH, 3.0f, 1.1f).fire(40).trail(ParticleTypes.SOUL_FIRE_FLAME);

    public Wisp(EntityType<? extends Wisp> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 16.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.ATTACK_DAMAGE, 2.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // This constructor takes no ability id, matching the two-argument performAbility below.
        goalSelector.addGoal(1, new AbilityGoal(this, 50, 2.0, 12.0, 8, true));
        // Keeps the wisp 3 to 8 blocks from its target at speed 1.0. When the target comes closer
        // than 3, it retreats toward the band's middle, (3 + 8) / 2 = 5.5 blocks on its own side
        // of the target.
        goalSelector.addGoal(2, new KeepDistanceGoal(this, 3.0, 8.0, 1.0));
    }

    @Override protected boolean usesMeleeAttack() { return false; }
    @Override protected boolean hovers() { return true; }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // Each cast fires one bolt built from the shared SOUL_FLAME spec.
        shoot(level, target, SOUL_FLAME, 0.0f);
        playSoundAt(level, SoundEvents.FIRECHARGE_USE, 0.6f, 1.6f);
    }

    @Override
    public float getVoicePitch() {
        // Scales the parent's pitch by 0.6, giving a deep voice for a small mob.
        return super.getVoicePitch() * 0.6f;
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.ALLAY_AMBIENT_WITHOUT_ITEM; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.ALLAY_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.ALLAY_DEATH; }
}
