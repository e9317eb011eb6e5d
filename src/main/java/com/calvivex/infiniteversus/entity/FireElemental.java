/*
 * Defines a fire mob with two abilities told apart by id. Each AbilityGoal carries one id, and
 * performAbility branches on it: NOVA bursts flame around the body, and any other id fires the
 * shared FIRE_BOLT projectile. Ordinary melee hits also set the target alight through onMeleeHit.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Fire Elemental — living flame. It hurls fire bolts from range, bursts into a flame nova when
 * crowded, and its touch burns.
 */
public class FireElemental extends VersusMonster {
    /**
     * Ability ids stored in the goals and read back in performAbility, so each goal and the branch
     * must use the same value.
     */
    public static final int BOLT = 0;
    public static final int NOVA = 1;

    private static final VersusProjectile.Spec FIRE_BOLT =
            VersusProjectile.Spec.magic(Items.FIRE_CHARGE, 5.0f, 1.2f).fire(80).trail(ParticleTypes.FLAME);

    public FireElemental(EntityType<? extends FireElemental> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 48.0)
                .add(Attributes.MOVEMENT_SPEED, 0.27)
                .add(Attributes.ATTACK_DAMAGE, 6.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // This goal has priority 1, the higher of the two. Its 4.0 maximum range equals the nova's
        // hitAround radius, so any target it picks is inside the blast. Between 3 and 4 blocks
        // both goals qualify.
        goalSelector.addGoal(1, new AbilityGoal(this, NOVA, 120, 0.0, 4.0, 12, true));
        // The bolt needs the target at least 3 blocks away, so at point-blank range only the nova
        // can fire.
        goalSelector.addGoal(2, new AbilityGoal(this, BOLT, 60, 3.0, 16.0, 8, true));
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        if (id == NOVA) {
            // Every enemy caught burns for 100 ticks.
            hitAround(level, 4.0, 5.0f, 0.8, 0.3, null, enemy -> enemy.igniteForTicks(100));
            ring(level, ParticleTypes.FLAME, 3.5, 32);
            playSoundAt(level, SoundEvents.FIRECHARGE_USE, 1.5f, 0.6f);
            return;
        }
        // Any id other than NOVA ends up here and fires the shared bolt spec.
        shoot(level, target, FIRE_BOLT, 0.0f);
        playSoundAt(level, SoundEvents.BLAZE_SHOOT, 1.0f, 1.0f);
    }

    @Override
    protected void onMeleeHit(ServerLevel level, LivingEntity target, float damage) {
        // 60 ticks is three seconds of burning at 20 ticks per second.
        target.igniteForTicks(60);
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.BLAZE_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.BLAZE_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.BLAZE_DEATH; }
}
