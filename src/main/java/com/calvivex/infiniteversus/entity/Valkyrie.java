/*
 * Defines a hovering monster with two abilities told apart by id: a blessing that buffs nearby
 * allies and a dive that leaps at the target. registerAbilityGoals creates one goal per id.
 * performAbility and getAbilityAnimationDuration both branch on that id, so any new ability needs
 * an entry in all three places.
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
 * Valkyrie — a divebombing flier: she leaps at her target with a strike, and
 * blesses nearby allies with strength and resistance.
 */
public class Valkyrie extends VersusMonster {

    public static final int DIVE = 0;
    public static final int BLESSING = 1;
    /**
     * Length of both blessing effects in ticks; 160 ticks is eight seconds.
     */
    private static final int BLESSING_TICKS = 160;

    public Valkyrie(EntityType<? extends Valkyrie> type, Level level) {
        super(type, level);
    }

    @Override protected boolean hasCloth() { return true; }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
            .add(Attributes.MAX_HEALTH, 100.0)
            .add(Attributes.MOVEMENT_SPEED, 0.3)
            .add(Attributes.ATTACK_DAMAGE, 9.0)
            .add(Attributes.ARMOR, 6.0)
            .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // The blessing takes priority over the dive.
        goalSelector.addGoal(1, new AbilityGoal(this, BLESSING, 400, 0.0, 32.0, 10, true));
        goalSelector.addGoal(2, new AbilityGoal(this, DIVE, 100, 3.0, 12.0, 6, false));
    }

    @Override
    protected boolean hovers() {
        return true;
    }

    @Override
    public int getAbilityAnimationDuration(int id) {
        // Any id other than BLESSING, the dive included, gets 18 ticks.
        return id == BLESSING ? 24 : 18;
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        if (id == BLESSING) {
            for (LivingEntity ally : alliesAround(level, 8.0)) {
                ally.addEffect(new MobEffectInstance(MobEffects.STRENGTH, BLESSING_TICKS, 0), this);
                ally.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, BLESSING_TICKS, 0), this);
                level.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, ally.getX(), ally.getY() + ally.getBbHeight(),
                    ally.getZ(), 10, 0.3, 0.3, 0.3, 0.2);
            }
            playSoundAt(level, SoundEvents.BEACON_POWER_SELECT, 1.2f, 1.4f);
            // The early return keeps a blessing from also running the dive code below.
            return;
        }
        // Any id that is not BLESSING falls through to the dive.
        leapStrike(target, 1.2, 0.6, 10.0f, 0.3);
        // A puff of cloud particles half a block above her feet marks the leap.
        level.sendParticles(ParticleTypes.CLOUD, getX(), getY() + 0.5, getZ(), 8, 0.4, 0.2, 0.4, 0.02);
        playSoundAt(level, SoundEvents.PHANTOM_SWOOP, 1.0f, 1.2f);
    }

    @Override
    public float getVoicePitch() {
        return super.getVoicePitch() * 1.3f;
    }

    @Override protected SoundEvent getHurtSound(DamageSource damageSource) { return SoundEvents.VINDICATOR_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.VINDICATOR_DEATH; }
}
