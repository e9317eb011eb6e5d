/*
 * Defines a ranged monster with two abilities chosen by distance, plus a goal that keeps it apart
 * from its target. The kick goal covers 0 to 3 blocks and the shooting goal 3 to 16. Each goal
 * passes its id to performAbility, which either runs hitAround or fires a three-arrow fan. Melee
 * is switched off, so all its damage comes through these abilities.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.entity.ai.AbilityGoal;
import com.calvivex.infiniteversus.entity.ai.KeepDistanceGoal;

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
 * Centaur — a neutral bowman. It keeps its distance and looses three-arrow volleys; whoever gets
 * close is kicked away by its hooves.
 */
public class Centaur extends VersusMonster {
    /**
     * Ability ids, matching the model's draw (0) and hind-leg kick (1) poses.
     */
    public static final int SHOOT = 0;
    public static final int KICK = 1;

    /**
     * Projectile spec shared by all three shots of a volley.
     */
    private static final VersusProjectile.Spec ARROW = VersusProjectile.Spec.magic(Items.ARROW, 4.0f, 1.6f);

    public Centaur(EntityType<? extends Centaur> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 40.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerAbilityGoals() {
        // The kick ranks first, so a target that slipped inside 3 blocks is kicked out before the
        // next volley.
        goalSelector.addGoal(1, new AbilityGoal(this, KICK, 80, 0.0, 3.0, 8, true));
        goalSelector.addGoal(2, new AbilityGoal(this, SHOOT, 60, 3.0, 16.0, 10, true));
        // The lowest of the three priorities. Its 5.0 and 12.0 bounds lie inside the 3-to-16 band
        // in which a volley can start.
        goalSelector.addGoal(3, new KeepDistanceGoal(this, 5.0, 12.0, 1.0));
    }

    @Override
    protected boolean usesMeleeAttack() {
        // Returning false opts out of the base class's melee attack.
        return false;
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        // Any id other than KICK falls through to the volley.
        if (id == KICK) {
            hitAround(level, 3.0, 5.0f, 1.4, 0.4, null);
            level.sendParticles(ParticleTypes.CLOUD, getX(), getY() + 0.2, getZ(), 8, 0.6, 0.1, 0.6, 0.02);
            playSoundAt(level, SoundEvents.GOAT_RAM_IMPACT, 1.0f, 1.0f);
            return;
        }
        // Three arrows at the same target, offset by -8, 0 and +8 through shoot's spread argument,
        // so the volley fans out around the direct line.
        for (float spread : new float[] {-8.0f, 0.0f, 8.0f}) {
            shoot(level, target, ARROW, spread);
        }
        // One sound for the whole volley, not one per arrow.
        playSoundAt(level, SoundEvents.SKELETON_SHOOT, 1.0f, 0.9f);
    }

    @Override protected SoundEvent getAmbientSound() { return SoundEvents.HORSE_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.HORSE_HURT; }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.HORSE_DEATH; }
}
