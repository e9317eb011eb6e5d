/*
 * Defines a monster with two abilities, BATS and BLINK, each driven by its own ability goal and
 * dispatched by id in performAbility. BATS summons giant bats amid smoke. BLINK moves the vampire
 * behind its target and strikes through doHurtTarget. onMeleeHit turns each landed hit into
 * healing, so both the ordinary bite and the blink's strike feed it.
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
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Vampire — heals on every bite, blinks behind its target in a puff of smoke to strike, and calls
 * a swarm of giant bats.
 */
public class Vampire extends VersusMonster {
    public static final int BLINK = 0;
    public static final int BATS = 1;

    public Vampire(EntityType<? extends Vampire> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 90.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.ATTACK_DAMAGE, 9.0)
                .add(Attributes.ARMOR, 4.0)
                .add(Attributes.FOLLOW_RANGE, 40.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // Priority 1 outranks the blink's 2, so the summon is tried first whenever both goals
        // could start.
        goalSelector.addGoal(1, new AbilityGoal(this, BATS, 300, 0.0, 16.0, 16, true));
        goalSelector.addGoal(2, new AbilityGoal(this, BLINK, 100, 4.0, 16.0, 6, false));
    }

    @Override
    public int getAbilityAnimationDuration(int id) {
        // The summon's animation lasts 24 ticks; the blink and any other id get 16.
        return id == BATS ? 24 : 16;
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        // Any id other than BATS falls through to the blink below.
        if (id == BATS) {
            // Two bats at a time, each gone after 300 ticks.
            summon(level, ModEntities.GIANT_BAT, 2, 300, 2);
            level.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY() + 1.0, getZ(), 20, 0.6, 0.6, 0.6, 0.02);
            playSoundAt(level, SoundEvents.EVOKER_PREPARE_SUMMON, 1.0f, 1.2f);
            return;
        }
        // Smoke where it left, then 1.5 blocks behind the way the target faces, at its height.
        level.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY() + 1.0, getZ(), 20, 0.3, 0.5, 0.3, 0.02);
        // The target's look direction with its vertical part dropped, so the vampire lands level
        // with the target rather than above or below it.
        Vec3 back = target.getLookAngle().multiply(1, 0, 1);
        // A target looking straight up or down leaves almost no horizontal part; ZERO then puts
        // the vampire on the target's own spot instead of normalizing a near-zero vector. Facing
        // +z gives (0,0,1), and the vampire lands 1.5 blocks toward -z.
        back = back.lengthSqr() < 1.0E-4 ? Vec3.ZERO : back.normalize();
        teleportTo(target.getX() - back.x * 1.5, target.getY(), target.getZ() - back.z * 1.5);
        // The strike comes after the teleport, so it is dealt from the new position.
        doHurtTarget(level, target);
        playSoundAt(level, SoundEvents.ENDERMAN_TELEPORT, 1.0f, 0.7f);
    }

    /**
     * Returns half the damage as health, so a 9-point bite heals 4.5.
     */
    @Override
    protected void onMeleeHit(ServerLevel level, LivingEntity target, float damage) {
        // The blink's strike goes through doHurtTarget, so it drinks as well.
        heal(damage * 0.5f);
    }

    @Override
    public float getVoicePitch() {
        // Scales the parent's pitch by 0.9 for a slightly lower voice.
        return super.getVoicePitch() * 0.9f;
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.ILLUSIONER_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.ILLUSIONER_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.ILLUSIONER_DEATH; }
}
