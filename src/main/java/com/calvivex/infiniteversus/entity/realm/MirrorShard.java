/*
 * Defines a fast hovering monster with two abilities dispatched by id: shardBurst hits and slows
 * what is around it within BURST_RADIUS, and blink moves it behind the target and strikes. Both
 * goals share priority 1, and BURST_RADIUS appears in each goal's arguments. performAbility routes
 * goal triggers to the two public methods, which return the hit count and the damage result.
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
 * Hovering glass monster that bursts shards around itself and blinks behind its target.
 */
public class MirrorShard extends VersusMonster {

    public static final int SHARD_BURST = 0, BLINK = 1;
    /**
     * Shared by the burst's hit radius and both goal registrations, so changing it affects all
     * three.
     */
    public static final double BURST_RADIUS = 4;

    public MirrorShard(EntityType<? extends MirrorShard> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 120.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)    // hovers; fast
                .add(Attributes.ATTACK_DAMAGE, 10.0)
                .add(Attributes.ARMOR, 4.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new AbilityGoal(this, SHARD_BURST, 80, 0, BURST_RADIUS, 12, true));
        // Target out of burst range? Blink right behind them.
        goalSelector.addGoal(1, new AbilityGoal(this, BLINK, 100, BURST_RADIUS, 16, 8, true));
    }

    @Override
    protected boolean hovers() {
        return true;
    }

    @Override
    public int getAbilityAnimationDuration(int id) {
        // SHARD_BURST animates for 16 ticks, BLINK and any other id for 12.
        return id == SHARD_BURST ? 16 : 12;
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        switch (id) {
            case SHARD_BURST -> shardBurst(level);
            case BLINK -> blink(level, target);
        }
    }

    /** Point-blank area burst with a slow. */
    public int shardBurst(ServerLevel level) {
        // Slowness lasts 40 ticks at amplifier 1, that is Slowness II; the count from hitAround is
        // returned.
        int hit = hitAround(level, BURST_RADIUS, 9f, 0.6, 0.2, new MobEffectInstance(MobEffects.SLOWNESS, 40, 1));
        level.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 0.6, getZ(), 30, 0.4, 0.4, 0.4, 0.3);
        level.sendParticles(ParticleTypes.CRIT, getX(), getY() + 0.6, getZ(), 30, 1.0, 0.5, 1.0, 0.3);
        playSoundAt(level, SoundEvents.GLASS_BREAK, 1.5f, 1.3f);
        return hit;
    }

    /** Instant reposition behind the target + an opening hit. */
    public boolean blink(ServerLevel level, LivingEntity target) {
        Vec3 look = target.getLookAngle().multiply(1, 0, 1);
        // The target's look is flattened to horizontal; if that leaves near-zero length, as when
        // looking straight up or down, +Z is used. Example: a target at (10, 64, 5) facing +X
        // gives behind = (8.2, 64, 5).
        Vec3 behind = target.position().subtract((look.lengthSqr() < 1.0E-4 ? new Vec3(0, 0, 1) : look.normalize()).scale(1.8));
        // This burst marks the start position; the one after the teleport check marks wherever the
        // entity ends up.
        level.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 0.5, getZ(), 20, 0.3, 0.3, 0.3, 0.1);
        // The box is tested at the target's foot height while the teleport lands 0.3 higher; if
        // the spot is blocked the entity stays put, but the sound, look and hit still happen.
        if (level.noCollision(this, getBoundingBox().move(behind.subtract(position())))) {
            teleportTo(behind.x, target.getY() + 0.3, behind.z);
        }
        level.sendParticles(ParticleTypes.END_ROD, getX(), getY() + 0.5, getZ(), 20, 0.3, 0.3, 0.3, 0.1);
        playSoundAt(level, SoundEvents.ILLUSIONER_MIRROR_MOVE, 1.5f, 1.4f);
        getLookControl().setLookAt(target);
        // The 10 damage is applied whether or not the teleport happened, and hurtServer's result
        // is returned.
        return target.hurtServer(level, damageSources().mobAttack(this), 10f);
    }

    @Override
    public void tick() {
        super.tick();
        // Client only, on about one tick in five, with wax-off particles spread over the full
        // hitbox height.
        if (level().isClientSide() && this.random.nextInt(5) == 0) {
            level().addParticle(ParticleTypes.WAX_OFF, getRandomX(0.6),
                    getY() + this.random.nextDouble() * getBbHeight(), getRandomZ(0.6), 0, 0, 0);
        }
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.AMETHYST_BLOCK_CHIME;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.GLASS_HIT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.GLASS_BREAK;
    }

    @Override
    public float getVoicePitch() {
        return 1.4f;
    }
}
