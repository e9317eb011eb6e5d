/*
 * Defines a hovering ranged monster with no melee attack and two abilities, STEAM and BOLTS, each
 * run by its own AbilityGoal. A KeepDistanceGoal holds the drone back from its target.
 * performAbility branches on the ability id. STEAM blinds whatever hitAround reaches near the
 * drone and puffs clouds, and any other id fires a pair of BOLT projectiles.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;
import com.calvivex.infiniteversus.entity.ai.KeepDistanceGoal;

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

/**
 * Steam Drone — hovering drone; volleys of bolts and a scalding steam burst
 * that blinds those around it. Keeps some distance.
 */
public class SteamDrone extends VersusMonster {

    public static final int BOLTS = 0;
    public static final int STEAM = 1;

    /**
     * Magic-type projectile spec with smoke trailing behind, built once and shared by every shot.
     */
    private static final VersusProjectile.Spec BOLT =
            VersusProjectile.Spec.magic(Items.IRON_NUGGET, 3.0f, 1.6f).trail(ParticleTypes.SMOKE);

    public SteamDrone(EntityType<? extends SteamDrone> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 26.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.ATTACK_DAMAGE, 3.0)
                .add(Attributes.ARMOR, 2.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // Both ability goals share priority 1, and the distance-keeping goal sits below them at
        // priority 2.
        goalSelector.addGoal(1, new AbilityGoal(this, STEAM, 120, 0.0, 4.0, 6, true));
        goalSelector.addGoal(1, new AbilityGoal(this, BOLTS, 40, 3.0, 14.0, 4, true));
        goalSelector.addGoal(2, new KeepDistanceGoal(this, 5.0, 10.0, 1.0));
    }

    @Override protected boolean usesMeleeAttack() { return false; }
    @Override protected boolean hovers() { return true; }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int ability) {
        if (ability == STEAM) {
            // Blindness lasts 40 ticks (2 s) at amplifier 0.
            hitAround(level, 4.0, 0f, 0.4, 0.0, new MobEffectInstance(MobEffects.BLINDNESS, 40, 0));
            // Forty cloud particles spread 1.8 blocks sideways and 0.6 vertically, centred 0.3
            // above the drone's feet.
            level.sendParticles(ParticleTypes.CLOUD, getX(), getY() + 0.3, getZ(), 40, 1.8, 0.6, 1.8, 0.04);
            playSoundAt(level, SoundEvents.FIRE_EXTINGUISH, 1.0f, 0.8f);
            return;
        }

        // Two shots at spread -4 and +4, so neither goes out with zero spread; the pair makes up
        // the volley.
        for (float spread : new float[]{-4f, 4f}) shoot(level, target, BOLT, spread);
        playSoundAt(level, SoundEvents.DISPENSER_LAUNCH, 0.8f, 1.6f);
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.BEE_LOOP_AGGRESSIVE; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.COPPER_HIT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.FIREWORK_ROCKET_BLAST; }
}
