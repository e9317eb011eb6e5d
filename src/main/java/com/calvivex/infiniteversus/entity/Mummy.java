/*
 * Defines a slow support mob whose ability weakens rather than damages. A priority-1 goal fires
 * the curse when the target is within CURSE_RADIUS. performAbility then applies Weakness through
 * hitAround, and Slowness through its per-enemy callback, to each enemy hitAround reaches.
 * Separately, onMeleeHit adds Hunger to each target its normal attack lands on, so the curse and
 * the touch add different effects.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;

import net.minecraft.core.particles.BlockParticleOption;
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
import net.minecraft.world.level.block.Blocks;

/**
 * Mummy — a bandaged desert dead, raised by Anubis and his scepter. Its curse weakens and
 * slows everyone close by, and its touch brings hunger.
 */
public class Mummy extends VersusMonster {
    /**
     * This is both the goal's reach and the curse's radius, so the target that triggers the curse
     * is always inside it.
     */
    private static final double CURSE_RADIUS = 4.0;

    public Mummy(EntityType<? extends Mummy> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Damage 3 and speed 0.22 are low; its threat is the debuffs, not the hits.
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 30.0)
                .add(Attributes.MOVEMENT_SPEED, 0.22)
                .add(Attributes.ATTACK_DAMAGE, 3.0)
                .add(Attributes.ARMOR, 2.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new AbilityGoal(this, 140, 0.0, CURSE_RADIUS, 12, true));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // No damage: Weakness for 100 ticks, and the callback adds 60 ticks of Slowness to each
        // cursed enemy.
        hitAround(level, CURSE_RADIUS, 0.0f, 0.2, 0.0, new MobEffectInstance(MobEffects.WEAKNESS, 100, 0),
                enemy -> enemy.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 60, 0), this));
        // Thirty sand-block particles spread 1.5 blocks around the body show the curse's area.
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.SAND.defaultBlockState()),
                getX(), getY() + 1.0, getZ(), 30, 1.5, 0.6, 1.5, 0.1);
        playSoundAt(level, SoundEvents.SAND_BREAK, 1.5f, 0.6f);
    }

    @Override
    protected void onMeleeHit(ServerLevel level, LivingEntity target, float damage) {
        // Hunger amplifier 0 lasts 80 ticks, four seconds. Passing this as the source credits the
        // mummy with the effect.
        target.addEffect(new MobEffectInstance(MobEffects.HUNGER, 80, 0), this);
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.HUSK_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.HUSK_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.HUSK_DEATH; }
}
