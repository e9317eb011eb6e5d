/*
 * Defines a ranged monster whose only ability fires three copies of one flame-trailed projectile
 * spec at its target. The game builds it through its entity type and takes its base stats from
 * createAttributes. registerAbilityGoals adds one AbilityGoal, and when that goal triggers it
 * calls performAbility, which makes the three shoot calls and then plays one sound.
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
 * Cursed Pumpkin — caster that hurls three spreading pumpkin-seed
 * bolts, each burning on hit.
 */
public class CursedPumpkin extends VersusMonster {

    /**
     * Built once and shared by every Cursed Pumpkin. All three bolts use this same spec, so a
     * change here affects each of them.
     */
    private static final VersusProjectile.Spec SEED = VersusProjectile.Spec
            .magic(Items.PUMPKIN_SEEDS, 3f, 1.2f)
            .fire(40)
            .trail(ParticleTypes.FLAME);

    public CursedPumpkin(EntityType<? extends CursedPumpkin> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.ATTACK_DAMAGE, 3.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // The selector runs lower numbers first, so priority 1 puts this goal ahead of any
        // higher-numbered goal. This is the constructor form that takes no ability id.
        goalSelector.addGoal(1, new AbilityGoal(this, 60, 2.5, 12, 6, true));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // fan of three spreading seed bolts
        for (float yawOff : new float[]{-12f, 0f, 12f}) {
            shoot(level, target, SEED, yawOff);
        }
        playSoundAt(level, SoundEvents.WITCH_CELEBRATE, 0.9f, 1.6f);
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.SLIME_SQUISH_SMALL; }
    @Override protected SoundEvent getHurtSound(DamageSource s) { return SoundEvents.WOOD_HIT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.WOOD_BREAK; }
}
