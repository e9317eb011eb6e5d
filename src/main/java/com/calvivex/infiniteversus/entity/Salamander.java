/*
 * Defines a small fire mob that fights at two ranges. Its AbilityGoal fires for targets 2 to 10
 * blocks away and shoots the MAGMA_SPIT projectile, while onMeleeHit sets anything its bite hits
 * on fire. The projectile's settings live in one static spec shared by every salamander.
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

/**
 * Salamander — a small fire lizard. It spits blobs of magma that set the target alight, and its
 * bite burns.
 */
public class Salamander extends VersusMonster {
    /**
     * Built once from magma cream, with a fire(60) setting and a flame trail; a change here
     * changes every salamander's spit.
     */
    private static final VersusProjectile.Spec MAGMA_SPIT =
            VersusProjectile.Spec.magic(Items.MAGMA_CREAM, 3.0f, 1.1f).fire(60).trail(ParticleTypes.FLAME);

    public Salamander(EntityType<? extends Salamander> type, Level level) {
        super(type, level);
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
        // Fires at 25% of the animation, the top of the model's head rear.
        goalSelector.addGoal(1, new AbilityGoal(this, 70, 2.0, 10.0, 5, true));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        shoot(level, target, MAGMA_SPIT, 0.0f);
        playSoundAt(level, SoundEvents.LLAMA_SPIT, 1.0f, 0.7f);
    }

    @Override
    protected void onMeleeHit(ServerLevel level, LivingEntity target, float damage) {
        // Sets the target burning for 40 ticks, 2 s, on every bite, so the bite relights a target
        // even after the spit's fire has gone out.
        target.igniteForTicks(40);
    }

    @Override
    public float getVoicePitch() {
        // 1.3 times the inherited pitch, the only raise among these mobs: 1.0 becomes 1.3, a small
        // lizard's squeak.
        return super.getVoicePitch() * 1.3f;
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.LAVA_POP; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.MAGMA_CUBE_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.MAGMA_CUBE_DEATH; }
}
