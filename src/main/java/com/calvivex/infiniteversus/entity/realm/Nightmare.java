/*
 * Drives a melee monster with two ability goals, a charge and a trample, plus a darkness aura and
 * ambient smoke. registerAbilityGoals binds the SHADOW_CHARGE and TRAMPLE ids to AbilityGoal
 * instances; getAbilityAnimationDuration and performAbility switch on the same ids. The server
 * step darkens enemies every second, melee hits add Darkness through onMeleeHit, and tick adds
 * smoke on the client only.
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
 * Nightmare — el caballo de Oniria. Embiste dejando estelas de tinta, pisotea a
 * los que lo rodean cegándolos y envuelve en oscuridad a los enemigos cercanos.
 */
public class Nightmare extends VersusMonster {

    /**
     * Ability ids shared by the goals, the animation duration and performAbility; changing one
     * means changing all three.
     */
    public static final int SHADOW_CHARGE = 0;
    public static final int TRAMPLE = 1;

    /**
     * Radius of the once-a-second darkness aura applied in customServerAiStep.
     */
    public static final double DREAD_RADIUS = 5.0;

    public Nightmare(EntityType<? extends Nightmare> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 210.0)
                .add(Attributes.MOVEMENT_SPEED, 0.33)
                .add(Attributes.ATTACK_DAMAGE, 15.0)
                .add(Attributes.ARMOR, 10.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.7)
                .add(Attributes.STEP_HEIGHT, 1.1)
                .add(Attributes.FOLLOW_RANGE, 36.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new AbilityGoal(this, SHADOW_CHARGE, 100, 4, 16, 12, true));
        // The 3.5 here matches the radius trample hits with in hitAround.
        goalSelector.addGoal(1, new AbilityGoal(this, TRAMPLE, 140, 0, 3.5, 14, true));
    }

    @Override
    public int getAbilityAnimationDuration(int ability) {
        // TRAMPLE animates for 24 ticks; SHADOW_CHARGE and any other id get 20.
        return ability == TRAMPLE ? 24 : 20;
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int ability) {
        switch (ability) {
            case SHADOW_CHARGE -> {
                // After the leap, an ink burst and an angry horse sound play at the monster's
                // position.
                leapStrike(target, 1.6, 0.25, 14.0F, 0.5);
                level.sendParticles(ParticleTypes.SQUID_INK, getX(), getY() + 1.0, getZ(), 30,
                        0.6, 0.5, 0.6, 0.05);
                playSoundAt(level, SoundEvents.HORSE_ANGRY, 2.0F, 0.5F);
            }
            case TRAMPLE -> trample(level);
            default -> {
            }
        }
    }

    /**
     * Pisotón que ciega a los enemigos cercanos.
     *
     * @param level mundo del servidor
     * @return cantidad de golpeados
     */
    public int trample(ServerLevel level) {
        // Hits enemies within 3.5 blocks for 15 with 40 ticks of Blindness; the return value is
        // hitAround's count of entities hit.
        int hit = hitAround(level, 3.5, 15.0F, 1.5, 0.6, new MobEffectInstance(MobEffects.BLINDNESS, 40, 0));
        ring(level, ParticleTypes.SQUID_INK, 3.0, 24);
        level.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY() + 0.2, getZ(), 20, 1.5, 0.1, 1.5, 0.02);
        playSoundAt(level, SoundEvents.HORSE_STEP, 3.0F, 0.5F);
        playSoundAt(level, SoundEvents.WARDEN_ATTACK_IMPACT, 1.5F, 0.8F);
        return hit;
    }

    @Override
    protected void onMeleeHit(ServerLevel level, LivingEntity target, float amount) {
        target.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 80, 0), this);
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        // Every 20 ticks it applies 50 ticks of Darkness, which outlasts the interval, so the
        // effect stays unbroken while enemies stay within DREAD_RADIUS.
        if (tickCount % 20 == 0) {
            for (LivingEntity enemy : enemiesAround(level, DREAD_RADIUS)) {
                enemy.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 50, 0), this);
            }
        }
    }

    @Override
    public void tick() {
        super.tick();
        // Runs only on the client, on about half of the ticks, to trail smoke 0.8 to 2.0 blocks
        // above the feet.
        if (level().isClientSide() && random.nextInt(2) == 0) {
            level().addParticle(ParticleTypes.SMOKE, getRandomX(0.7),
                    getY() + 0.8 + random.nextDouble() * 1.2, getRandomZ(0.7),
                    0.0, 0.02, 0.0);
        }
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.SKELETON_HORSE_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.SKELETON_HORSE_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.SKELETON_HORSE_DEATH;
    }

    @Override
    public float getVoicePitch() {
        return 0.6F;
    }
}
