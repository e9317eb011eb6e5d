package com.calvivex.infiniteversus.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Draugr — an undead viking with axe and shield. Blows from the front land on the shield and lose
 * half their force, and the grave-cold axe slows whatever it cuts.
 */
public class Draugr extends VersusMonster {
    /**
     * Cosine of the shield's half-arc: attackers within 60 degrees of where it faces are blocked.
     */
    private static final double SHIELD_ARC = 0.5;

    public Draugr(EntityType<? extends Draugr> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 26.0)
                .add(Attributes.MOVEMENT_SPEED, 0.24)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.ARMOR, 4.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    /**
     * Left empty on purpose: the shield and the cold axe are passive.
     */
    @Override
    protected void registerAbilityGoals() {
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        Entity attacker = source.getEntity();
        // Damage without an attacker (fire, falls, magic from nowhere) always gets through.
        if (attacker != null && attacker.position().subtract(position()).normalize().dot(getLookAngle()) > SHIELD_ARC) {
            amount *= 0.5f;
            playSoundAt(level, SoundEvents.SHIELD_BLOCK.value(), 1.0f, 0.9f);
        }
        return super.hurtServer(level, source, amount);
    }

    @Override
    protected void onMeleeHit(ServerLevel level, LivingEntity target, float damage) {
        target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 40, 0), this);
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.WITHER_SKELETON_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.WITHER_SKELETON_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.WITHER_SKELETON_DEATH; }
}
