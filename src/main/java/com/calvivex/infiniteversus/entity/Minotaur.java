/*
 * Defines a heavy two-ability mob: a charge driven entirely by ChargeGoal and an axe cleave run by
 * an ability goal. performAbility handles only the cleave. The charge goal holds priority 1 and
 * the cleave priority 2, so the goal selector prefers the charge when both could start. Armor 6,
 * knockback resistance 0.8 and a 40-block follow range make it hard to shake off.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;
import com.calvivex.infiniteversus.entity.ai.ChargeGoal;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Minotaur — the labyrinth's bull. Its charge crushes and launches whatever stands in its lane,
 * and up close its axe cleaves everything around it.
 */
public class Minotaur extends VersusMonster {
    /**
     * These ids are passed to the two goals. performAbility acts only on CLEAVE, so a call with
     * CHARGE does nothing there.
     */
    public static final int CHARGE = 0;
    public static final int CLEAVE = 1;

    public Minotaur(EntityType<? extends Minotaur> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 100.0)
                .add(Attributes.MOVEMENT_SPEED, 0.27)
                .add(Attributes.ATTACK_DAMAGE, 10.0)
                .add(Attributes.ARMOR, 6.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.8)
                .add(Attributes.FOLLOW_RANGE, 40.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new ChargeGoal(this, CHARGE, 120, 0.85, 12.0f, 2.0, SoundEvents.RAVAGER_ROAR));
        // The cleave goal's 3.5 reach and the hitAround radius in performAbility are separate
        // literals. Keep them equal so a target that starts the cleave is inside its swing.
        goalSelector.addGoal(2, new AbilityGoal(this, CLEAVE, 100, 0.0, 3.5, 10, true));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        // The charge is all ChargeGoal; only the cleave runs here.
        if (id != CLEAVE) return;
        // Deals 10 damage with a push of 1.0 and no status effect to everything within 3.5 blocks.
        hitAround(level, 3.5, 10.0f, 1.0, 0.4, null);
        // Five sweep particles spread 1.2 blocks around it at chest height show the wide arc of
        // the axe.
        level.sendParticles(ParticleTypes.SWEEP_ATTACK, getX(), getY() + 1.2, getZ(), 5, 1.2, 0.2, 1.2, 0.0);
        playSoundAt(level, SoundEvents.PLAYER_ATTACK_SWEEP, 1.2f, 0.6f);
    }

    @Override
    public float getVoicePitch() {
        // Multiplying by 0.8 deepens the borrowed ravager voice.
        return super.getVoicePitch() * 0.8f;
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.RAVAGER_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.RAVAGER_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.RAVAGER_DEATH; }
}
