/*
 * Defines a fast monster with two abilities keyed by the CHARGE and AURA ids: a ChargeGoal runs
 * the charge and an AbilityGoal runs the aura, and both report back through the three-argument
 * performAbility. Only the aura does work in this class. It buffs every ally that alliesAround
 * returns and draws particles and a sound around the stag.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;
import com.calvivex.infiniteversus.entity.ai.ChargeGoal;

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
 * Spirit Stag — swift forest spirit; gore-charge plus a radiant aura that
 * regenerates nearby allies.
 */
public class SpiritStag extends VersusMonster {

    /**
     * Ability ids shared by the goals and performAbility; each goal passes its own id back when it
     * fires.
     */
    public static final int CHARGE = 0;
    public static final int AURA = 1;

    public SpiritStag(EntityType<? extends SpiritStag> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 52.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.ATTACK_DAMAGE, 6.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.3)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // Priority 1 puts the charge ahead of the priority-2 aura when both goals compete, since
        // the goal selector favours lower numbers.
        goalSelector.addGoal(1, new ChargeGoal(this, CHARGE, 100, 0.8, 8.0f, 1.4, SoundEvents.GOAT_LONG_JUMP));
        goalSelector.addGoal(2, new AbilityGoal(this, AURA, 200, 0.0, 16.0, 12, true));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int ability) {
        // Charge calls return here, so nothing the charge does comes from this method.
        if (ability != AURA) return;
        for (LivingEntity ally : alliesAround(level, 6.0)) {
            // Regeneration II (amplifier 1) for 100 ticks, or 5 s, with the stag recorded as the
            // effect's source.
            ally.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 100, 1), this);
            // Particles spawn at the top of each ally's bounding box, so they show above its head.
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                    ally.getX(), ally.getY() + ally.getBbHeight(), ally.getZ(), 8, 0.4, 0.4, 0.4, 0.0);
        }
        // The ring and sound still play when no ally is in range and the loop does nothing.
        ring(level, ParticleTypes.SPORE_BLOSSOM_AIR, 3.0, 24);
        playSoundAt(level, SoundEvents.AMETHYST_BLOCK_RESONATE, 1.2f, 1.2f);
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.GOAT_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.GOAT_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.GOAT_DEATH; }
}
