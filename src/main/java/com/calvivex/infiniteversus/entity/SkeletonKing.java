/*
 * Defines a tough melee boss that also fires a five-arrow fan at its target and heals from its own
 * melee hits. One AbilityGoal is registered, and performAbility spreads the arrows around the
 * horizontal direction to the target. onMeleeHit returns 30% of the damage dealt as health.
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
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Miniboss: fires fanning arrow volleys and heals itself from its melee hits.
 */
public class SkeletonKing extends VersusMonster {
    public SkeletonKing(EntityType<? extends SkeletonKing> type, Level level) {
        super(type, level);
    }

    private static final int VOLLEY_ARROWS = 5;

    /**
     * Fraction of melee damage returned as health, so a 16-damage hit heals 4.8.
     */
    private static final float LIFESTEAL = 0.30f;

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 240)
                .add(Attributes.MOVEMENT_SPEED, 0.27)
                .add(Attributes.ATTACK_DAMAGE, 16)
                .add(Attributes.ARMOR, 8)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.5)
                .add(Attributes.FOLLOW_RANGE, 40);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new AbilityGoal(this, 100, 4, 24, 10, true));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // A volley of arrows fanning out 12 degrees apart around the target direction.
        Vec3 base = new Vec3(target.getX() - getX(), 0, target.getZ() - getZ());
        double horizontalDistance = base.length();
        for (int i = 0; i < VOLLEY_ARROWS; i++) {
            // Offsets are (i - 2) * 12 degrees, giving -24, -12, 0, 12 and 24. The middle arrow
            // points straight at the target, and yRot turns the others about the vertical axis.
            Vec3 dir = base.yRot((float) Math.toRadians((i - (VOLLEY_ARROWS - 1) / 2.0) * 12.0));
            Arrow arrow = new Arrow(level, this, new ItemStack(Items.ARROW), null);
            arrow.setBaseDamage(5);
            // Arrows cannot be picked up, so volleys give players no free ammunition.
            arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
            double dy = target.getY(0.4) - arrow.getY();
            // The horizontal part keeps the full target distance, and the vertical part aims at
            // 40% of the target's height plus 0.18 of that distance as loft. At 10 blocks away,
            // the aim therefore rises 1.8 blocks above the straight line.
            arrow.shoot(dir.x, dy + horizontalDistance * 0.18, dir.z, 1.7f, 2.0f);
            level.addFreshEntity(arrow);
        }
        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, getX(), getY() + 1.6, getZ(), 12, 0.4, 0.4, 0.4, 0.02);
        playSoundAt(level, SoundEvents.SKELETON_SHOOT, 1.2f, 0.6f);
    }

    @Override
    protected void onMeleeHit(ServerLevel level, LivingEntity target, float damage) {
        // Zero or negative damage heals nothing and shows no particles.
        if (damage > 0) {
            heal(damage * LIFESTEAL);
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, getX(), getY() + 1.2, getZ(),
                    8, 0.3, 0.5, 0.3, 0.02);
        }
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.WITHER_SKELETON_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.WITHER_SKELETON_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.WITHER_SKELETON_DEATH; }
    /**
     * Sets the voice to 70% of the base pitch for a deeper voice.
     */
    @Override public float getVoicePitch() { return super.getVoicePitch() * 0.7f; }
}
