/*
 * Defines a fast, fragile ranged skirmisher. The attribute builder sets its stats, and a
 * priority-1 ability goal fires against a target in the 3–12 block band. performAbility then
 * throws one cobblestone projectile built from the shared STONE spec. Its voice borrows witch
 * sounds and raises their pitch so they suit a smaller creature.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;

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
 * Goblin — a small, quick skirmisher that pelts its target with stones before closing in.
 */
public class Goblin extends VersusMonster {
    /**
     * One shared spec for every throw; the light knockback only nudges the target.
     */
    private static final VersusProjectile.Spec STONE =
            VersusProjectile.Spec.magic(Items.COBBLESTONE, 3.0f, 1.3f).knockback(0.3);

    public Goblin(EntityType<? extends Goblin> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from the shared monster attributes and overrides four of them. Speed 0.32 makes
        // it quick, while health 22 keeps it fragile.
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 22.0)
                .add(Attributes.MOVEMENT_SPEED, 0.32)
                .add(Attributes.ATTACK_DAMAGE, 3.0)
                .add(Attributes.FOLLOW_RANGE, 24.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // The throw keeps the goblin moving; only its gaze is taken.
        goalSelector.addGoal(1, new AbilityGoal(this, 60, 3.0, 12.0, 6, false));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // Every throw reuses the one static spec, so editing STONE changes the stone of every
        // goblin at once.
        shoot(level, target, STONE, 0.0f);
        playSoundAt(level, SoundEvents.WITCH_THROW, 1.0f, 1.5f);
    }

    @Override
    public float getVoicePitch() {
        // Scales whatever pitch the parent picks by 1.6, so a base of 1.0 becomes 1.6 while the
        // parent's variation is kept.
        return super.getVoicePitch() * 1.6f;
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.WITCH_CELEBRATE; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.WITCH_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.WITCH_DEATH; }
}
