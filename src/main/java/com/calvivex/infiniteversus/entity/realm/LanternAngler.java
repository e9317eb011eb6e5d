/*
 * A hostile swimming mob with two abilities, each keyed by an integer id. Both abilities are
 * registered as AI goals, and the game calls back into performAbility on the server to run them.
 * The lure applies a pull, blindness and slowness to each entity that enemiesAround finds within
 * LURE_RADIUS, and returns how many it caught. The bite is a leap at the target whose launch
 * values depend on whether the mob is in water. Melee hits add weakness, and on the client a glow
 * particle sometimes drifts above the mob's head.
 */
package com.calvivex.infiniteversus.entity.realm;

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
 * The Lantern Angler: a deep-sea lurker whose lantern lure drags everything
 * nearby toward its bioluminescent maw.
 *
 * <p><b>Ability set</b> (per {@link AbilityGoal}):
 * <ul>
 *   <li>{@link #LURE} — every enemy near the lamp is yanked toward it, blinded
 *       and slowed. AI lures from ~12 blocks out.</li>
 *   <li>{@link #CHOMP} — AI-used point-blank gap-close bite; in water it lunges
 *       faster and flatter.</li>
 * </ul>
 */
public class LanternAngler extends AbyssSwimmer {

    /**
     * Ability ids flow from AbilityGoal into performAbility and getAbilityAnimationDuration, so
     * each must stay distinct for those switches to match.
     */
    public static final int LURE = 0;
    public static final int CHOMP = 1;

    /**
     * Shared by lure's entity search and the LURE goal's use range, so the AI only starts the lure
     * at distances the effect actually covers.
     */
    public static final double LURE_RADIUS = 12.0;

    public LanternAngler(EntityType<? extends LanternAngler> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 130.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.ATTACK_DAMAGE, 10.0)
                .add(Attributes.ARMOR, 6.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.30)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // The two goals share priority 1. LURE's minRange of 3.0 leaves point-blank range to
        // CHOMP, whose useRange is 4.0, so between 3 and 4 blocks either goal can qualify.
        goalSelector.addGoal(1, new AbilityGoal(this, LURE, /*cd*/ 120, /*minRange*/ 3.0, /*useRange*/ LURE_RADIUS, /*windup*/ 16, true));
        goalSelector.addGoal(1, new AbilityGoal(this, CHOMP, /*cd*/ 50,  /*minRange*/ 0.0, /*useRange*/ 4.0, /*windup*/ 8,  true));
    }

    @Override
    public int getAbilityAnimationDuration(int id) {
        // Any id other than LURE, including CHOMP, gets 14.
        return switch (id) {
            case LURE -> 24;
            default -> 14;
        };
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        // An id matching neither case does nothing.
        switch (id) {
            case LURE -> lure(level);
            case CHOMP -> chomp(level, target);
        }
    }

    /** Yank all nearby enemies toward the lamp and smother them in light. */
    public int lure(ServerLevel level) {
        // Stays zero when nothing is in range, yet the particles and sounds below still play.
        int lured = 0;
        for (LivingEntity p : enemiesAround(level, LURE_RADIUS)) {
            pull(p, 1.1, /*vertical*/ 0.15);
            p.needsSync = true;
            // Blindness lasts 30 ticks at amplifier 0 and slowness 60 ticks at amplifier 1, with
            // this mob passed as the effect source.
            p.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 30, 0), this);
            p.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 60, 1), this);
            lured++;
        }
        // Spawned 0.4 above the top of the hitbox, where the lamp glow is drawn.
        level.sendParticles(ParticleTypes.GLOW,
                getX(), getY() + getBbHeight() + 0.4, getZ(), 40, 0.6, 0.6, 0.6, 0.2);
        level.sendParticles(ParticleTypes.END_ROD,
                getX(), getY() + getBbHeight() + 0.4, getZ(), 12, 0.2, 0.2, 0.2, 0.15);
        playSoundAt(level, SoundEvents.GLOW_SQUID_AMBIENT, 2.0F, 0.6F);
        playSoundAt(level, SoundEvents.AMETHYST_BLOCK_RESONATE, 1.5F, 1.5F);
        return lured;
    }

    private void chomp(ServerLevel level, LivingEntity target) {
        // In water the launch values are 1.2 and 0.05, giving the faster, flatter lunge; on land
        // they are 0.8 and 0.3.
        leapStrike(target, isInWater() ? 1.2 : 0.8, isInWater() ? 0.05 : 0.3, 13.0f, 0.20);
        level.sendParticles(ParticleTypes.BUBBLE,
                getX(), getY() + 0.5, getZ(), 20, 0.5, 0.4, 0.5, 0.05);
        playSoundAt(level, SoundEvents.AXOLOTL_ATTACK, 2.0F, 0.5F);
    }

    @Override
    protected void onMeleeHit(ServerLevel level, LivingEntity target, float dealt) {
        // Applied on every melee hit whatever the damage dealt: weakness for 60 ticks at amplifier
        // 0.
        target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 60, 0), this);
    }

    @Override
    public void tick() {
        // A particle is added client-side only, on roughly one tick in three, because nextInt(3)
        // yields 0 a third of the time.
        super.tick();
        // Drift glow particles around the lamp.
        if (level().isClientSide() && random.nextInt(3) == 0) {
            level().addParticle(ParticleTypes.GLOW,
                    getRandomX(0.3), getY() + getBbHeight() + 0.3, getRandomZ(0.3),
                    0, 0.01, 0);
        }
    }

    @Override
    protected SoundEvent getAmbientSound() { return SoundEvents.GLOW_SQUID_AMBIENT; }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.GLOW_SQUID_HURT; }

    @Override
    protected SoundEvent getDeathSound() { return SoundEvents.GLOW_SQUID_DEATH; }

    /**
     * Below the default of 1.0, this deepens the borrowed glow squid sounds.
     */
    @Override
    public float getVoicePitch() { return 0.6f; }
}
