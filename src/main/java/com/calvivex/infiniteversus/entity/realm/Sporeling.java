/*
 * Defines a monster that bursts poison around itself, lashes a target with a damaging, rooting
 * pull, and poisons on melee contact. Ability ids are registered as AbilityGoals and routed back
 * through performAbility to sporeCloud or rootGrip, both acting on the server level. A
 * KeepDistanceGoal sits at priority 2, below the ability goals. tick only spawns client-side spore
 * particles.
 */
package com.calvivex.infiniteversus.entity.realm;

import com.calvivex.infiniteversus.entity.VersusMonster;
import com.calvivex.infiniteversus.entity.ai.AbilityGoal;
import com.calvivex.infiniteversus.entity.ai.KeepDistanceGoal;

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
 * A bloated cave-spore that poisons what is near it and roots what it reaches.
 *
 * <ul>
 *   <li><b>0 — Spore Cloud:</b> self-centred AoE poison + weakness.</li>
 *   <li><b>1 — Root Grip:</b> a tendon lash that damages, roots (deep slowness) and pulls.</li>
 * </ul>
 */
public class Sporeling extends VersusMonster {

    public static final int SPORE_CLOUD = 0;
    public static final int ROOT_GRIP = 1;

    public static final double CLOUD_RADIUS = 5.0;
    public static final double GRIP_RANGE = 14.0;

    /**
     * Built once from the rooted-dirt default state and reused for every root column in rootGrip.
     */
    private static final BlockParticleOption ROOT_DUST =
            new BlockParticleOption(ParticleTypes.BLOCK, Blocks.ROOTED_DIRT.defaultBlockState());

    public Sporeling(EntityType<? extends Sporeling> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return VersusMonster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 210.0)
                .add(Attributes.MOVEMENT_SPEED, 0.26)
                .add(Attributes.ATTACK_DAMAGE, 14.0)
                .add(Attributes.ARMOR, 8.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.5)
                .add(Attributes.FOLLOW_RANGE, 36.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // The cloud goal gets CLOUD_RADIUS, the same constant sporeCloud later passes to
        // hitAround.
        this.goalSelector.addGoal(1, new AbilityGoal(this, SPORE_CLOUD, 120, 0.0, CLOUD_RADIUS, 16, true));
        this.goalSelector.addGoal(1, new AbilityGoal(this, ROOT_GRIP, 90, 4.0, GRIP_RANGE, 14, true));
        // The goal selector ranks a higher number lower, so this goal sits below both ability
        // goals at priority 1.
        this.goalSelector.addGoal(2, new KeepDistanceGoal(this, 2.0, 6.0, 1.0));
    }

    @Override
    public int getAbilityAnimationDuration(int id) {
        // Spore Cloud takes 24 ticks; every other id, including ROOT_GRIP, takes 18.
        return id == SPORE_CLOUD ? 24 : 18;
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        // sporeCloud takes no target because the burst is centred on the sporeling; unknown ids do
        // nothing.
        switch (id) {
            case SPORE_CLOUD -> sporeCloud(level);
            case ROOT_GRIP -> rootGrip(level, target);
            default -> {
            }
        }
    }

    /** The cloud bursts: poison + weakness around the bulb. Returns hit count. */
    public int sporeCloud(ServerLevel level) {
        // Poison is amplifier 1 (level II) for 80 ticks, and the lambda also gives each entity it
        // is called with weakness for 120 ticks. The count is held so the particles and sound
        // below play even when nothing was hit.
        int hit = hitAround(level, CLOUD_RADIUS, 5.0f, 0.2, 0.1,
                new MobEffectInstance(MobEffects.POISON, 80, 1),
                e -> e.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 120, 0), this));
        level.sendParticles(ParticleTypes.SPORE_BLOSSOM_AIR, getX(), getY() + 1.0, getZ(), 60, 2, 0.8, 2, 0);
        level.sendParticles(ParticleTypes.WARPED_SPORE, getX(), getY() + 1.0, getZ(), 40, 2, 0.6, 2, 0);
        playSoundAt(level, SoundEvents.SPORE_BLOSSOM_BREAK, 1.5f, 0.6f);
        return hit;
    }

    /** A tendon lash: damage, a crippling root, and a drag toward the bulb. */
    public boolean rootGrip(ServerLevel level, LivingEntity target) {
        // When hurtServer reports the damage was not applied, the grip stops here, so that target
        // gets no slowness, pull or particles.
        if (!target.hurtServer(level, damageSources().mobAttack(this), 8.0f)) {
            return false;
        }
        // Slowness amplifier 3 (level IV) for 60 ticks is the root; it lands before pull moves the
        // target.
        target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 60, 3), this);
        pull(target, 0.8, 0.2);
        // tendon visual: a vertical root column
        for (int h = 0; h < 3; h++) {
            level.sendParticles(ROOT_DUST, target.getX(), target.getY() + h * 0.6, target.getZ(), 8, 0.3, 0.2, 0.3, 0.1);
        }
        playSoundAt(level, SoundEvents.ROOTED_DIRT_BREAK, 1.5f, 0.7f);
        return true;
    }

    /**
     * A milder poison than the cloud, amplifier 0 for 40 ticks; the damage argument is not used.
     */
    @Override
    protected void onMeleeHit(ServerLevel level, LivingEntity target, float damage) {
        // its touch carries the bulb's poison
        target.addEffect(new MobEffectInstance(MobEffects.POISON, 40, 0), this);
    }

    @Override
    public void tick() {
        super.tick();
        // Client only, on about one tick in six; particles appear at 90% of the bounding-box
        // height with no velocity.
        if (level().isClientSide() && random.nextInt(6) == 0) {
            level().addParticle(ParticleTypes.SPORE_BLOSSOM_AIR,
                    getRandomX(0.6), getY() + getBbHeight() * 0.9, getRandomZ(0.6), 0, 0, 0);
        }
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.MOSS_STEP;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.MOSS_BREAK;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.BIG_DRIPLEAF_BREAK;
    }

    @Override
    public float getVoicePitch() {
        return 1.2f;
    }
}
