/*
 * Defines a ranged monster that never melees. A single AbilityGoal triggers performAbility, which
 * damages and slows the target directly without any projectile. Between casts, a lower-priority
 * KeepDistanceGoal keeps the dryad at range. Together with usesMeleeAttack returning false, this
 * leaves the ability as its only attack.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;
import com.calvivex.infiniteversus.entity.ai.KeepDistanceGoal;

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
 * Dryad — ranged grove caster whose root snares slow and damage its target.
 */
public class Dryad extends VersusMonster {

    /**
     * Applied once per cast, as indirect magic credited to the dryad.
     */
    private static final float ROOTS_DAMAGE = 5f;

    public Dryad(EntityType<? extends Dryad> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 36.0)
                .add(Attributes.MOVEMENT_SPEED, 0.28)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new AbilityGoal(this, 70, 0, 14, 10, true));
        // Priority 2 ranks this goal behind the ability goal, which has priority 1.
        goalSelector.addGoal(2, new KeepDistanceGoal(this, 4.0, 10.0, 1.0));
    }

    @Override
    protected boolean usesMeleeAttack() {
        // Returning false leaves the dryad with no close-range attack, so its ability is its only
        // source of damage.
        return false;
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        target.hurtServer(level, damageSources().indirectMagic(this, this), ROOTS_DAMAGE);
        // Applies Slowness V (amplifier 4) for 50 ticks, which is two and a half seconds.
        target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 50, 4), this);
        // rising thorn wall under the target
        for (int i = 0; i < 3; i++) {
            level.sendParticles(ParticleTypes.COMPOSTER,
                    target.getX(), target.getY() + i * 0.4, target.getZ(),
                    10, 0.4, 0.1, 0.4, 0.02);
        }
        level.sendParticles(ParticleTypes.SPORE_BLOSSOM_AIR,
                target.getX(), target.getY() + 0.5, target.getZ(), 12, 0.6, 0.4, 0.6, 0);
        playSoundAt(level, SoundEvents.ROOTS_BREAK, 1.2f, 0.7f);
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.ALLAY_AMBIENT_WITH_ITEM; }
    @Override protected SoundEvent getHurtSound(DamageSource s) { return SoundEvents.AZALEA_LEAVES_BREAK; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.CHERRY_LEAVES_BREAK; }
}
