/*
 * Defines a hovering, fire-immune monster with two abilities keyed by integer id. Each id is
 * registered as an AbilityGoal, and performAbility routes that id to soulFlare or lure, both of
 * which act on the server level. The constants must therefore agree across registerAbilityGoals,
 * getAbilityAnimationDuration and performAbility. tick adds ambient particles on the client only,
 * apart from the abilities.
 */
package com.calvivex.infiniteversus.entity.realm;

import com.calvivex.infiniteversus.entity.VersusMonster;
import com.calvivex.infiniteversus.entity.VersusProjectile;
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
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A hovering, fire-immune soul-fire wisp.
 *
 * <ul>
 *   <li><b>0 — Soul Flare:</b> a soul-fire wisp at the target.</li>
 *   <li><b>1 — Lure:</b> a pull along the gaze line + blindness.</li>
 * </ul>
 */
public class SoulLantern extends VersusMonster {

    public static final int SOUL_FLARE = 0;
    public static final int LURE = 1;

    public static final double LURE_RANGE = 12.0;

    /**
     * Built once in a static field and passed to shoot for every flare.
     */
    private static final VersusProjectile.Spec FLARE =
            VersusProjectile.Spec.magic(Items.SOUL_TORCH, 8.0f, 1.4f).fire(60).trail(ParticleTypes.SOUL_FIRE_FLAME);

    public SoulLantern(EntityType<? extends SoulLantern> type, Level level) {
        super(type, level);
    }

    /**
     * FLYING_SPEED is added on top of the shared monster attributes, alongside hovers() returning
     * true.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return VersusMonster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 120.0)
                .add(Attributes.MOVEMENT_SPEED, 0.28)
                .add(Attributes.FLYING_SPEED, 0.5)
                .add(Attributes.ATTACK_DAMAGE, 8.0)
                .add(Attributes.ARMOR, 4.0)
                .add(Attributes.FOLLOW_RANGE, 36.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // Both goals share priority 1; the lure goal is given LURE_RANGE, the same limit lure
        // checks again before acting.
        this.goalSelector.addGoal(1, new AbilityGoal(this, SOUL_FLARE, 50, 3.0, 18.0, 12, false));
        this.goalSelector.addGoal(1, new AbilityGoal(this, LURE, 140, 4.0, LURE_RANGE, 16, false));
    }

    @Override
    protected boolean hovers() {
        return true;
    }

    @Override
    public int getAbilityAnimationDuration(int id) {
        // Any id other than SOUL_FLARE, including LURE, gets 20 ticks.
        return id == SOUL_FLARE ? 12 : 20;
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        // Unknown ids fall to the empty default and do nothing; the results of soulFlare and lure
        // are discarded here.
        switch (id) {
            case SOUL_FLARE -> soulFlare(level, target);
            case LURE -> lure(level, target);
            default -> {
            }
        }
    }

    public VersusProjectile soulFlare(ServerLevel level, LivingEntity target) {
        playSoundAt(level, SoundEvents.BLAZE_SHOOT, 1.0f, 0.7f);
        return shoot(level, target, FLARE, 0.0f);
    }

    /** Yank the target along the gaze line toward the wisp + blinding flash. */
    public boolean lure(ServerLevel level, LivingEntity target) {
        // Squared distances avoid a square root: 12 squared is 144, so a target 13 blocks away
        // (169) is refused with no particles, effect or pull.
        if (distanceToSqr(target) > LURE_RANGE * LURE_RANGE) {
            return false;
        }
        // soul-fire tether between us
        var from = getEyePosition();
        var to = target.getEyePosition();
        // Samples fractions 0, 1/12 … 11/12 of the eye-to-eye segment, one particle each, so the
        // last sits just short of the target's eyes.
        for (int i = 0; i < 12; i++) {
            var p = from.lerp(to, i / 12.0);
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, p.x, p.y, p.z, 1, 0.04, 0.04, 0.04, 0);
        }
        target.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 40, 0), this);
        // Strength grows 0.18 per block and caps at 1.6: at 5 blocks it is 0.9, and from about 8.9
        // blocks up to the 12-block limit it stays 1.6.
        pull(target, Math.min(1.6, Math.sqrt(distanceToSqr(target)) * 0.18), 0.15);
        // Flags the target so the velocity set by pull is sent to clients.
        target.needsSync = true;
        playSoundAt(level, SoundEvents.SOUL_ESCAPE.value(), 2.0f, 1.4f);
        return true;
    }

    @Override
    public boolean fireImmune() {
        return true;
    }

    @Override
    public void tick() {
        super.tick();
        // soul-fire wreathing, client side
        if (level().isClientSide() && random.nextInt(3) == 0) {
            level().addParticle(ParticleTypes.SOUL_FIRE_FLAME,
                    getRandomX(0.4), getY() + 0.4 + random.nextDouble() * 0.5, getRandomZ(0.4),
                    0, 0.01, 0);
        }
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.SOUL_ESCAPE.value();
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.LANTERN_HIT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.LANTERN_BREAK;
    }

    @Override
    public float getVoicePitch() {
        return 0.7f;
    }
}
