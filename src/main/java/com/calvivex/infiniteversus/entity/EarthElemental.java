/*
 * Defines a slow, armored monster with two abilities dispatched by id. registerAbilityGoals
 * creates one goal per id: the thrown rock at priority 1 and the stomp at priority 2.
 * performAbility branches on the id it receives. The rock uses a shared projectile spec, while the
 * stomp hits everything near the elemental itself rather than the target and sends up dirt
 * particles at its own feet.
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
 * Earth Elemental — tanky rock fighter with a Boulder Throw projectile and
 * a Tremor AoE slow.
 */
public class EarthElemental extends VersusMonster {

    public static final int ROCK = 0, STOMP = 1;

    /**
     * Built once and shared by all instances; every Boulder Throw reuses it.
     */
    private static final VersusProjectile.Spec ROCK_SPEC = VersusProjectile.Spec
            .boulder(Items.COBBLESTONE, 5f, 1.0f, 1.5);

    public EarthElemental(EntityType<? extends EarthElemental> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 30.0)
                .add(Attributes.MOVEMENT_SPEED, 0.22)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.ARMOR, 4.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.4)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new AbilityGoal(this, ROCK, 70, 4, 14, 10, true));
        // Priority 2 ranks Tremor behind Boulder Throw in the selector. Its 3.5 is the same value
        // as the hitAround radius used below.
        goalSelector.addGoal(2, new AbilityGoal(this, STOMP, 100, 0, 3.5, 10, true));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        // Any id other than ROCK, including STOMP, runs Tremor.
        if (id == ROCK) {
            shoot(level, target, ROCK_SPEC, 0f);
            playSoundAt(level, SoundEvents.STONE_BREAK, 1.0f, 0.7f);
        } else {
            // Centered on the elemental, so the target is hit only if it stands within 3.5 blocks.
            // Each entity hit also gets Slowness II for 40 ticks, which is two seconds.
            hitAround(level, 3.5, 4f, 0.4, 0.5,
                    new MobEffectInstance(MobEffects.SLOWNESS, 40, 1));
            // Sends 30 dirt-block particles with a horizontal spread of 1.8 on each side of the
            // elemental's feet.
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.DIRT.defaultBlockState()),
                    getX(), getY() + 0.2, getZ(), 30, 1.8, 0.2, 1.8, 0.1);
            playSoundAt(level, SoundEvents.ROOTED_DIRT_BREAK, 1.2f, 0.6f);
        }
    }

    /**
     * No ambient sound is overridden here, so the parent's choice applies.
     */
    @Override protected SoundEvent getHurtSound(DamageSource s) { return SoundEvents.STONE_HIT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.STONE_BREAK; }
}
