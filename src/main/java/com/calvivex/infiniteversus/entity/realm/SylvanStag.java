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
 * A charging stag: a <b>Charge</b> dash that ends in a <b>Gore</b> strike, and a healing <b>Bell</b>.
 *
 * <ul>
 *   <li><b>0 — Charge:</b> a hard dash toward the target; gores on contact.</li>
 *   <li><b>1 — Bell:</b> self-regen + ally regen + a slow on nearby enemies.</li>
 * </ul>
 */
public class SylvanStag extends VersusMonster {

    public static final int CHARGE = 0;
    public static final int BELL = 1;

    public static final double BELL_RADIUS = 8.0;

    /** Ticks since the active charge began; 0 when not charging. */
    private int chargeTicks;

    public SylvanStag(EntityType<? extends SylvanStag> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return VersusMonster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 140.0)
                .add(Attributes.MOVEMENT_SPEED, 0.32)
                .add(Attributes.ATTACK_DAMAGE, 12.0)
                .add(Attributes.ARMOR, 6.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.6)
                .add(Attributes.STEP_HEIGHT, 1.5)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        this.goalSelector.addGoal(1, new AbilityGoal(this, CHARGE, 80, 4.0, 14.0, 12, true));
        this.goalSelector.addGoal(1, new AbilityGoal(this, BELL, 200, 0.0, BELL_RADIUS, 20, true));
    }

    @Override
    public int getAbilityAnimationDuration(int id) {
        // Charge animates for 20 ticks; Bell and any other id get 30.
        return id == CHARGE ? 20 : 30;
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        switch (id) {
            case CHARGE -> charge(level, target);
            case BELL -> bell(level);
            default -> {
            }
        }
    }

    /** Launch at the target's position; from here the stag rides out its gore-window. */
    public void charge(ServerLevel level, LivingEntity target) {
        // Horizontal direction only; the vertical offset is dropped.
        Vec3 dir = target.position().subtract(position()).multiply(1, 0, 1);
        // A target within about 0.01 blocks horizontally cannot be normalised, so the flattened
        // look vector is used instead. That vector is not renormalised, so a steep look gives a
        // shorter dash.
        dir = dir.lengthSqr() < 1.0e-4 ? getLookAngle().multiply(1, 0, 1) : dir.normalize();
        // 1.4 horizontal speed with a small 0.25 upward hop.
        setDeltaMovement(dir.x * 1.4, 0.25, dir.z * 1.4);
        this.needsSync = true;
        // Starting at 1 marks the charge as active; customServerAiStep counts it up from here.
        this.chargeTicks = 1;
        playSoundAt(level, SoundEvents.GOAT_RAM_IMPACT, 1.5f, 0.7f);
    }

    /** The charge's impact strike: hits everything adjacent and shoves it. Returns hit count. */
    public int gore(ServerLevel level) {
        // Cleared first so the charge always ends here, whether or not anything is hit.
        chargeTicks = 0;
        // Null means no extra effect beyond damage and shove.
        int hit = hitAround(level, 2.5, 12.0f, 1.8, 0.6, null);
        level.sendParticles(ParticleTypes.COMPOSTER, getX(), getY() + 1.0, getZ(), 16, 0.8, 0.5, 0.8, 0.1);
        if (hit > 0) {
            playSoundAt(level, SoundEvents.GOAT_HORN_BREAK, 1.5f, 0.8f);
        }
        return hit;
    }

    /** Rally bell: regen on the stag and its allies, and a slow on nearby enemies. Returns allies healed. */
    public int bell(ServerLevel level) {
        int healed = 0;
        // Regeneration II for 100 ticks on the stag itself. It is not counted in the returned
        // total.
        addEffect(new MobEffectInstance(MobEffects.REGENERATION, 100, 1), this);
        for (var ally : alliesAround(level, BELL_RADIUS)) {
            ally.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 100, 1), this);
            healed++;
        }
        for (var enemy : enemiesAround(level, BELL_RADIUS)) {
            enemy.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 80, 1), this);
        }
        // The ring is drawn at 7.5, just inside the 8-block bell radius.
        ring(level, ParticleTypes.HAPPY_VILLAGER, BELL_RADIUS - 0.5, 32);
        level.sendParticles(ParticleTypes.FIREFLY, getX(), getY() + 2.0, getZ(), 20, 2, 1, 2, 0);
        playSoundAt(level, SoundEvents.GOAT_SCREAMING_AMBIENT, 2.0f, 0.5f);
        return healed;
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        // ride out an active charge: gore on contact, or at the end of the window
        if (chargeTicks > 0) {
            chargeTicks++;
            // Gores as soon as an enemy is within 2.5 blocks, the same radius gore() hits.
            // Otherwise it gores once the count passes 20, on the 20th step after launch, since
            // counting starts at 1.
            if (!enemiesAround(level, 2.5).isEmpty() || chargeTicks > 20) {
                gore(level);
            }
        }
    }

    @Override
    public void tick() {
        super.tick();
        // Only the client draws this, on about one tick in eight, near the top of the body.
        if (level().isClientSide() && random.nextInt(8) == 0) {
            level().addParticle(ParticleTypes.FIREFLY,
                    getRandomX(0.6), getY() + getBbHeight() * 0.95, getRandomZ(0.6), 0, 0.01, 0);
        }
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.GOAT_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.GOAT_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.GOAT_DEATH;
    }

    @Override
    public float getVoicePitch() {
        return 0.6f;
    }
}
