package com.calvivex.infiniteversus.entity.ai;

import com.calvivex.infiniteversus.entity.VersusMonster;

import java.util.EnumSet;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * Charges horizontally at the target. The travel direction is locked when the charge starts; after
 * a short planted wind-up the mob runs along that path. Enemies touched take damage and knockback,
 * and the charge ends on a hit, on running into a wall, or after a fixed number of ticks. Requires
 * line of sight and a medium distance to start.
 */
public class ChargeGoal extends Goal {
    /**
     * This cap includes the five planted wind-up ticks.
     */
    private static final int MAX_CHARGE_TICKS = 25;

    private final VersusMonster mob;
    private final int cooldown;
    private final double speed;
    private final float damage;
    private final double knockback;
    private final SoundEvent sound;
    private final int abilityId;

    private int nextUseTick;
    private int ticks;
    private boolean hit;
    private Vec3 direction = Vec3.ZERO;
    public ChargeGoal(VersusMonster mob, int cooldown, double speed, float damage, double knockback, SoundEvent sound) {
        this(mob, 0, cooldown, speed, damage, knockback, sound);
    }

    public ChargeGoal(VersusMonster mob, int abilityId, int cooldown, double speed, float damage,
                      double knockback, SoundEvent sound) {
        this.mob = mob;
        this.abilityId = abilityId;
        this.cooldown = cooldown;
        this.speed = speed;
        this.damage = damage;
        this.knockback = knockback;
        this.sound = sound;
        // The first charge is allowed at half the cooldown. A cooldown of 100 permits one at tick
        // 50.
        this.nextUseTick = cooldown / 2;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = mob.getTarget();
        // The mob must be standing on the ground to start a charge, not just to continue one.
        if (target == null || !target.isAlive() || mob.tickCount < nextUseTick || !mob.onGround()) return false;
        double dist = mob.distanceTo(target);
        return dist >= 4.0 && dist <= 16.0 && mob.getSensing().hasLineOfSight(target);
    }

    @Override
    public boolean canContinueToUse() {
        return !hit && ticks < MAX_CHARGE_TICKS && mob.isAlive()
                && (ticks <= 3 || !mob.horizontalCollision);   // running into a wall ends the charge
    }

    @Override
    public void start() {
        LivingEntity target = mob.getTarget();   // direction is locked HERE, at commit time
        ticks = 0;
        hit = false;
        direction = target == null ? mob.getLookAngle() : target.position().subtract(mob.position());
        // The vertical part is dropped so the charge stays level even when the target is above or
        // below. Normalising makes speed the exact horizontal distance per tick.
        direction = new Vec3(direction.x, 0.0, direction.z).normalize();
        mob.getNavigation().stop();
        mob.playAbilityAnimation(abilityId);
        if (mob.level() instanceof ServerLevel sl) mob.playSoundAt(sl, sound, 1.2F, 0.8F);
    }

    @Override
    public void stop() {
        nextUseTick = mob.tickCount + cooldown;
    }

    @Override
    public boolean requiresUpdateEveryTick() { return true; }

    @Override
    public void tick() {
        ticks++;
        // Because ticks is incremented first, values 1 to 5 are the planted wind-up and the run
        // begins at 6.
        if (ticks < 6) {                                // wind-up: plant, keep only vertical velocity
            mob.setDeltaMovement(0, mob.getDeltaMovement().y, 0);
            return;
        }
        // This converts the direction to yaw, where 0 faces +Z. For (0, 0, 1), atan2 gives 90
        // degrees, and 90 minus 90 is a yaw of 0.
        mob.setYRot((float) (Math.atan2(direction.z, direction.x) * 180.0 / Math.PI) - 90.0F);
        mob.setYBodyRot(mob.getYRot());
        mob.setYHeadRot(mob.getYRot());
        mob.setDeltaMovement(direction.x * speed, mob.getDeltaMovement().y, direction.z * speed);
        // Movement is applied on both sides, but damage, particles and sounds are server-only.
        if (!(mob.level() instanceof ServerLevel sl)) return;

        sl.sendParticles(ParticleTypes.CLOUD, mob.getX(), mob.getY() + 0.1, mob.getZ(), 2, 0.3, 0.05, 0.3, 0.01);
        // hit is set for every enemy touched, even when the damage is refused, so any contact ends
        // the charge. Knockback is only applied when the damage landed.
        for (LivingEntity e : sl.getEntitiesOfClass(LivingEntity.class,
                mob.getBoundingBox().inflate(0.6), mob::isEnemy)) {
            if (e.hurtServer(sl, mob.damageSources().mobAttack(mob), damage)) {
                e.push(direction.x * knockback, 0.45, direction.z * knockback);
            }
            hit = true;
        }
        if (hit) {                                      // impact burst just ahead of the mob
            mob.playSoundAt(sl, SoundEvents.GOAT_RAM_IMPACT, 1.2F, 0.8F);
            sl.sendParticles(ParticleTypes.CRIT, mob.getX() + direction.x, mob.getY() + 1.0,
                    mob.getZ() + direction.z, 12, 0.4, 0.4, 0.4, 0.2);
        }
    }
}
