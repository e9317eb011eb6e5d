/*
 * Defines a heavy, knockback-immune monster with two abilities, QUAKE and BOULDER, each driven by
 * an AbilityGoal, with the quake at the higher priority. performAbility branches on the id.
 * BOULDER fires BOULDER_SPEC at the target and returns. Any other id runs the quake, which hits
 * around the titan through hitAround and layers explosion particles, stone particles, a cloud ring
 * and two sounds.
 */
package com.calvivex.infiniteversus.entity;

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
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

/**
 * Stone Titan — heavy, slow and immune to knockback. Its quake strikes
 * everything around it; its boulder hits targets from far away.
 */
public class StoneTitan extends VersusMonster {

    public static final int QUAKE = 0;
    public static final int BOULDER = 1;

    /**
     * Stone boulder projectile with knockback 1.0, built once and shared by every throw.
     */
    private static final VersusProjectile.Spec BOULDER_SPEC =
            VersusProjectile.Spec.boulder(Items.STONE, 12.0f, 0.9f, 3.0).knockback(1.0);

    public StoneTitan(EntityType<? extends StoneTitan> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 200.0)
                .add(Attributes.MOVEMENT_SPEED, 0.20)
                .add(Attributes.ATTACK_DAMAGE, 14.0)
                .add(Attributes.ARMOR, 10.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // Priority 1 lets the quake win over the priority-2 boulder when both goals compete.
        goalSelector.addGoal(1, new AbilityGoal(this, QUAKE, 120, 0.0, 6.0, 16, true));
        goalSelector.addGoal(2, new AbilityGoal(this, BOULDER, 90, 5.0, 18.0, 14, true));
    }

    /**
     * 28 ticks for either ability; the id is ignored.
     */
    @Override public int getAbilityAnimationDuration(int ability) { return 28; }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int ability) {
        // Boulder returns early, so every other id, not just QUAKE, falls through to the quake.
        if (ability == BOULDER) {
            shoot(level, target, BOULDER_SPEC, 0f);
            playSoundAt(level, SoundEvents.RAVAGER_ATTACK, 1.2f, 0.6f);
            return;
        }

        // Quake: damages, knocks back and slows everything nearby.
        hitAround(level, 6.0, 10f, 0.4, 0.9, new MobEffectInstance(MobEffects.SLOWNESS, 60, 1));
        // The slowness from hitAround is level II (amplifier 1) for 60 ticks (3 s). The particles
        // here start 0.2 above the titan's feet: 4 explosions spread 2 blocks, then 60 stone-block
        // particles spread 3 blocks.
        level.sendParticles(ParticleTypes.EXPLOSION, getX(), getY() + 0.2, getZ(), 4, 2.0, 0.1, 2.0, 0.0);
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.STONE.defaultBlockState()),
                getX(), getY() + 0.2, getZ(), 60, 3.0, 0.2, 3.0, 0.15);
        ring(level, ParticleTypes.CLOUD, 5.5, 40);
        // Two sounds are layered for the impact: a low-pitched anvil landing, then a quieter
        // explosion.
        playSoundAt(level, SoundEvents.ANVIL_LAND, 1.2f, 0.4f);
        playSoundAt(level, SoundEvents.GENERIC_EXPLODE.value(), 0.8f, 0.6f);
    }

    /**
     * Voice pitch at 60 percent of the base.
     */
    @Override public float getVoicePitch() { return super.getVoicePitch() * 0.6f; }

    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.IRON_GOLEM_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.IRON_GOLEM_DEATH; }
}
