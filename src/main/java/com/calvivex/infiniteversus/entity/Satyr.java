/*
 * A support monster with one ability, a song. It gives Speed to itself and its allies within
 * SONG_RADIUS, slows enemies in the same radius, and shows notes and flute sounds. It uses the
 * id-less AbilityGoal and performAbility forms, so there is nothing to branch on.
 */
package com.calvivex.infiniteversus.entity;

import java.util.List;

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
 * Its song speeds up itself and its allies and slows enemies nearby.
 */
public class Satyr extends VersusMonster {
    /**
     * Used by the goal, the ally search box and hitAround, so one change moves all three.
     */
    private static final double SONG_RADIUS = 8.0;

    public Satyr(EntityType<? extends Satyr> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 26.0)
                .add(Attributes.MOVEMENT_SPEED, 0.28)
                .add(Attributes.ATTACK_DAMAGE, 3.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new AbilityGoal(this, 140, 0.0, SONG_RADIUS, 10, true));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        // && binds tighter than ||, so the satyr itself always passes while others must be alive
        // and allied. The box grows by 8 on every side, so its corners reach past a round 8-block
        // radius.
        List<LivingEntity> nearby = level.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(SONG_RADIUS), other -> other == this || other.isAlive() && isAlliedTo(other));
        for (LivingEntity ally : nearby) {
            ally.addEffect(new MobEffectInstance(MobEffects.SPEED, 120, 0), this);
        }
        hitAround(level, SONG_RADIUS, 0f, 0, 0, new MobEffectInstance(MobEffects.SLOWNESS, 80, 0));
        for (int i = 0; i < 12; i++) {
            // With a count of 0 the three offsets are sent as one particle's motion rather than a
            // spread, so each pass places a single note.
            level.sendParticles(ParticleTypes.NOTE, getRandomX(3.0), getY() + 1.5 + random.nextDouble(), getRandomZ(3.0), 0, random.nextDouble(), 0.0, 0.0, 1.0);
        }
        // The first note's pitch is random in 0.8 to 1.2; the second is fixed at 1.2.
        playSoundAt(level, SoundEvents.NOTE_BLOCK_FLUTE.value(), 1.5f, 0.8f + random.nextFloat() * 0.4f);
        playSoundAt(level, SoundEvents.NOTE_BLOCK_FLUTE.value(), 1.5f, 1.2f);
    }

    @Override
    protected SoundEvent getAmbientSound() { return SoundEvents.GOAT_AMBIENT; }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.GOAT_HURT; }

    @Override
    protected SoundEvent getDeathSound() { return SoundEvents.GOAT_DEATH; }
}
