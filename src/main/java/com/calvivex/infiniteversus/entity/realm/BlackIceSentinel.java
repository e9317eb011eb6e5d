/*
 * Defines an ice monster with two abilities driven by AbilityGoal. glacialSlam hits everything
 * around it through hitAround and chills each entity hit with Frost.chill. frostChain draws a
 * particle line and damages the target, then pulls, slows and chills it only when that damage
 * lands. hurtServer doubles fire-tagged damage before passing it on, and canFreeze stops the
 * sentinel itself from freezing.
 */
package com.calvivex.infiniteversus.entity.realm;

import com.calvivex.infiniteversus.entity.VersusMonster;
import com.calvivex.infiniteversus.entity.ai.AbilityGoal;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/**
 * An ice guardian with a freezing ground slam and a frost chain that reels the target in.
 * Cannot be frozen and takes double damage from fire.
 */
public class BlackIceSentinel extends VersusMonster {
    public static final int GLACIAL_SLAM = 0;
    public static final int FROST_CHAIN = 1;
    public static final double SLAM_RADIUS = 5.0;
    /**
     * Freeze amounts handed to Frost.chill: 100 for the slam, 60 for the chain.
     */
    public static final int SLAM_FREEZE = 100;
    public static final int CHAIN_FREEZE = 60;
    /**
     * Multiplier for fire-tagged damage: 10 fire damage becomes 20.
     */
    public static final float FIRE_WEAKNESS = 2.0F;

    private static final BlockParticleOption ICE_DUST =
            new BlockParticleOption(ParticleTypes.BLOCK, Blocks.BLUE_ICE.defaultBlockState());

    public BlackIceSentinel(EntityType<? extends BlackIceSentinel> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 230.0)
                .add(Attributes.MOVEMENT_SPEED, 0.24)
                .add(Attributes.ATTACK_DAMAGE, 16.0)
                .add(Attributes.ARMOR, 14.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.8)
                .add(Attributes.FOLLOW_RANGE, 36.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // Slam: cooldown 100, up to SLAM_RADIUS, 18-tick wind-up, stops moving. Chain: cooldown
        // 120, 4 to 14 blocks, 12-tick wind-up; with stopWhileCasting false it claims only LOOK,
        // so the sentinel can keep walking while it casts.
        goalSelector.addGoal(1, new AbilityGoal(this, GLACIAL_SLAM, 100, 0.0, SLAM_RADIUS, 18, true));
        goalSelector.addGoal(1, new AbilityGoal(this, FROST_CHAIN, 120, 4.0, 14.0, 12, false));
    }

    /**
     * Animations of 24 and 18 ticks run longer than wind-ups of 18 and 12.
     */
    @Override
    public int getAbilityAnimationDuration(int id) { return id == GLACIAL_SLAM ? 24 : 18; }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        switch (id) {
            case GLACIAL_SLAM -> glacialSlam(level);
            case FROST_CHAIN -> frostChain(level, target);
        }
    }

    /** Slam the ground: area damage, slowness and freezing around the sentinel. */
    public int glacialSlam(ServerLevel level) {
        // Slowness lasts 50 ticks at amplifier 2, and the lambda calls Frost.chill with
        // SLAM_FREEZE on each entity it receives.
        int hit = hitAround(level, SLAM_RADIUS, 13.0F, 0.6, 0.3,
                new MobEffectInstance(MobEffects.SLOWNESS, 50, 2),
                e -> Frost.chill(e, SLAM_FREEZE));
        level.sendParticles(ICE_DUST, getX(), getY() + 0.2, getZ(), 60, 2.0, 0.1, 2.0, 0.2);
        level.sendParticles(ParticleTypes.SNOWFLAKE, getX(), getY() + 0.5, getZ(), 40, 2.0, 0.4, 2.0, 0.05);
        playSoundAt(level, SoundEvents.GLASS_BREAK, 2.0F, 0.5F);
        playSoundAt(level, SoundEvents.IRON_GOLEM_ATTACK, 2.0F, 0.6F);
        return hit;
    }

    /** Draw an ice line to the target; if the hit lands, pull it in, slow it and freeze it. */
    public boolean frostChain(ServerLevel level, LivingEntity target) {
        Vec3 from = getEyePosition();
        Vec3 to = target.getBoundingBox().getCenter();
        // i runs from 1 to 15 out of 16 steps, giving 15 evenly spaced points with both ends left
        // out.
        for (int i = 1; i < 16; i++) {
            Vec3 p = from.lerp(to, i / 16.0);
            level.sendParticles(ParticleTypes.SNOWFLAKE, p.x, p.y, p.z, 2, 0.05, 0.05, 0.05, 0.0);
        }
        playSoundAt(level, SoundEvents.CHAIN_PLACE, 2.0F, 0.6F);
        // A 6-damage hit; when hurtServer returns false nothing else happens, and the chain
        // reports false.
        if (!target.hurtServer(level, damageSources().mobAttack(this), 6.0F)) return false;
        double dist = Math.sqrt(distanceToSqr(target));
        // Pull strength grows with distance and is capped: 8 blocks gives 1.76, and from about
        // 10.9 blocks on it stays at 2.4.
        pull(target, Math.min(2.4, dist * 0.22), 0.3);
        // As in the siren's song, flagged after pull so the new motion reaches clients.
        target.needsSync = true;
        // Amplifier 5 for 30 ticks: a heavy slow for one and a half seconds.
        target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 30, 5), this);
        Frost.chill(target, CHAIN_FREEZE);
        return true;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (source.is(DamageTypeTags.IS_FIRE)) {
            // The cloud puff appears only on fire hits, alongside the doubled damage.
            level.sendParticles(ParticleTypes.CLOUD, getX(), getY() + 1.2, getZ(), 6, 0.4, 0.6, 0.4, 0.02);
            return super.hurtServer(level, source, amount * FIRE_WEAKNESS);
        }
        return super.hurtServer(level, source, amount);
    }

    @Override
    public boolean canFreeze() { return false; }    // immune to freezing

    @Override
    public void tick() {
        super.tick();
        // Client-only snowflakes drifting around the body
        if (level().isClientSide() && random.nextInt(8) == 0) {
            level().addParticle(ParticleTypes.SNOWFLAKE, getRandomX(0.8), getY() + random.nextDouble() * getBbHeight(),
                    getRandomZ(0.8), 0.0, -0.02, 0.0);
        }
    }

    @Override
    protected SoundEvent getAmbientSound() { return SoundEvents.STRAY_AMBIENT; }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.GLASS_HIT; }

    @Override
    protected SoundEvent getDeathSound() { return SoundEvents.STRAY_DEATH; }

    @Override
    public float getVoicePitch() { return 0.6F; }
}
