/*
 * Small support insect that hovers and has no melee attack. One AbilityGoal fires performAbility,
 * which heals allies within 6 blocks and blinds enemies within 4.5. A KeepDistanceGoal at lower
 * priority holds it 3 to 8 blocks from its target. Its stats are low, with 16 max health.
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
 * Small hovering support insect with no melee attack.
 *
 * <p>Single ability:
 * <ul>
 *   <li><b>Burst Cloud</b> — heals nearby allies and blinds enemies around it.</li>
 * </ul>
 */
public class Firefly extends VersusMonster {

    /**
     * Health given to each ally per burst, equal to two hearts.
     */
    private static final float HEAL = 4f;

    public Firefly(EntityType<? extends Firefly> type, Level level) {
        super(type, level);
    }

    @Override protected boolean usesMeleeAttack() { return false; }
    @Override protected boolean hovers() { return true; }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 16.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.ATTACK_DAMAGE, 2.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // Uses the AbilityGoal constructor without an id, so it pairs with the two-argument
        // performAbility.
        goalSelector.addGoal(1, new AbilityGoal(this, 120, 0, 12, 8, true));
        goalSelector.addGoal(2, new KeepDistanceGoal(this, 3.0, 8.0, 1.0));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // Each ally within 6 blocks is healed by the same fixed amount. There is no cap here
        // beyond what heal itself applies.
        for (LivingEntity ally : alliesAround(level, 6.0)) {
            ally.heal(HEAL);
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER, ally.getX(), ally.getY() + ally.getBbHeight(),
                    ally.getZ(), 6, 0.3, 0.3, 0.3, 0.0);
        }
        // Damage and both knockback arguments are 0, so this call only applies Blindness for 40
        // ticks (2 seconds) to those it hits.
        hitAround(level, 4.5, 0, 0, 0, new MobEffectInstance(MobEffects.BLINDNESS, 40, 0));
        // Thirty END_ROD particles burst around the firefly. They, and the chime below, play even
        // when no one was in range.
        level.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 0.4, getZ(), 30, 1.5, 0.8, 1.5, 0.05);
        playSoundAt(level, SoundEvents.AMETHYST_BLOCK_CHIME, 1.5f, 1.6f);
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.ALLAY_AMBIENT_WITHOUT_ITEM; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.ALLAY_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.ALLAY_DEATH; }
}
