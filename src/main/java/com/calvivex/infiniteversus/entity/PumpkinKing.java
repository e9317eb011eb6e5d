/*
 * A heavily armoured boss with two abilities picked by integer id: summoning cursed pumpkins and
 * firing a fan of burning seeds. Both AbilityGoals sit at the same priority. The id they carry
 * comes back to getAbilityAnimationDuration, onAbilityStart and performAbility, which each branch
 * on it. SUMMON gets a longer animation and a warning sound when it starts, before performAbility
 * does the work.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;
import com.calvivex.infiniteversus.registry.ModEntities;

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
 * Fires a spread of burning seeds and summons cursed pumpkins.
 */
public class PumpkinKing extends VersusMonster {
    public static final int SUMMON = 0;
    public static final int BARRAGE = 1;

    /**
     * One spec built once and reused by every barrage shot: pumpkin-seed magic shots configured
     * with fire(60) and a flame trail.
     */
    private static final VersusProjectile.Spec SEED = VersusProjectile.Spec.magic(Items.PUMPKIN_SEEDS, 4.0f, 1.3f).fire(60).trail(ParticleTypes.FLAME);

    public PumpkinKing(EntityType<? extends PumpkinKing> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 190.0)
                .add(Attributes.MOVEMENT_SPEED, 0.24)
                .add(Attributes.ATTACK_DAMAGE, 12.0)
                .add(Attributes.ARMOR, 6.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.8)
                .add(Attributes.FOLLOW_RANGE, 40.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new AbilityGoal(this, SUMMON, 220, 0.0, 20.0, 20, true));
        goalSelector.addGoal(1, new AbilityGoal(this, BARRAGE, 70, 3.0, 16.0, 10, true));
    }

    @Override
    public int getAbilityAnimationDuration(int ability) {
        // 30 for SUMMON; any other id gets 20.
        return ability == SUMMON ? 30 : 20;
    }

    @Override
    public void onAbilityStart(ServerLevel level, LivingEntity target, int ability) {
        if (ability == SUMMON) {
            playSoundAt(level, SoundEvents.EVOKER_PREPARE_SUMMON, 1.2f, 0.6f);
        }
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int ability) {
        // Only SUMMON is tested; every other id fires the barrage.
        if (ability == SUMMON) {
            summon(level, ModEntities.CURSED_PUMPKIN, 2, 400, 4);
            ring(level, ParticleTypes.FLAME, 2.0, 20);
            return;
        }
        // Angles -20, -10, 0, 10 and 20 give five shots in a fan. Steps of 10 are exact in float,
        // so 20 is reached and included.
        for (float spread = -20f; spread <= 20f; spread += 10f) {
            shoot(level, target, SEED, spread);
        }
        playSoundAt(level, SoundEvents.WITCH_CELEBRATE, 1.2f, 0.6f);
    }

    @Override
    public float getVoicePitch() {
        return super.getVoicePitch() * 0.7f;
    }

    @Override
    protected SoundEvent getAmbientSound() { return SoundEvents.EVOKER_AMBIENT; }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.EVOKER_HURT; }

    @Override
    protected SoundEvent getDeathSound() { return SoundEvents.EVOKER_DEATH; }
}
