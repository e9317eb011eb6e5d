/*
 * Defines a slow, heavily armored monster with a ranged CANNON ability and a CRUSH charge. The
 * cannon runs through an AbilityGoal at priority 1 and the charge through a ChargeGoal at priority
 * 2. Both report to performAbility with their id. Only the cannon is handled here: it fires
 * CANNONBALL at the target with smoke and an explosion sound.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;
import com.calvivex.infiniteversus.entity.ai.ChargeGoal;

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
 * Steam Tank — slow, heavily armored and immune to knockback: a lobbed
 * cannonball with splash and a crushing charge.
 */
public class SteamTank extends VersusMonster {

    public static final int CANNON = 0;
    public static final int CRUSH = 1;

    /**
     * Iron-block boulder projectile with knockback 1.2 and a smoke trail, built once and reused
     * for every shot.
     */
    private static final VersusProjectile.Spec CANNONBALL =
            VersusProjectile.Spec.boulder(Items.IRON_BLOCK, 10.0f, 1.0f, 3.0)
                    .knockback(1.2).trail(ParticleTypes.LARGE_SMOKE);

    public SteamTank(EntityType<? extends SteamTank> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        // KNOCKBACK_RESISTANCE at 1.0 is the attribute's maximum, so knockback is fully resisted.
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 140.0)
                .add(Attributes.MOVEMENT_SPEED, 0.20)
                .add(Attributes.ATTACK_DAMAGE, 10.0)
                .add(Attributes.ARMOR, 12.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.FOLLOW_RANGE, 40.0);
    }

    @Override
    protected void registerAbilityGoals() {
        goalSelector.addGoal(1, new AbilityGoal(this, CANNON, 80, 5.0, 18.0, 14, true));
        goalSelector.addGoal(2, new ChargeGoal(this, CRUSH, 140, 0.7, 12.0f, 1.8, SoundEvents.PISTON_EXTEND));
    }

    /**
     * Same 24-tick duration for both abilities; the id is ignored.
     */
    @Override public int getAbilityAnimationDuration(int ability) { return 24; }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int ability) {
        // Crush calls return here, so this method adds nothing to the charge.
        if (ability != CANNON) return;
        shoot(level, target, CANNONBALL, 0f);
        // Fifteen smoke particles rise from the top of the tank's bounding box.
        level.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY() + getBbHeight(), getZ(),
                15, 0.3, 0.2, 0.3, 0.05);
        // GENERIC_EXPLODE is a holder, so value() unwraps the SoundEvent that playSoundAt takes.
        playSoundAt(level, SoundEvents.GENERIC_EXPLODE.value(), 1.0f, 1.6f);
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.PISTON_CONTRACT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.IRON_GOLEM_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.IRON_GOLEM_DEATH; }
}
