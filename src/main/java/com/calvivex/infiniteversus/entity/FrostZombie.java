package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;
import com.calvivex.infiniteversus.entity.realm.Frost;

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
 * Frost Zombie — breathes a short icy cone that slows, and its touch chills (vanilla freezing).
 * It cannot freeze itself.
 */
public class FrostZombie extends VersusMonster {
    /**
     * Ticks of freezing added by every melee hit; about two hits on an unprotected player start to
     * show the frost.
     */
    private static final int CHILL_TICKS = 60;

    public FrostZombie(EntityType<? extends FrostZombie> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 32.0)
                .add(Attributes.MOVEMENT_SPEED, 0.23)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.ARMOR, 2.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // The 4.0 matches the breath range in performAbility.
        goalSelector.addGoal(1, new AbilityGoal(this, 100, 0.0, 4.0, 8, true));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // Slowness II for 60 ticks on everyone inside the 30-degree cone.
        breathCone(level, target, 4.0, 30.0f, 3.0f, new MobEffectInstance(MobEffects.SLOWNESS, 60, 1),
                0, ParticleTypes.SNOWFLAKE);
        playSoundAt(level, SoundEvents.POWDER_SNOW_BREAK, 1.2f, 0.7f);
    }

    @Override
    protected void onMeleeHit(ServerLevel level, LivingEntity target, float damage) {
        Frost.chill(target, CHILL_TICKS);
    }

    @Override
    public boolean canFreeze() {
        return false;
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.STRAY_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.PLAYER_HURT_FREEZE; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.STRAY_DEATH; }
}
