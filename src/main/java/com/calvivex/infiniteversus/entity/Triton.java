/*
 * Defines a hovering monster that throws one knockback trident at its target each time its ability
 * fires. The trident spec is static and shared, so performAbility only fires it and plays the
 * throw sound.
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
 * Triton — a hovering spirit that throws knockback tridents at range.
 */
public class Triton extends VersusMonster {

    /**
     * Built once when the class loads. The extra knockback of 0.6 is the only setting added to the
     * magic spec.
     */
    private static final VersusProjectile.Spec TRIDENT = VersusProjectile.Spec.magic(Items.TRIDENT, 5.0f, 1.5f)
        .knockback(0.6);

    public Triton(EntityType<? extends Triton> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
            .add(Attributes.MAX_HEALTH, 26.0)
            .add(Attributes.MOVEMENT_SPEED, 0.26)
            .add(Attributes.ATTACK_DAMAGE, 3.0)
            .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new AbilityGoal(this, 80, 4.0, 14.0, 8, true));
    }

    @Override
    protected boolean hovers() {
        return true;
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        shoot(level, target, TRIDENT, 0.0f);
        // TRIDENT_THROW is a registry holder rather than a plain SoundEvent, so value() unwraps it
        // for playSoundAt.
        playSoundAt(level, SoundEvents.TRIDENT_THROW.value(), 1.0f, 1.0f);
    }

    /**
     * Ambient, hurt and death sounds are the drowned's, played at the inherited voice pitch
     * because this class does not override it.
     */
    @Override protected SoundEvent getAmbientSound() { return SoundEvents.DROWNED_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource damageSource) { return SoundEvents.DROWNED_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.DROWNED_DEATH; }
}
