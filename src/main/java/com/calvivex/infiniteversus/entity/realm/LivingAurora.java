/*
 * Defines a hovering monster with two abilities keyed by the ids AURORA_PULSE and DAZZLE.
 * registerAbilityGoals hands each id to an AbilityGoal, and performAbility routes a fired id to
 * auroraPulse, an area blast that chills, or dazzle, a ray shot at the target. A new ability needs
 * a constant, a goal, a switch case and a duration in getAbilityAnimationDuration.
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

public class LivingAurora extends VersusMonster {

    /**
     * Ability ids shared by the goals, performAbility and getAbilityAnimationDuration; they must
     * stay distinct or the switch would send both goals to one ability.
     */
    public static final int AURORA_PULSE = 0, DAZZLE = 1;
    /**
     * Used as both the hit radius and the glow ring radius, so the visual matches the area hit.
     */
    public static final double PULSE_RADIUS = 4.5;
    /**
     * Freeze amount passed to Frost.chill for each entity the pulse callback receives.
     */
    public static final int PULSE_FREEZE = 90;
    // Straight ray carrying blindness and freeze.
    private static final VersusProjectile.Spec DAZZLE_RAY =
            VersusProjectile.Spec.magic(Items.PRISMARINE_CRYSTALS, 8f, 1.6f)
                    .effect(new MobEffectInstance(MobEffects.BLINDNESS, 50, 0)).freeze(70)
                    .trail(ParticleTypes.GLOW);

    public LivingAurora(EntityType<? extends LivingAurora> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 120.0)
                .add(Attributes.MOVEMENT_SPEED, 0.28)
                .add(Attributes.FLYING_SPEED, 0.50)
                .add(Attributes.ATTACK_DAMAGE, 9.0)
                .add(Attributes.ARMOR, 2.0)
                .add(Attributes.FOLLOW_RANGE, 36.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new AbilityGoal(this, AURORA_PULSE, 80, 0, PULSE_RADIUS, 14, true));
        // Dazzle covers mid to long range.
        goalSelector.addGoal(1, new AbilityGoal(this, DAZZLE, 60, 4, 18, 12, false));
    }

    @Override
    protected boolean hovers() {
        return true;
    }

    @Override
    public int getAbilityAnimationDuration(int id) {
        // Any id other than AURORA_PULSE, including DAZZLE, gets 14 ticks.
        return id == AURORA_PULSE ? 20 : 14;
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        // Unknown ids match no case and do nothing.
        switch (id) {
            case AURORA_PULSE -> auroraPulse(level);
            case DAZZLE -> dazzle(level, target);
        }
    }

    public int auroraPulse(ServerLevel level) {
        // The lambda chills a given entity by PULSE_FREEZE, and the count hitAround returns is
        // passed back unchanged.
        int hit = hitAround(level, PULSE_RADIUS, 9f, 0.4, 0.10, null, t -> Frost.chill(t, PULSE_FREEZE));
        ring(level, ParticleTypes.GLOW, PULSE_RADIUS, 32);
        level.sendParticles(ParticleTypes.SNOWFLAKE, getX(), getY() + 0.8, getZ(), 40, 1.8, 0.5, 1.8, 0.05);
        playSoundAt(level, SoundEvents.AMETHYST_BLOCK_RESONATE, 1.5f, 0.6f);
        return hit;
    }

    public VersusProjectile dazzle(ServerLevel level, LivingEntity target) {
        playSoundAt(level, SoundEvents.BEACON_ACTIVATE, 1.0f, 1.8f);
        // The sound plays first, then DAZZLE_RAY is fired at the target and the created projectile
        // is returned.
        return shoot(level, target, DAZZLE_RAY, 0f);
    }

    /** Never freezes. */
    @Override
    public boolean canFreeze() {
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        // Client only, on about one tick in three; each particle is GLOW or END_ROD with equal
        // chance, placed in the lowest 0.6 blocks and drifting slowly down.
        if (level().isClientSide() && this.random.nextInt(3) == 0) {
            level().addParticle(this.random.nextBoolean() ? ParticleTypes.GLOW : ParticleTypes.END_ROD,
                    getRandomX(0.8), getY() + this.random.nextDouble() * 0.6, getRandomZ(0.8), 0, -0.02, 0);
        }
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.AMETHYST_BLOCK_CHIME;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.ALLAY_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.ALLAY_DEATH;
    }

    @Override
    public float getVoicePitch() {
        // Fixed pitch of 0.6 for its sounds.
        return 0.6f;
    }
}
