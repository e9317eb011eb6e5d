/*
 * Defines a large melee monster with two abilities picked by integer id: a wipe around itself and
 * a leaping strike on its target. registerAbilityGoals hands each id to an AbilityGoal, and
 * performAbility sends the same ids to erase or smudge. erase calls hitAround with ERASE_RADIUS
 * and ERASE_DAMAGE and passes wipe to it as the action that strips beneficial effects and
 * absorption, then draws pink rings and ash. smudge lunges at the target and adds particles and
 * sound only when it runs on a server level.
 */
package com.calvivex.infiniteversus.entity.realm;

import com.calvivex.infiniteversus.entity.VersusMonster;
import com.calvivex.infiniteversus.entity.ai.AbilityGoal;

import java.util.List;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * The Eraser — a pink eraser monster.
 * <p>
 * Abilities: {@link #ERASE} (a wide wipe) and {@link #SMUDGE} (a leaping strike).
 */
public class Eraser extends VersusMonster {

    /**
     * Ability ids shared by the goals, performAbility and getAbilityAnimationDuration; they must
     * stay distinct or one ability would shadow the other.
     */
    public static final int ERASE = 0;
    public static final int SMUDGE = 1;

    public static final double ERASE_RADIUS = 4.5;
    public static final float ERASE_DAMAGE = 12.0F;
    public static final double SMUDGE_RANGE = 14.0;
    public static final float SMUDGE_DAMAGE = 10.0F;

    /**
     * Pink dust of size 1.4, given as a packed RGB int and reused by both abilities' effects.
     */
    private static final DustParticleOptions PINK = new DustParticleOptions(0xF29AB0, 1.4F);

    public Eraser(EntityType<? extends Eraser> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return VersusMonster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 320.0)
                .add(Attributes.MOVEMENT_SPEED, 0.25)
                .add(Attributes.ATTACK_DAMAGE, 16.0)
                .add(Attributes.ARMOR, 10.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // Both goals share priority 1 and differ by their ability id; ERASE is given ERASE_RADIUS
        // and SMUDGE is given SMUDGE_RANGE, so changing those constants changes the goals as well
        // as the abilities.
        this.goalSelector.addGoal(1, new AbilityGoal(this, ERASE, 100, 0.0, ERASE_RADIUS, 16, true));
        this.goalSelector.addGoal(1, new AbilityGoal(this, SMUDGE, 120, 5.0, SMUDGE_RANGE, 12, false));
    }

    @Override
    public int getAbilityAnimationDuration(int abilityId) {
        // ERASE lasts 20; every other id, SMUDGE or an unknown one, gets 16.
        return abilityId == ERASE ? 20 : 16;
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int abilityId) {
        // There is no default branch, so an id other than ERASE or SMUDGE does nothing; the result
        // of erase is dropped here.
        switch (abilityId) {
            case ERASE -> erase(level);
            case SMUDGE -> smudge(target);
        }
    }

    /** A wipe that hurts and strips any beneficial effects — clean slate. */
    public int erase(ServerLevel level) {
        // Whatever hitAround returns becomes erase's result; the rings, ash and sounds below play
        // whether or not anything was hit.
        int hit = hitAround(level, ERASE_RADIUS, ERASE_DAMAGE, 0.6, 0.3, null, Eraser::wipe);
        // The inner ring sits at half the radius, 4.5 / 2 = 2.25 blocks, with 16 points; the outer
        // one is at the full 4.5 with 28.
        ring(level, PINK, ERASE_RADIUS / 2.0, 16);
        ring(level, PINK, ERASE_RADIUS, 28);
        level.sendParticles(ParticleTypes.WHITE_ASH, getX(), getY() + 0.3, getZ(), 40, 1.8, 0.2, 1.8, 0.02);
        playSoundAt(level, SoundEvents.SLIME_BLOCK_FALL, 2.5F, 0.5F);
        playSoundAt(level, SoundEvents.BRUSH_GENERIC, 2.0F, 0.6F);
        return hit;
    }

    public static void wipe(LivingEntity target) {
        // strip every beneficial effect and clear absorption
        for (MobEffectInstance effect : List.copyOf(target.getActiveEffects())) {
            // The loop walks a List.copyOf snapshot, so removeEffect can change the entity's live
            // effect collection without disturbing the iteration; effects that are not beneficial
            // are left in place.
            if (effect.getEffect().value().isBeneficial()) {
                target.removeEffect(effect.getEffect());
            }
        }
        // Absorption is zeroed even when no effect was removed.
        target.setAbsorptionAmount(0.0F);
    }

    public void smudge(LivingEntity target) {
        // a quick lunge followed by a pink smear
        leapStrike(target, 1.3, 0.25, SMUDGE_DAMAGE, 0.3);
        // leapStrike runs on either side, but particles and sound need a ServerLevel, so on a
        // client level smudge only does the lunge.
        if (level() instanceof ServerLevel level) {
            level.sendParticles(PINK, getX(), getY() + 0.5, getZ(), 20, 0.5, 0.3, 0.5, 0.0);
            playSoundAt(level, SoundEvents.BRUSH_GENERIC, 2.0F, 1.0F);
        }
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.SLIME_SQUISH;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return SoundEvents.SLIME_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.SLIME_DEATH;
    }

    @Override
    public float getVoicePitch() {
        // A fixed pitch of 0.6 replaces the random pitch variation vanilla mobs use.
        return 0.6F;
    }
}
