/*
 * A tanky melee monster whose one active ability is a poisoning stomp. registerAbilityGoals adds a
 * single AbilityGoal, and performAbility calls hitAround, shows two layers of particles and plays
 * a sound.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Mushroom Brute — a mushroom-headed hulk: a tanky melee brute with a slow ground stomp that rings
 * everyone nearby in toxic spores.
 */
public class MushroomBrute extends VersusMonster {

    public MushroomBrute(EntityType<? extends MushroomBrute> type, Level level) {
        super(type, level);
    }

    /**
     * Gives 32 health (16 hearts), 3 attack damage and 2 armor. No ambient sound is overridden
     * here, so the idle sound is left to VersusMonster.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 32.0)
                .add(Attributes.MOVEMENT_SPEED, 0.24)
                .add(Attributes.ATTACK_DAMAGE, 3.0)
                .add(Attributes.ARMOR, 2.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new AbilityGoal(this, 120, 0, 3.5, 10, true));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // Each entity affected gets Poison I (amplifier 0) for 100 ticks, five seconds. The 3.5
        // here matches the 3.5 given to the AbilityGoal above.
        hitAround(level, 3.5, 2.0F, 0.3, 0.1, new MobEffectInstance(MobEffects.POISON, 100, 0));
        // Spore blossom particles sit higher, at 1.6 above the feet, and mycelium particles sit at
        // 1.0. Both spread 2 blocks sideways.
        level.sendParticles(ParticleTypes.SPORE_BLOSSOM_AIR, getX(), getY() + 1.6, getZ(),
                60, 2.0, 0.8, 2.0, 0.02);
        level.sendParticles(ParticleTypes.MYCELIUM, getX(), getY() + 1.0, getZ(),
                40, 2.0, 0.6, 2.0, 0.02);
        playSoundAt(level, SoundEvents.PUFFER_FISH_BLOW_OUT, 1.2F, 0.7F);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.SLIME_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.SLIME_DEATH;
    }
}
