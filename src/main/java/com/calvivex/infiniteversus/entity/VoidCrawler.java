/*
 * Defines a crawling monster with two abilities and a melee rider. registerAbilityGoals adds an
 * AbilityGoal for each ability index. performAbility receives an index and either leaps at the
 * target or spits the shared acid projectile, each with its own sound. Every melee hit also
 * weakens the target.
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
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * A spider-like crawler. LEAP - jumps in and slams its target. ACID - spits poisoning acid. Its melee hits weaken.
 */
public class VoidCrawler extends VersusMonster {
    /**
     * These indices are passed to the goals and compared in performAbility. Any index other than
     * LEAP is treated as ACID.
     */
    public static final int LEAP = 0;
    public static final int ACID = 1;

    /** Poisoning acid spit. */
    private static final VersusProjectile.Spec ACID_SPIT = VersusProjectile.Spec.magic(Items.SLIME_BALL, 4, 1.3f)
            .effect(new MobEffectInstance(MobEffects.POISON, 80, 0))
            .trail(ParticleTypes.WITCH);

    public VoidCrawler(EntityType<? extends VoidCrawler> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 48)
                .add(Attributes.MOVEMENT_SPEED, 0.32)
                .add(Attributes.ATTACK_DAMAGE, 6)
                .add(Attributes.ARMOR, 4)
                .add(Attributes.FOLLOW_RANGE, 32);
    }

    @Override
    protected void registerAbilityGoals() {
        // Goal selectors run lower numbers first, so the leap outranks the acid spit when both
        // could start.
        goalSelector.addGoal(1, new AbilityGoal(this, LEAP, 70, 3.0, 9.0, 6, true));
        goalSelector.addGoal(2, new AbilityGoal(this, ACID, 90, 4.0, 12.0, 8, true));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int ability) {
        if (ability == LEAP) {
            leapStrike(target, 1.1, 0.45, 8.0f, 0.3); // leap in and slam
            playSoundAt(level, SoundEvents.SPIDER_AMBIENT, 1.0f, 0.6f);
        } else {
            shoot(level, target, ACID_SPIT, 0); // poisoning acid spit
            playSoundAt(level, SoundEvents.LLAMA_SPIT, 1.0f, 0.7f);
        }
    }

    @Override
    protected void onMeleeHit(ServerLevel level, LivingEntity target, float damage) {
        target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 80, 0), this); // arachnid venom
    }

    @Override
    public float getVoicePitch() {
        // Lowers the base pitch by 30 percent, matching the deep spider sounds below.
        return super.getVoicePitch() * 0.7f;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.SPIDER_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.SPIDER_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.SPIDER_DEATH;
    }
}
