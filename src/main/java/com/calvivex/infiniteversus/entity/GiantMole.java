package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

/**
 * Giant Mole — a neutral cave digger. It burrows down, tunnels to its target and bursts up under
 * it, tossing everyone around into the air.
 */
public class GiantMole extends VersusMonster {
    private static final BlockParticleOption DIRT =
            new BlockParticleOption(ParticleTypes.BLOCK, Blocks.DIRT.defaultBlockState());

    public GiantMole(EntityType<? extends GiantMole> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 24.0)
                .add(Attributes.MOVEMENT_SPEED, 0.24)
                .add(Attributes.ATTACK_DAMAGE, 3.0)
                .add(Attributes.ARMOR, 2.0)
                .add(Attributes.FOLLOW_RANGE, 24.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // Only worth burrowing for a target at least 4 blocks away.
        goalSelector.addGoal(1, new AbilityGoal(this, 120, 4.0, 14.0, 10, true));
    }

    @Override
    public void onAbilityStart(ServerLevel level, LivingEntity target) {
        // Dirt flies where it digs in, during the whole wind-up.
        level.sendParticles(DIRT, getX(), getY() + 0.2, getZ(), 30, 0.5, 0.2, 0.5, 0.1);
        playSoundAt(level, SoundEvents.ROOTED_DIRT_BREAK, 1.2f, 0.7f);
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target) {
        teleportTo(target.getX(), target.getY(), target.getZ());
        // Everyone within 2 blocks of the exit hole is hurt and thrown upward.
        hitAround(level, 2.0, 5.0f, 0.4, 0.7, null);
        level.sendParticles(DIRT, getX(), getY() + 0.5, getZ(), 40, 0.8, 0.5, 0.8, 0.2);
        playSoundAt(level, SoundEvents.ROOTED_DIRT_BREAK, 1.5f, 0.5f);
    }

    @Override
    public float getVoicePitch() {
        return super.getVoicePitch() * 0.6f;
    }

    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.FOX_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.FOX_DEATH; }
}
