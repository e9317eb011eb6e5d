/*
 * Defines a melee monster with two abilities picked by integer id: a wide sweep that damages and
 * slows, and a ranged soul hit that drains health. registerAbilityGoals gives each id to an
 * AbilityGoal, and performAbility sends the same ids to oarSweep or toll. toll traces a particle
 * line from the target to the Ferryman's eyes, deals indirect magic damage, and only when that
 * damage lands heals itself and weakens the target. tick adds client-side soul flames around the
 * body.
 */
package com.calvivex.infiniteversus.entity.realm;

import com.calvivex.infiniteversus.entity.VersusMonster;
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
import net.minecraft.world.phys.Vec3;

/**
 * The Ferryman — takes a toll in soul from the living.
 * Abilities: {@link #OAR_SWEEP} (a wide slow swipe) and {@link #TOLL} (a magic hit on a far target
 * that heals the Ferryman).
 */
public class Ferryman extends VersusMonster {

    public static final int OAR_SWEEP = 0;
    public static final int TOLL = 1;

    public static final double SWEEP_RADIUS = 5.0;
    public static final float TOLL_DAMAGE = 8.0F;

    public Ferryman(EntityType<? extends Ferryman> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return VersusMonster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 220.0)
                .add(Attributes.MOVEMENT_SPEED, 0.25)
                .add(Attributes.ATTACK_DAMAGE, 15.0)
                .add(Attributes.ARMOR, 10.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.6)
                .add(Attributes.FOLLOW_RANGE, 36.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // Both goals share priority 1; TOLL is given 14.0 and OAR_SWEEP is given SWEEP_RADIUS
        // among their arguments.
        this.goalSelector.addGoal(1, new AbilityGoal(this, OAR_SWEEP, 90, 0.0, SWEEP_RADIUS, 16, true));
        this.goalSelector.addGoal(1, new AbilityGoal(this, TOLL, 140, 3.0, 14.0, 14, false));
    }

    @Override
    public int getAbilityAnimationDuration(int abilityId) {
        // OAR_SWEEP lasts 22; TOLL and any unknown id get 20.
        return abilityId == OAR_SWEEP ? 22 : 20;
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int abilityId) {
        // Ids other than the two constants fall through and do nothing; the int and boolean
        // results of the abilities are discarded.
        switch (abilityId) {
            case OAR_SWEEP -> oarSweep(level);
            case TOLL -> toll(level, target);
        }
    }

    /** A slow wide swipe of the oar — heavy hit, and it slows whoever it catches. */
    public int oarSweep(ServerLevel level) {
        // The sweep deals 13 damage and carries Slowness amplifier 1, which is Slowness II for 60
        // ticks, three seconds.
        int hit = hitAround(level, SWEEP_RADIUS, 13.0F, 1.0, 0.25, new MobEffectInstance(MobEffects.SLOWNESS, 60, 1));
        // The flame ring sits at 0.8 times the radius, 5.0 * 0.8 = 4.0 blocks, with 28 points.
        ring(level, net.minecraft.core.particles.ParticleTypes.SOUL_FIRE_FLAME, SWEEP_RADIUS * 0.8, 28);
        level.sendParticles(net.minecraft.core.particles.ParticleTypes.SOUL, getX(), getY() + 0.6, getZ(), 16, 1.5, 0.3, 1.5, 0.02);
        playSoundAt(level, SoundEvents.PLAYER_ATTACK_SWEEP, 2.0F, 0.5F);
        // SOUL_ESCAPE is held as a registry holder, so value() unwraps the sound event.
        playSoundAt(level, SoundEvents.SOUL_ESCAPE.value(), 1.5F, 0.7F);
        return hit;
    }

    /** Draws a soul line to the target and hurts it with magic; on a hit, heals and weakens the target. */
    public boolean toll(ServerLevel level, LivingEntity target) {
        // visualise the soul line
        Vec3 from = target.getBoundingBox().getCenter();
        Vec3 to = this.getEyePosition();
        for (int i = 0; i < 16; i++) {
            // With i from 0 to 15 the factor runs 0, 1/16 up to 15/16, so the line starts at the
            // target's centre and stops one step short of the eyes.
            Vec3 point = from.lerp(to, i / 16.0);
            level.sendParticles(net.minecraft.core.particles.ParticleTypes.SOUL,
                    point.x, point.y, point.z, 1, 0.05, 0.05, 0.05, 0.0);
        }
        // The line and sound play before the damage check, so they appear even when the hit fails.
        playSoundAt(level, SoundEvents.SOUL_ESCAPE.value(), 2.0F, 0.5F);
        // indirectMagic with the Ferryman as both cause and direct source; if hurtServer reports
        // that no damage was applied, for example on an invulnerable target, toll returns false
        // with no heal and no weakness.
        if (!target.hurtServer(level, this.damageSources().indirectMagic(this, this), TOLL_DAMAGE)) return false;
        // "collect the toll": heal and weaken the victim
        this.heal(TOLL_DAMAGE);
        // Weakness amplifier 0, level I, for 100 ticks, five seconds, credited to the Ferryman.
        target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 100, 0), this);
        return true;
    }

    @Override
    public void tick() {
        super.tick();
        // Client side only, with roughly a one in six chance each tick; each flame spawns 0.9 to
        // 1.2 blocks above the feet and drifts upward at 0.01.
        if (this.level().isClientSide() && this.random.nextInt(6) == 0) {
            this.level().addParticle(net.minecraft.core.particles.ParticleTypes.SOUL_FIRE_FLAME,
                    this.getRandomX(0.5), this.getY() + 0.9 + this.random.nextDouble() * 0.3, this.getRandomZ(0.5), 0.0, 0.01, 0.0);
        }
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.WITHER_SKELETON_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return SoundEvents.WITHER_SKELETON_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.WITHER_SKELETON_DEATH;
    }

    @Override
    public float getVoicePitch() {
        return 0.6F;
    }
}
