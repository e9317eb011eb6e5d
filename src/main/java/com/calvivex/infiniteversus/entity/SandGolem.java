/*
 * A sturdy monster with two abilities picked by integer id: a sandstorm around itself and a thrown
 * sand projectile that slows. Each AbilityGoal carries its id, and performAbility branches on it,
 * sending any id other than BLAST to the sandstorm.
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
 * Its sandstorm hurts and blinds everything close by; its blast hurls slowing sand.
 */
public class SandGolem extends VersusMonster {
    public static final int SANDSTORM = 0;
    public static final int BLAST = 1;

    /**
     * Shared spec for every BLAST shot, carrying a Slowness effect of 40 ticks at amplifier 0
     * (level I).
     */
    private static final VersusProjectile.Spec SAND = VersusProjectile.Spec.magic(Items.SAND, 4.0f, 1.4f).effect(new MobEffectInstance(MobEffects.SLOWNESS, 40, 0));

    public SandGolem(EntityType<? extends SandGolem> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 42.0)
                .add(Attributes.MOVEMENT_SPEED, 0.24)
                .add(Attributes.ATTACK_DAMAGE, 5.0)
                .add(Attributes.ARMOR, 3.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // The 4.0 here repeats the distance later passed to hitAround for the sandstorm.
        goalSelector.addGoal(1, new AbilityGoal(this, SANDSTORM, 120, 0.0, 4.0, 12, true));
        goalSelector.addGoal(2, new AbilityGoal(this, BLAST, 60, 3.0, 12.0, 6, true));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int ability) {
        if (ability == BLAST) {
            // A single shot straight at the target, with a spread angle of zero.
            shoot(level, target, SAND, 0f);
            playSoundAt(level, SoundEvents.SAND_BREAK, 1.2f, 0.8f);
            return;
        }
        // Blindness lasts 50 ticks, two and a half seconds at 20 ticks per second.
        hitAround(level, 4.0, 3.0f, 0.2, 0, new MobEffectInstance(MobEffects.BLINDNESS, 50, 0));
        // Sand block particles centred one block up, spread 3 blocks sideways and 1 vertically,
        // roughly the size of the hitAround area.
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.SAND.defaultBlockState()), getX(), getY() + 1.0, getZ(), 40, 3.0, 1.0, 3.0, 0.1);
        playSoundAt(level, SoundEvents.SAND_FALL, 1.5f, 0.6f);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.SAND_HIT; }

    @Override
    protected SoundEvent getDeathSound() { return SoundEvents.SAND_BREAK; }
}
