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
 * Skeleton Pirate — a bony deckhand, also the Ghost Captain's crew. It fires a flintlock shot
 * from range and fights with its cutlass up close.
 */
public class SkeletonPirate extends VersusMonster {
    /**
     * A fast, heavy ball: one shot, then a long reload (the goal cooldown).
     */
    private static final VersusProjectile.Spec BULLET =
            VersusProjectile.Spec.magic(Items.IRON_NUGGET, 5.0f, 2.0f).trail(ParticleTypes.SMOKE);

    public SkeletonPirate(EntityType<? extends SkeletonPirate> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 24.0)
                .add(Attributes.MOVEMENT_SPEED, 0.27)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new AbilityGoal(this, 90, 4.0, 14.0, 10, true));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        shoot(level, target, BULLET, 0.0f);
        // Muzzle smoke near the head, and a small bang.
        level.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY() + getBbHeight() * 0.8, getZ(), 6, 0.2, 0.1, 0.2, 0.02);
        playSoundAt(level, SoundEvents.GENERIC_EXPLODE.value(), 0.4f, 1.8f);
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.SKELETON_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.SKELETON_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.SKELETON_DEATH; }
}
