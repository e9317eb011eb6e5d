/*
 * Runs a mob with two abilities, chosen by id through performAbility: one opens a timed reflect
 * window and the other damages and slows everything within a fixed radius. The window is a single
 * field, stanceUntil, compared against tickCount by inStance(), and deflection, hurtServer and the
 * server side of tick all read it, so all three switch on and off together once reflectStance sets
 * it. Saving stores the ticks left rather than the absolute tick, and loading adds them back to
 * the loaded entity's tickCount, so the window stays relative to whatever tick counter the entity
 * resumes with.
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
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileDeflection;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * A glass construct with two abilities:
 *
 *   - Reflect Stance — for a few seconds projectiles are mirrored back and half of
 *     each direct hit is returned to the attacker
 *   - Glass Shatter — a slowing burst around itself
 */
public class GlassPuppet extends VersusMonster {

    /**
     * Ability ids, passed to the AbilityGoals and matched in performAbility and
     * getAbilityAnimationDuration, so the two values must stay distinct.
     */
    public static final int REFLECT_STANCE = 0;
    public static final int GLASS_SHATTER = 1;

    /**
     * Length of the reflect window in ticks, which at 20 ticks per second is three seconds.
     */
    public static final int STANCE_TICKS = 60;
    /**
     * Share of a melee hit sent back during the stance; with 0.5, a 20-damage hit returns 10 as
     * thorns damage and lets the other 10 through.
     */
    public static final float STANCE_REFLECT = 0.5F;
    public static final double SHATTER_RADIUS = 5;

    /** The tick until which the reflect stance holds. */
    private int stanceUntil;

    public GlassPuppet(EntityType<? extends GlassPuppet> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 220.0)
                .add(Attributes.MOVEMENT_SPEED, 0.27)
                .add(Attributes.ATTACK_DAMAGE, 15.0)
                .add(Attributes.ARMOR, 10.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.6)
                .add(Attributes.FOLLOW_RANGE, 36.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // Both goals share priority 1 and each carries its ability id.
        goalSelector.addGoal(1, new AbilityGoal(this, REFLECT_STANCE, 140, 0, 16.0, 10, true));
        goalSelector.addGoal(1, new AbilityGoal(this, GLASS_SHATTER, 100, 0, 5.0, 18, true));
    }

    @Override
    public int getAbilityAnimationDuration(int abilityId) {
        // Any id other than REFLECT_STANCE, including unknown ones, gets the 24-tick duration.
        return abilityId == REFLECT_STANCE ? 16 : 24;
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int abilityId) {
        // An unknown id matches no case and does nothing.
        switch (abilityId) {
            case REFLECT_STANCE -> reflectStance(level);
            case GLASS_SHATTER -> glassShatter(level);
        }
    }

    public boolean inStance() {
        // On a fresh entity stanceUntil is 0 and tickCount is never negative, so no stance is
        // active until reflectStance runs.
        return tickCount < stanceUntil;
    }

    // ─── Ability A: Reflect Stance — braces and throws hits back ──────────────────────

    public void reflectStance(ServerLevel level) {
        // Recasting sets a new end rather than adding to the old one: cast at tick 100, the stance
        // holds through tick 159 whatever remained before.
        stanceUntil = tickCount + STANCE_TICKS;
        level.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 1.2, getZ(),
                25, 0.5, 0.8, 0.5, 0.05);
        playSoundAt(level, SoundEvents.ILLUSIONER_PREPARE_MIRROR, 1.5F, 1.3F);
    }

    // ─── Ability B: Glass Shatter — close burst when something gets too near ──────────

    public int glassShatter(ServerLevel level) {
        // The count from hitAround is returned to direct callers, and performAbility discards it;
        // the slowness lasts 40 ticks at amplifier 2, which is Slowness III for two seconds.
        int hit = hitAround(level, SHATTER_RADIUS, 12.0F, 1.0, 0.3,
                new MobEffectInstance(MobEffects.SLOWNESS, 40, 2));
        level.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 1.0, getZ(),
                50, 2.0, 0.6, 2.0, 0.2);
        level.sendParticles(ParticleTypes.CRIT, getX(), getY() + 1.0, getZ(),
                40, 2.0, 0.6, 2.0, 0.3);
        playSoundAt(level, SoundEvents.GLASS_BREAK, 2.0F, 0.7F);
        return hit;
    }

    // ─── Passive: its body fights back ────────────────────────────────────────────────

    /** During the stance, projectiles are mirrored back. */
    @Override
    public ProjectileDeflection deflection(Projectile projectile) {
        // Outside the stance the parent's deflection applies unchanged.
        return inStance() ? MirrorDeflection.MIRROR
                : super.deflection(projectile);
    }

    /**
     * The reflect branch needs the direct entity to be a living entity that is also the causing
     * entity, so projectile hits, whose direct entity is the projectile, pass straight through
     * here and are left to deflection; the attacker != this check stops the puppet from reflecting
     * its own damage.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // During the stance, part of a melee hit comes straight back at the attacker.
        if (inStance() && source.getDirectEntity() instanceof LivingEntity attacker && attacker != this
                && source.getEntity() == attacker) {
            // The attacker is hurt before the puppet takes its own reduced share.
            attacker.hurtServer(level, damageSources().thorns(this), amount * STANCE_REFLECT);
            level.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 1.0, getZ(),
                    8, 0.3, 0.5, 0.3, 0.1);
            playSoundAt(level, SoundEvents.AMETHYST_BLOCK_RESONATE, 1.5F, 1.5F);
            // What gets through the stance is cut further.
            return super.hurtServer(level, source, amount * (1.0F - STANCE_REFLECT));
        }
        // Outside the stance, or for any hit failing the checks above, the full amount goes to the
        // parent.
        return super.hurtServer(level, source, amount);
    }

    // ─── Particles ────────────────────────────────────────────────────────────────────

    @Override
    public void tick() {
        super.tick();

        // Client side only, on about one tick in six, at a height between 0.6 and 1.1 of the
        // bounding box height.
        if (level().isClientSide() && random.nextInt(6) == 0) {
            // A waxy sheen of glints along the body.
            level().addParticle(ParticleTypes.WAX_OFF,
                    getRandomX(0.6),
                    getY() + getBbHeight() * (0.6 + random.nextDouble() * 0.5),
                    getRandomZ(0.6),
                    0.0, 0.0, 0.0);
        }

        // Server side, every fourth tick of the stance, which gives fifteen small bursts over a
        // 60-tick window.
        if (level() instanceof ServerLevel level && inStance() && tickCount % 4 == 0) {
            level.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 1.0, getZ(),
                    2, 0.5, 0.7, 0.5, 0.0);
        }
    }

    // ─── Persistence ──────────────────────────────────────────────────────────────────

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Clamped at zero so an expired stance is saved as 0 rather than a negative count.
        output.putInt("StanceFor", Math.max(0, stanceUntil - tickCount));
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // A missing key reads as 0, which makes stanceUntil equal tickCount, so inStance() is
        // false after loading.
        stanceUntil = tickCount + input.getIntOr("StanceFor", 0);
    }

    // ─── Sounds ───────────────────────────────────────────────────────────────────────

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.AMETHYST_CLUSTER_STEP;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return SoundEvents.GLASS_HIT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.GLASS_BREAK;
    }

    @Override
    public float getVoicePitch() {
        // Fixed pitch below 1 for this mob's voiced sounds.
        return 0.9F;
    }
}
