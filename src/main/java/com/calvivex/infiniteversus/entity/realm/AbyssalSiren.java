/*
 * Defines an abyss swimmer that fights only with abilities. Two AbilityGoals of equal priority
 * drive the deep song and the paired water lances, a lower-priority KeepDistanceGoal handles
 * spacing, and performAbility routes each goal's id to the matching attack. The server AI step
 * adds regeneration in water, and tick adds client-side glow.
 */
package com.calvivex.infiniteversus.entity.realm;

import com.calvivex.infiniteversus.entity.VersusProjectile;
import com.calvivex.infiniteversus.entity.ai.AbilityGoal;
import com.calvivex.infiniteversus.entity.ai.KeepDistanceGoal;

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

/**
 * The abyss realm. A ranged swimmer that sings a deep song to pull in and slow nearby enemies
 * and fires lance pairs, keeping its distance. Regenerates while in water.
 */
public class AbyssalSiren extends AbyssSwimmer {
    /**
     * Ids given to the ability goals and matched in performAbility and
     * getAbilityAnimationDuration.
     */
    public static final int DEEP_SONG = 0;
    public static final int WATER_LANCE = 1;
    /**
     * Used as both the song goal's maximum distance and the radius the song affects, so it only
     * starts when the target is within the range it covers.
     */
    public static final double SONG_RADIUS = 14.0;
    /**
     * Air removed per song: 300 air becomes 180, and anything at or below 100 ends at -20.
     */
    public static final int AIR_DRAIN = 120;

    /**
     * One spec serves both lances; its slowness lasts 40 ticks at amplifier 1.
     */
    private static final VersusProjectile.Spec LANCE = VersusProjectile.Spec
            .magic(Items.PRISMARINE_SHARD, 13.0F, 1.8F).knockback(1.2)
            .effect(new MobEffectInstance(MobEffects.SLOWNESS, 40, 1))
            .trail(ParticleTypes.SPLASH);

    public AbyssalSiren(EntityType<? extends AbyssalSiren> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 210.0)
                .add(Attributes.MOVEMENT_SPEED, 0.28)
                .add(Attributes.ATTACK_DAMAGE, 15.0)
                .add(Attributes.ARMOR, 8.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.4)
                .add(Attributes.FOLLOW_RANGE, 36.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // Song: cooldown 140, any distance up to SONG_RADIUS, 18-tick wind-up; lance: cooldown 50,
        // 3 to 20 blocks, 10-tick wind-up. Both stop navigation while casting.
        goalSelector.addGoal(1, new AbilityGoal(this, DEEP_SONG, 140, 0.0, SONG_RADIUS, 18, true));
        goalSelector.addGoal(1, new AbilityGoal(this, WATER_LANCE, 50, 3.0, 20.0, 10, true));
        // Priority 2 ranks below the ability goals, since lower numbers win in the goal selector.
        goalSelector.addGoal(2, new KeepDistanceGoal(this, 4.0, 10.0, 1.0));
    }

    @Override
    protected boolean usesMeleeAttack() { return false; }

    /**
     * The song's 30-tick animation outlasts its 18-tick wind-up; every other id, the lance
     * included, gets 16.
     */
    @Override
    public int getAbilityAnimationDuration(int id) { return id == DEEP_SONG ? 30 : 16; }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        switch (id) {
            case DEEP_SONG -> deepSong(level);
            case WATER_LANCE -> {
                // Mirrored -5 and +5 offsets form the pair; ids matching neither case do nothing.
                shoot(level, target, LANCE, -5.0F);
                shoot(level, target, LANCE, 5.0F);
                playSoundAt(level, SoundEvents.DROWNED_SHOOT, 1.5F, 1.2F);
            }
        }
    }

    /** Conduit hum + nautilus glow: everything in range gets dragged in, slowed, nauseated,
     *  and loses air. Returns the number of enemies affected. */
    public int deepSong(ServerLevel level) {
        int charmed = 0;
        for (LivingEntity e : enemiesAround(level, SONG_RADIUS)) {
            pull(e, 0.7, 0.1);
            // Set right after pull so the changed motion is sent to clients.
            e.needsSync = true;
            e.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 80, 2), this);
            e.addEffect(new MobEffectInstance(MobEffects.NAUSEA, 100, 0), this);
            // Clamped so the air supply never drops below -20.
            e.setAirSupply(Math.max(-20, e.getAirSupply() - AIR_DRAIN));
            level.sendParticles(ParticleTypes.NOTE, e.getX(), e.getY() + e.getBbHeight() + 0.3, e.getZ(),
                    3, 0.3, 0.2, 0.3, 0.6);
            charmed++;
        }
        // These particles and sounds play even with no enemy in range, in which case 0 is
        // returned.
        level.sendParticles(ParticleTypes.NAUTILUS, getX(), getY() + 1.5, getZ(), 60, 3.0, 1.5, 3.0, 0.5);
        level.sendParticles(ParticleTypes.NOTE, getX(), getY() + 2.2, getZ(), 12, 1.0, 0.4, 1.0, 0.6);
        playSoundAt(level, SoundEvents.NOTE_BLOCK_HARP.value(), 2.0F, 0.5F);
        playSoundAt(level, SoundEvents.CONDUIT_AMBIENT, 2.0F, 0.7F);
        return charmed;
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        // Runs once every 20 ticks, so 2 health per second; a siren at 110 of 210 needs 50 seconds
        // in water to fill up.
        if (tickCount % 20 == 0 && isInWater() && getHealth() < getMaxHealth()) heal(2.0F);   // regen in water
    }

    @Override
    public void tick() {
        super.tick();
        // Client-side ambient glow particles
        if (level().isClientSide() && random.nextInt(4) == 0) {
            level().addParticle(ParticleTypes.GLOW, getRandomX(0.6), getY() + random.nextDouble() * getBbHeight(),
                    getRandomZ(0.6), 0.0, 0.01, 0.0);
        }
    }

    @Override
    protected SoundEvent getAmbientSound() {
        // Chosen by whether the siren is in water when the sound is requested.
        return isInWater() ? SoundEvents.DROWNED_AMBIENT_WATER : SoundEvents.DOLPHIN_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.DOLPHIN_HURT; }

    @Override
    protected SoundEvent getDeathSound() { return SoundEvents.DOLPHIN_DEATH; }

    @Override
    public float getVoicePitch() { return 0.75F; }
}
