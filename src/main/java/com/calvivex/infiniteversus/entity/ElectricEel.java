/*
 * Defines a hovering monster with one ability, a chained lightning strike. performAbility draws a
 * link from the eel's midpoint to the target, then on through up to three enemies in all. Each
 * link is drawn with arc, and each enemy is damaged, slowed and recorded so that none is struck
 * twice. The search for each next link is centered on the enemy just hit, not on the eel.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;

import java.util.ArrayList;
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
import net.minecraft.world.phys.Vec3;

/**
 * Electric Eel — lightning monster with a single ability: {@code Chain Zap}.
 * Arcs instantly to its target, then on to the nearest unstruck enemy, hitting
 * up to {@value #JUMPS} enemies in all and slowing each with electrical
 * particles along the way.
 */
public class ElectricEel extends VersusMonster {

    private static final int JUMPS = 3;
    private static final double JUMP_RANGE = 5.0;
    private static final float ARC_DAMAGE = 4f;

    public ElectricEel(EntityType<? extends ElectricEel> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 30.0)
                .add(Attributes.MOVEMENT_SPEED, 0.28)
                .add(Attributes.ATTACK_DAMAGE, 3.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new AbilityGoal(this, 80, 0, 10, 6, true));
    }

    @Override
    protected boolean hovers() {
        return true;
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // Holds every entity hit during this cast; the search filter reads it to skip repeats.
        List<LivingEntity> struck = new ArrayList<>();
        // Starts the first arc at half the eel's height instead of at its feet.
        Vec3 from = position().add(0, getBbHeight() * 0.5, 0);
        LivingEntity current = target;

        // The loop ends after JUMPS hits, or as soon as no unstruck enemy is near the last one.
        // Example: target A, enemy B 3 blocks from A, and enemy C 4 blocks from B. A, B and C each
        // take 4 damage. If there is no B, only A is hit.
        for (int i = 0; i < JUMPS && current != null; i++) {
            // The next arc will start from this point, so each link runs from one bounding-box
            // center to the next.
            Vec3 to = current.getBoundingBox().getCenter();
            arc(level, from, to);
            current.hurtServer(level, damageSources().indirectMagic(this, this), ARC_DAMAGE);
            current.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 40, 0), this);
            struck.add(current);
            from = to;
            // The lambdas need an effectively final copy, because current is reassigned.
            final LivingEntity origin = current;
            // inflate grows the box by JUMP_RANGE on every axis, so a candidate near a corner can
            // be farther than 5 blocks away. min then picks the closest remaining enemy by squared
            // distance.
            current = level.getEntitiesOfClass(LivingEntity.class,
                            origin.getBoundingBox().inflate(JUMP_RANGE),
                            other -> isEnemy(other) && !struck.contains(other)).stream()
                    .min(Comparator.comparingDouble(o -> o.distanceToSqr(origin)))
                    .orElse(null);
        }
        playSoundAt(level, SoundEvents.LIGHTNING_BOLT_IMPACT, 0.6f, 1.8f);
    }

    private static void arc(ServerLevel level, Vec3 from, Vec3 to) {
        // i runs from 0 to 12 inclusive, giving 13 points that include both ends, or 26 sparks per
        // link.
        for (int i = 0; i <= 12; i++) {
            Vec3 p = from.lerp(to, i / 12.0);
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, p.x, p.y, p.z, 2, 0.05, 0.05, 0.05, 0);
        }
    }

    @Override protected SoundEvent getHurtSound(DamageSource s) { return SoundEvents.TROPICAL_FISH_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.TROPICAL_FISH_DEATH; }
}
