/*
 * Defines a two-ability sea monster. performAbility handles INK as an area debuff through
 * hitAround with a per-enemy callback, and treats every other index as the tentacle grab. The grab
 * collects enemies within 10, keeps the three closest, draws an ink line to each, and pulls and
 * slows only those the hit actually damaged. getAbilityAnimationDuration gives each ability its
 * own length.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;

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
 * Kraken — a heavy sea leviathan.
 *
 * Abilities:
 *   0 TENTACLES — lashes up to three of the closest foes and drags them toward the beast.
 *   1 INK       — blinds and weakens everything around it.
 */
public class Kraken extends VersusMonster {

    /**
     * These indices are passed to the goals and compared in getAbilityAnimationDuration and
     * performAbility.
     */
    public static final int TENTACLES = 0;
    public static final int INK = 1;

    public Kraken(EntityType<? extends Kraken> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 190.0)
                .add(Attributes.MOVEMENT_SPEED, 0.20)
                .add(Attributes.ATTACK_DAMAGE, 12.0)
                .add(Attributes.ARMOR, 4.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.9)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // The tentacles goal at priority 1 outranks the ink goal at 2.
        goalSelector.addGoal(1, new AbilityGoal(this, TENTACLES, 140, 0, 10, 10, true));
        goalSelector.addGoal(2, new AbilityGoal(this, INK, 220, 0, 6, 8, true));
    }

    @Override
    public int getAbilityAnimationDuration(int ability) {
        // Returns 22 for TENTACLES, and 16 for INK or any other index.
        return ability == TENTACLES ? 22 : 16;
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int ability) {
        // Every index other than INK falls through to the tentacle grab below.
        if (ability == INK) {
            hitAround(level, 6.0, 0.0F, 0.2, 0.0, new MobEffectInstance(MobEffects.BLINDNESS, 60, 0),
                    enemy -> enemy.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 100, 0), this));
            level.sendParticles(ParticleTypes.SQUID_INK, getX(), getY() + 1.0, getZ(), 120, 3.0, 1.0, 3.0, 0.05);
            playSoundAt(level, SoundEvents.SQUID_SQUIRT, 1.5F, 0.6F);
            return;
        }
        // Tentacles — grab up to three of the closest foes.
        List<LivingEntity> grabbed = enemiesAround(level, 10.0).stream()
                .sorted(Comparator.comparingDouble(this::distanceToSqr))
                .limit(3)
                .toList();
        // The grabbed list above is sorted by squared distance, which gives the same order as true
        // distance without a square root, and then capped at three. With foes at 2, 5, 7 and 9
        // blocks, the one at 9 is left out, and with no foes the loop below does nothing. The ink
        // line starts one block above the kraken's position.
        Vec3 from = position().add(0, 1.0, 0);
        for (LivingEntity enemy : grabbed) {
            Vec3 to = enemy.getBoundingBox().getCenter();
            // Steps 0 to 10 inclusive give eleven points at fractions 0.0, 0.1 up to 1.0, so both
            // ends of the line are marked.
            for (int step = 0; step <= 10; step++) {
                Vec3 point = from.lerp(to, step / 10.0);
                level.sendParticles(ParticleTypes.SQUID_INK, point.x, point.y, point.z, 1, 0.05, 0.05, 0.05, 0.0);
            }
            // The pull and slow only follow when hurtServer reports that the damage landed. A foe
            // whose hit is refused still gets the ink line but is not moved.
            if (enemy.hurtServer(level, damageSources().mobAttack(this), 6.0F)) {
                pull(enemy, 1.3, 0.35);
                // Amplifier 1 is Slowness II, lasting 60 ticks.
                enemy.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 60, 1), this);
            }
        }
        // Played once for the whole grab, even when no enemy was in range.
        playSoundAt(level, SoundEvents.ELDER_GUARDIAN_AMBIENT_LAND, 1.2F, 0.6F);
    }

    // ---------------------------------------------------------------- sounds

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.ELDER_GUARDIAN_AMBIENT_LAND;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return SoundEvents.ELDER_GUARDIAN_HURT_LAND;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.ELDER_GUARDIAN_DEATH_LAND;
    }
}
