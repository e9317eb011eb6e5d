/*
 * Defines a slow, armoured mob whose single ability is a telegraphed blast. onAbilityStart plays
 * the primed hiss when a cast begins, the 30-tick animation acts as the fuse, and performAbility
 * then deals the area hit with layered explosion effects. It uses the single-ability overloads,
 * which take no ability id.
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
import net.minecraft.world.level.Level;

/**
 * Crystal Creeper — a creeper-like fuse telegraphs a crystal explosion that
 * hits and knocks back everything around it.
 */
public class CrystalCreeper extends VersusMonster {

    public CrystalCreeper(EntityType<? extends CrystalCreeper> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return VersusMonster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 40.0)
                .add(Attributes.MOVEMENT_SPEED, 0.25)
                .add(Attributes.ATTACK_DAMAGE, 3.0)
                .add(Attributes.ARMOR, 4.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // The fused blast, used when a foe is within close range.
        goalSelector.addGoal(1, new AbilityGoal(this, 100, 0.0, 3.5, 25, true));
    }

    @Override
    public int getAbilityAnimationDuration() {
        // At 20 ticks per second, 30 ticks is a second and a half.
        return 30;   // the fuse telegraph
    }

    @Override
    public void onAbilityStart(ServerLevel level, LivingEntity target) {
        playSoundAt(level, SoundEvents.CREEPER_PRIMED, 1.0f, 1.2f);
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // The 4.0 passed here is larger than the 3.5 given to the goal, leaving half a block of
        // margin.
        hitAround(level, 4.0, 9.0f, 1.2, 0.5, null);
        // Three large explosion puffs plus forty end-rod sparks flung out at speed 0.35 form the
        // crystal burst.
        level.sendParticles(ParticleTypes.EXPLOSION, getX(), getY() + 1, getZ(), 3, 1.0, 0.5, 1.0, 0.0);
        level.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 1, getZ(), 40, 0.2, 0.2, 0.2, 0.35);
        // GENERIC_EXPLODE is a holder, hence value(). It is layered with a lower-pitched amethyst
        // shatter.
        playSoundAt(level, SoundEvents.GENERIC_EXPLODE.value(), 1.0f, 1.3f);
        playSoundAt(level, SoundEvents.AMETHYST_CLUSTER_BREAK, 1.5f, 0.8f);
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.AMETHYST_BLOCK_CHIME; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.CREEPER_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.CREEPER_DEATH; }
}
