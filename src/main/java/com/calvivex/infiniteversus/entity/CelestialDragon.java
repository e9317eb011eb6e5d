/*
 * Defines a hovering boss mob with two numbered abilities: the ability goals registered here
 * trigger them and performAbility carries them out. canUseAbility gates the pearl on health, so
 * until the dragon drops below 70% of its maximum only the breath goal can fire.
 * getAbilityAnimationDuration sets how long each cast plays. The breath hands its cone hit to
 * breathCone in the base class, while the pearl heals and buffs the dragon itself.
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
 * Celestial Dragon — a hovering boss: it {@link #BREATH breathes} a crackling
 * cone ahead and, once wounded, uses its {@link #PEARL pearl} to heal itself.
 */
public class CelestialDragon extends VersusMonster {

    /** Cone breathed ahead that damages and slows foes close ahead. */
    public static final int BREATH = 0;

    /** Heals the dragon and grants it resistance. */
    public static final int PEARL = 1;

    public CelestialDragon(EntityType<? extends CelestialDragon> type, Level level) {
        super(type, level);
    }

    @Override
    public float guiSize() {
        return 4.2f;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return VersusMonster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 220.0)
                .add(Attributes.MOVEMENT_SPEED, 0.32)
                .add(Attributes.ATTACK_DAMAGE, 13.0)
                .add(Attributes.ARMOR, 6.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.8)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // Pearl takes priority: it heals.
        goalSelector.addGoal(1, new AbilityGoal(this, PEARL, 360, 0.0, 32.0, 10, true));
        // Breath whenever something is up close.
        goalSelector.addGoal(2, new AbilityGoal(this, BREATH, 100, 0.0, 8.0, 10, true));
    }

    @Override
    public boolean canUseAbility(int ability) {
        // With 220 max health the threshold is 154, so the pearl is refused at 154 or more and
        // allowed from just below it. Every other ability id passes unconditionally.
        return ability != PEARL || getHealth() < getMaxHealth() * 0.7F;   // pearl only when hurt
    }

    @Override
    protected boolean hovers() {
        return true;
    }

    @Override
    public int getAbilityAnimationDuration(int ability) {
        // Any id other than BREATH, PEARL included, gets the 30-tick animation.
        return ability == BREATH ? 24 : 30;
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int ability) {
        if (ability == PEARL) {
            // Restores 15% of max health, 33 of 220. One cast from just under the 70% gate lifts
            // the dragon back to about 85%.
            heal(getMaxHealth() * 0.15F);
            // Resistance at amplifier 1, which is Resistance II, for 100 ticks, five seconds.
            addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 100, 1));
            level.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 1, getZ(),
                    40, 1.0, 0.8, 1.0, 0.08);
            level.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, getX(), getY() + 1, getZ(),
                    20, 0.8, 0.6, 0.8, 0.3);
            playSoundAt(level, SoundEvents.AMETHYST_BLOCK_RESONATE, 1.5f, 1.4f);
        } else {
            // The first 8.0 here equals the 8.0 given to the breath goal. Foes caught also receive
            // Slowness at amplifier 1 for 40 ticks, two seconds.
            breathCone(level, target, 8.0, 40f, 9.0f,
                    new MobEffectInstance(MobEffects.SLOWNESS, 40, 1),
                    0, ParticleTypes.ELECTRIC_SPARK);
            // Two layered sounds: a high-pitched lightning impact, then a quieter growl pitched
            // higher still.
            playSoundAt(level, SoundEvents.LIGHTNING_BOLT_IMPACT, 1.0f, 1.4f);
            playSoundAt(level, SoundEvents.ENDER_DRAGON_GROWL, 0.5f, 1.8f);
        }
    }

    @Override protected float getSoundVolume() { return 0.6F; }
    /**
     * Raises whatever pitch the base class picks by 60%.
     */
    @Override public float getVoicePitch() { return super.getVoicePitch() * 1.6f; }
    @Override protected SoundEvent getAmbientSound() { return SoundEvents.ENDER_DRAGON_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.ENDER_DRAGON_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.ENDER_DRAGON_HURT; }
}
