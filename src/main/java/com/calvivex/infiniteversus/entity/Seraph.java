/*
 * Defines a flying caster enemy with no melee and four abilities: a beam cone, pillars that strike
 * the nearest enemies, a group heal, and a cherub summon. Each ability id is registered with its
 * own AbilityGoal and handled by the switch in performAbility. canUseAbility holds back the heal
 * until an ally in range is actually hurt. KeepDistanceGoal, at a lower priority, keeps the Seraph
 * away from its target between casts.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;
import com.calvivex.infiniteversus.entity.ai.KeepDistanceGoal;
import com.calvivex.infiniteversus.registry.ModEntities;

import java.util.Comparator;
import java.util.List;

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
 * Mini-boss: divine caster that smites enemies and heals/aids allies.
 */
public class Seraph extends VersusMonster {
    public Seraph(EntityType<? extends Seraph> type, Level level) {
        super(type, level);
    }

    /** Heal amount per ally. */
    public static final float HEAL_AMOUNT = 8f;

    /**
     * Ability ids are used both when goals are registered and in the switch in performAbility, so
     * the two must stay in step. An id with no case falls to the empty default and does nothing.
     */
    public static final int BEAM = 0, PILLARS = 1, HEAL = 2, CHERUBS = 3;

    private static final float PILLAR_DAMAGE = 8f;

    /**
     * Both the heal check in canUseAbility and the heal itself use this radius in blocks, so the
     * decision and the effect cover the same area.
     */
    private static final double HEAL_RADIUS = 10;

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 230)
                .add(Attributes.MOVEMENT_SPEED, 0.27)
                .add(Attributes.ATTACK_DAMAGE, 13)
                .add(Attributes.ARMOR, 6)
                .add(Attributes.FOLLOW_RANGE, 40);
    }

    @Override
    protected void registerAbilityGoals() {
        // Every ability goal sits at priority 1, ahead of KeepDistanceGoal at 2, because a lower
        // number wins in the goal selector.
        goalSelector.addGoal(1, new AbilityGoal(this, BEAM, 80, 2, 12, 10, true));
        goalSelector.addGoal(1, new AbilityGoal(this, PILLARS, 140, 0, 16, 14, true));
        goalSelector.addGoal(1, new AbilityGoal(this, HEAL, 220, 0, 20, 12, true));
        goalSelector.addGoal(1, new AbilityGoal(this, CHERUBS, 300, 0, 20, 16, true));
        goalSelector.addGoal(2, new KeepDistanceGoal(this, 5, 12, 1));
    }

    @Override protected boolean usesMeleeAttack() { return false; }
    @Override protected boolean hovers() { return true; }
    /**
     * Cherub summons play a 30-tick animation, while the other three abilities play 24 ticks.
     */
    @Override public int getAbilityAnimationDuration(int abilityId) { return abilityId == CHERUBS ? 30 : 24; }

    @Override
    public boolean canUseAbility(int abilityId) {
        // The pattern check yields false outside a ServerLevel, since alliesAround needs one to
        // search.
        if (abilityId == HEAL) {
            // Only worth casting if an ally is actually hurt.
            return level() instanceof ServerLevel sl
                    && alliesAround(sl, HEAL_RADIUS).stream().anyMatch(entity -> entity.getHealth() < entity.getMaxHealth());
        }
        // Beam, pillars and cherubs carry no extra condition here.
        return true;
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int abilityId) {
        switch (abilityId) {
            case BEAM -> {
                breathCone(level, target, 12, 8, 10, new MobEffectInstance(MobEffects.GLOWING, 100, 0),
                        0, ParticleTypes.END_ROD);
                playSoundAt(level, SoundEvents.BEACON_POWER_SELECT, 1.5f, 1.4f);
            }
            case PILLARS -> {
                // Picks up to three enemies within 16 blocks, closest first by squared distance.
                // With fewer in range, all of them are hit; with none, the loop is skipped and
                // only the sound plays.
                List<LivingEntity> hit = enemiesAround(level, 16).stream()
                        .sorted(Comparator.comparingDouble(entity -> entity.distanceToSqr(this)))
                        .limit(3)
                        .toList();
                for (LivingEntity entity : hit) {
                    // Each target takes 8 indirect magic damage credited to the Seraph and glows
                    // for 100 ticks (5 seconds).
                    entity.hurtServer(level, damageSources().indirectMagic(this, this), PILLAR_DAMAGE);
                    entity.addEffect(new MobEffectInstance(MobEffects.GLOWING, 100, 0), this);
                    // Twelve bursts stacked 0.5 blocks apart draw a column from the feet up to 5.5
                    // blocks.
                    for (int i = 0; i < 12; i++) {
                        level.sendParticles(ParticleTypes.END_ROD, entity.getX(), entity.getY() + i * 0.5, entity.getZ(),
                                3, 0.2, 0.1, 0.2, 0);
                    }
                }
                playSoundAt(level, SoundEvents.BEACON_ACTIVATE, 1.5f, 1.2f);
            }
            case HEAL -> {
                for (LivingEntity ally : alliesAround(level, HEAL_RADIUS)) {
                    ally.heal(HEAL_AMOUNT);
                    ally.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 100, 0), this);
                    level.sendParticles(ParticleTypes.HAPPY_VILLAGER, ally.getX(), ally.getY() + ally.getBbHeight(),
                            ally.getZ(), 10, 0.4, 0.4, 0.4, 0);
                }
                ring(level, ParticleTypes.END_ROD, 4, 32);
                playSoundAt(level, SoundEvents.AMETHYST_BLOCK_CHIME, 1.5f, 0.8f);
            }
            case CHERUBS -> {
                summon(level, ModEntities.CHERUB, 2, 400, 2);
                level.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 1.5, getZ(), 40, 1.5, 1, 1.5, 0.05);
                playSoundAt(level, SoundEvents.AMETHYST_BLOCK_CHIME, 2f, 1.4f);
            }
            default -> {}
        }
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.BEACON_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.ALLAY_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.ALLAY_DEATH; }
    /**
     * Scales the base voice pitch to 60%, giving a deeper voice.
     */
    @Override public float getVoicePitch() { return super.getVoicePitch() * 0.6f; }
}
