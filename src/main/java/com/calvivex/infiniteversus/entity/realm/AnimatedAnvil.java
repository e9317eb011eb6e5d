/*
 * Defines a heavily armored melee monster whose two abilities run through AbilityGoal. The slam is
 * split in two: performAbility launches the leap and arms slamTicks, then customServerAiStep
 * counts that field each server step until touchdown or a timeout calls slamLanding, which disarms
 * it. Sparks is a single breathCone call. Melee hits add particles, and client ticks add flames.
 */
package com.calvivex.infiniteversus.entity.realm;

import com.calvivex.infiniteversus.entity.VersusMonster;
import com.calvivex.infiniteversus.entity.ai.AbilityGoal;

import net.minecraft.core.particles.BlockParticleOption;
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
import net.minecraft.world.level.block.Blocks;

/**
 * A heavily armored living anvil: leaps at its target and slams on landing, and sprays a cone of
 * sparks at close range. Immune to knockback.
 */
public class AnimatedAnvil extends VersusMonster {
    public static final int SLAM = 0;
    public static final int SPARKS = 1;
    /**
     * Radius of the landing hit; the lava ring is drawn half a block inside it.
     */
    public static final double SLAM_RADIUS = 4.0;

    private static final BlockParticleOption ANVIL_DUST =
            new BlockParticleOption(ParticleTypes.BLOCK, Blocks.ANVIL.defaultBlockState());

    /**
     * 0 when no slam is pending; the leap sets it to 1, and it counts up each server AI step until
     * slamLanding resets it.
     */
    private int slamTicks;

    public AnimatedAnvil(EntityType<? extends AnimatedAnvil> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 150.0)
                .add(Attributes.MOVEMENT_SPEED, 0.22)
                .add(Attributes.ATTACK_DAMAGE, 13.0)
                .add(Attributes.ARMOR, 16.0)
                .add(Attributes.ARMOR_TOUGHNESS, 4.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // Slam: cooldown 100, 3 to 12 blocks, 14-tick wind-up; sparks: cooldown 80, up to 6
        // blocks, 12-tick wind-up. Between 3 and 6 blocks both qualify, but both claim MOVE and
        // LOOK, so only one runs at a time.
        goalSelector.addGoal(1, new AbilityGoal(this, SLAM, 100, 3.0, 12.0, 14, true));
        goalSelector.addGoal(1, new AbilityGoal(this, SPARKS, 80, 0.0, 6.0, 12, true));
    }

    @Override
    public int getAbilityAnimationDuration(int id) { return id == SLAM ? 24 : 16; }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        switch (id) {
            case SLAM -> {
                leapStrike(target, 0.9, 0.75, 6.0F, 0.2);
                slamTicks = 1;                          // the landing slam fires from customServerAiStep()
                playSoundAt(level, SoundEvents.ANVIL_PLACE, 1.5F, 0.6F);
            }
            case SPARKS -> sparks(level, target);
        }
    }

    /** Anvil sparks: a cone of flame hitting everyone in the arc. */
    public int sparks(ServerLevel level, LivingEntity target) {
        // The 6.0 reach matches the sparks goal's maximum distance; breathCone's count is returned
        // unchanged.
        int hit = breathCone(level, target, 6.0, 35.0F, 7.0F, null, 80, ParticleTypes.FLAME);
        level.sendParticles(ParticleTypes.WAX_ON, getX(), getY() + 0.8, getZ(), 20, 0.5, 0.3, 0.5, 0.4);
        playSoundAt(level, SoundEvents.ANVIL_USE, 1.5F, 1.3F);
        playSoundAt(level, SoundEvents.FIRECHARGE_USE, 1.0F, 0.8F);
        return hit;
    }

    /** The landing blow: area damage + slowness around the anvil, with dust, a lava ring and the landing sound. */
    public int slamLanding(ServerLevel level) {
        // Cleared first, so even a fallback landing ends the pending slam and later steps do
        // nothing.
        slamTicks = 0;
        int hit = hitAround(level, SLAM_RADIUS, 10.0F, 0.8, 0.5,
                new MobEffectInstance(MobEffects.SLOWNESS, 60, 1));
        level.sendParticles(ANVIL_DUST, getX(), getY() + 0.1, getZ(), 50, 1.8, 0.1, 1.8, 0.2);
        ring(level, ParticleTypes.LAVA, SLAM_RADIUS - 0.5, 12);
        playSoundAt(level, SoundEvents.ANVIL_LAND, 2.0F, 0.6F);
        return hit;
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        if (slamTicks > 0) {
            slamTicks++;
            // Slam on touchdown — or on the 2-second fallback so it never hangs a leap mid-air
            if ((slamTicks > 4 && onGround()) || slamTicks > 40) slamLanding(level);
        }
    }

    @Override
    protected void onMeleeHit(ServerLevel level, LivingEntity target, float damage) {
        // Adds only wax particles at the struck target.
        level.sendParticles(ParticleTypes.WAX_ON, target.getX(), target.getY() + 1.0, target.getZ(),
                8, 0.3, 0.3, 0.3, 0.3);
    }

    @Override
    public void tick() {
        super.tick();
        // Client-only: small flames flickering off the body
        if (level().isClientSide() && random.nextInt(6) == 0) {
            level().addParticle(ParticleTypes.SMALL_FLAME, getRandomX(0.4), getY() + 0.6, getRandomZ(0.4),
                    0.0, 0.02, 0.0);
        }
    }

    @Override
    protected SoundEvent getAmbientSound() { return SoundEvents.ANVIL_STEP; }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.ANVIL_HIT; }

    @Override
    protected SoundEvent getDeathSound() { return SoundEvents.ANVIL_DESTROY; }

    @Override
    public float getVoicePitch() { return 0.7F; }
}
