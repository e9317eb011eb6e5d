/*
 * A realm monster with two abilities, each scheduled by its own AbilityGoal and run through
 * performAbility by id. Lullaby applies Slowness and Weakness to nearby enemies. Dream Hop leaps
 * at the target, applies Slow Falling and sets the hopping flag. causeFallDamage then uses that
 * flag on landing to deal an area crash instead of taking fall damage. tick adds client-side
 * sparkles.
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

/**
 * Dream Sheep.
 *
 * • Lullaby         (0) — enemies nearby are slowed and weakened.
 * • Dream Hop       (1) — leap at the target, floating down slowly, then land
 *                          with a woolly crash.
 */
public class DreamSheep extends VersusMonster {

    /**
     * These ids link the goals, the animation duration and the switch in performAbility. Any other
     * id has no effect.
     */
    public static final int LULLABY = 0;
    public static final int DREAM_HOP = 1;

    /** Set by Dream Hop and cleared by the landing crash. */
    private boolean hopping;

    public DreamSheep(EntityType<? extends DreamSheep> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // A safe fall distance of 64 comes on top of causeFallDamage always returning false.
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 130.0)
                .add(Attributes.MOVEMENT_SPEED, 0.27)
                .add(Attributes.ATTACK_DAMAGE, 10.0)
                .add(Attributes.ARMOR, 6.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.30)
                .add(Attributes.SAFE_FALL_DISTANCE, 64.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new AbilityGoal(this, LULLABY, 120, 0.0, 6.0, 20, true));
        goalSelector.addGoal(1, new AbilityGoal(this, DREAM_HOP, 100, 4.0, 14.0, 12, true));
    }

    @Override
    public int getAbilityAnimationDuration(int id) {
        // Lullaby's animation lasts 30 ticks; Dream Hop and any other id last 20.
        return id == LULLABY ? 30 : 20;
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        switch (id) {
            case LULLABY -> lullaby(level);
            case DREAM_HOP -> {
                leapStrike(target, 0.9, 1.1, 0.0F, 0.0);
                // The flag is set after the leap starts, so the next landing that reaches
                // causeFallDamage triggers the crash even from a short fall.
                hopping = true;
                // 40 ticks of Slow Falling with ambient and particles off make the descent float.
                addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 40, 0, false, false));
                level.sendParticles(ParticleTypes.CLOUD, getX(), getY(), getZ(), 20, 0.5, 0.1, 0.5, 0.05);
                playSoundAt(level, SoundEvents.WOOL_PLACE, 2.0F, 0.6F);
            }
            default -> { }
        }
    }

    /** Soothes a 6-block area: slow + weakness for a few seconds, and notes. Returns the number of enemies hit. */
    public int lullaby(ServerLevel level) {
        int hit = 0;
        for (LivingEntity e : enemiesAround(level, 6.0)) {
            e.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 60, 2), this);
            e.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 60, 0), this);
            level.sendParticles(ParticleTypes.NOTE, e.getX(), e.getY() + e.getBbHeight() + 0.3, e.getZ(),
                    3, 0.3, 0.2, 0.3, 1.0);
            hit++;
        }
        // Twelve extra notes scatter around the sheep even when no enemy was in range.
        for (int i = 0; i < 12; i++) {
            level.sendParticles(ParticleTypes.NOTE, getRandomX(3.0), getY() + 1.0 + random.nextDouble(), getRandomZ(3.0),
                    1, 0, 0, 0, random.nextDouble());
        }
        playSoundAt(level, SoundEvents.NOTE_BLOCK_CHIME.value(), 2.0F, 0.7F);
        return hit;
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float damageModifier, DamageSource damageSource) {
        // Takes no fall damage; a fall of more than 3 blocks, or landing from a hop, hits everything nearby instead.
        if ((fallDistance > 3.0 || hopping) && level() instanceof ServerLevel level) {
            hopping = false;
            hitAround(level, 3.0, 8.0F, 1.0, 0.4, null);
            level.sendParticles(ParticleTypes.CLOUD, getX(), getY() + 0.2, getZ(),
                    30, 1.2, 0.2, 1.2, 0.05);
            playSoundAt(level, SoundEvents.WOOL_FALL, 2.0F, 0.6F);
        }
        // Returning false means the sheep never takes fall damage, with or without the crash.
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        // Runs only on the client and adds a sparkle on about one tick in five.
        if (level().isClientSide() && random.nextInt(5) == 0) {
            level().addParticle(ParticleTypes.END_ROD, getRandomX(0.8),
                    getY() + 0.6 + random.nextDouble() * 0.8, getRandomZ(0.8),
                    0.0, 0.01, 0.0);
        }
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.SHEEP_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.SHEEP_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.SHEEP_DEATH;
    }

    @Override
    public float getVoicePitch() {
        return 0.7F;
    }
}
