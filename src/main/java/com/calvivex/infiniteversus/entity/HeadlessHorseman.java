/*
 * Defines an armored boss with a charge and a thrown flaming pumpkin. The charge runs through a
 * ChargeGoal at priority 1 with a gallop sound, while the pumpkin uses an AbilityGoal at priority
 * 2 that ends in performAbility. createAttributes adds armor 6 and knockback resistance 0.7 to its
 * health and damage, and it uses skeleton horse sounds.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;
import com.calvivex.infiniteversus.entity.ai.ChargeGoal;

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

public class HeadlessHorseman extends VersusMonster {

    public static final int CHARGE = 0;
    public static final int PUMPKIN = 1;

    /**
     * Built once from the boulder preset with a jack o'lantern item, then given fire(100) and a
     * flame trail; every pumpkin throw reuses this spec.
     */
    private static final VersusProjectile.Spec FLAMING_PUMPKIN = VersusProjectile.Spec
            .boulder(Items.JACK_O_LANTERN, 8.0f, 1.0f, 2.5).fire(100).trail(ParticleTypes.FLAME);

    public HeadlessHorseman(final EntityType<? extends HeadlessHorseman> type, final Level world) {
        super(type, world);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 120.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.ATTACK_DAMAGE, 11.0)
                .add(Attributes.ARMOR, 6.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.7)
                .add(Attributes.FOLLOW_RANGE, 40.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // The ChargeGoal gets the CHARGE id, its own tuning values and the gallop sound, and it
        // ranks ahead of the pumpkin goal.
        this.goalSelector.addGoal(1, new ChargeGoal(this, CHARGE, 100, 0.9, 12.0f, 1.5, SoundEvents.SKELETON_HORSE_GALLOP_WATER));
        this.goalSelector.addGoal(2, new AbilityGoal(this, PUMPKIN, 70, 4.0, 16.0, 10, true));
    }

    @Override
    public void performAbility(final ServerLevel world, final LivingEntity target, final int id) {
        // Only PUMPKIN acts here; CHARGE and any other id return at once, with no shot and no
        // sound.
        if (id != PUMPKIN) return;

        // A single shot with offset 0, followed by two sounds played back to back.
        shoot(world, target, FLAMING_PUMPKIN, 0);
        playSoundAt(world, SoundEvents.WITCH_CELEBRATE, 1, 0.5f);
        playSoundAt(world, SoundEvents.BLAZE_SHOOT, 1, 0.8f);
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.SKELETON_HORSE_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(final DamageSource source) {
        return SoundEvents.SKELETON_HORSE_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.SKELETON_HORSE_DEATH;
    }
}
