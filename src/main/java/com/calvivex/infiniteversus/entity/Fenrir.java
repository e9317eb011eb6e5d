/*
 * Boss-sized wolf with one close-range bite and a one-way enraged phase. performAbility handles
 * the bite: damage scales with the target's max health, and Fenrir heals by half of it when the
 * hit lands. aiStep watches health every tick; the first time it drops below half, the unchained
 * flag is set, setEmpowered is called and a shockwave fires. While the flag is set, speed and
 * strength are renewed every second. The save methods persist the flag and re-apply setEmpowered
 * on load.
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
import net.minecraft.world.entity.animal.wolf.WolfSoundVariant;
import net.minecraft.world.entity.animal.wolf.WolfSoundVariants;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * The great wolf. Its single ability is a close-range bite whose damage
 * scales with the target's max health and heals Fenrir for half the damage
 * dealt. Below half health the chain breaks: a shockwave on entry, then
 * constant speed and strength.
 *
 * <p>Sounds: the big wolf sound set.
 */
public class Fenrir extends VersusMonster {

    /**
     * Base part of the bite, added to the part scaled by the target's max health.
     */
    private static final float BITE_DAMAGE = 8f;
    /**
     * Fraction of the target's max health added to the bite. Against a target with 20 max health:
     * 8 + 20 × 0.15 = 11 damage, and Fenrir heals 5.5 if it lands.
     */
    private static final float BITE_MAX_HEALTH_RATIO = 0.15f;
    /**
     * Adult sounds of the BIG wolf sound set, shared by the bite growl, ambient, hurt and death
     * sounds.
     */
    private static final WolfSoundVariant.WolfSoundSet SOUNDS =
            SoundEvents.WOLF_SOUNDS.get(WolfSoundVariants.SoundSet.BIG).adultSounds();

    /**
     * Set once in aiStep when health first drops below half. Nothing in this class clears it, so
     * the phase holds even if Fenrir heals back up.
     */
    private boolean unchained;

    public Fenrir(EntityType<? extends Fenrir> type, Level level) {
        super(type, level);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putBoolean("unchained", unchained);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // A save without the key loads as not unchained. setEmpowered is re-applied so a reloaded
        // unchained Fenrir stays empowered.
        unchained = input.getBooleanOr("unchained", false);
        setEmpowered(unchained);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 230.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.ATTACK_DAMAGE, 15.0)
                .add(Attributes.ARMOR, 6.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.8)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // The only ability goal uses the constructor without an id, which pairs with the
        // two-argument performAbility below.
        goalSelector.addGoal(1, new AbilityGoal(this, 100, 0, 3.5, 6, true));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // Out of reach, the method returns before the damage and the growl, so a miss is silent.
        if (distanceTo(target) > 4.0f) return;       // jaws only land if actually in reach
        float bite = BITE_DAMAGE + target.getMaxHealth() * BITE_MAX_HEALTH_RATIO;
        // Heal and particles happen only when hurtServer reports the hit landed. A blocked or
        // cancelled bite heals nothing, but the growl below still plays.
        if (target.hurtServer(level, damageSources().mobAttack(this), bite)) {
            heal(bite * 0.5f);
            level.sendParticles(ParticleTypes.DAMAGE_INDICATOR, target.getX(),
                    target.getY() + target.getBbHeight() * 0.5, target.getZ(), 8, 0.3, 0.3, 0.3, 0.1);
        }
        playSoundAt(level, SOUNDS.growlSound().value(), 1.5f, 0.6f);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // The phase change and the buffs run only on the server side.
        if (!(level() instanceof ServerLevel level)) return;
        // Fires only on the tick health first drops below half; with 230 max health, that is below
        // 115. The unchained check stops the shockwave from repeating on later ticks.
        if (!unchained && getHealth() < getMaxHealth() * 0.5f) {
            unchained = true;
            setEmpowered(true);
            hitAround(level, 5, 4, 1.5, 0.5, null);
            level.sendParticles(ParticleTypes.EXPLOSION, getX(), getY() + 1, getZ(), 4, 1.0, 0.5, 1.0, 0.0);
            playSoundAt(level, SoundEvents.CHAIN_BREAK, 2f, 0.6f);
            playSoundAt(level, SoundEvents.RAVAGER_ROAR, 1.2f, 0.7f);
        }
        // Every 20 ticks, Speed II and Strength II (amplifier 1) are renewed for 40 ticks. Each
        // renewal comes before the last one runs out, so the buffs never lapse. The two false
        // flags mark them as not ambient and hide their particles.
        if (unchained && tickCount % 20 == 0) {
            addEffect(new MobEffectInstance(MobEffects.SPEED, 40, 1, false, false));
            addEffect(new MobEffectInstance(MobEffects.STRENGTH, 40, 1, false, false));
        }
    }

    @Override
    public float getVoicePitch() { return super.getVoicePitch() * 0.6f; }

    @Override protected SoundEvent getAmbientSound() { return SOUNDS.growlSound().value(); }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SOUNDS.hurtSound().value(); }
    @Override protected SoundEvent getDeathSound() { return SOUNDS.deathSound().value(); }
}
