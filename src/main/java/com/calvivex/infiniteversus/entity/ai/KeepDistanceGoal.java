package com.calvivex.infiniteversus.entity.ai;

import com.calvivex.infiniteversus.entity.VersusMonster;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps a ranged mob between {@code minDistance} and {@code maxDistance} blocks from its target:
 * it backs away when the target comes too close and walks in when it is too far. Inside the band
 * the goal stays idle, so the casting goals (which rank above it) have the mob to themselves.
 */
public class KeepDistanceGoal extends Goal {
    /**
     * A fresh path every 10 ticks is enough to follow a moving target without pathing every tick.
     */
    private static final int REPATH_TICKS = 10;

    private final VersusMonster mob;
    private final double minDistance;
    private final double maxDistance;
    private final double speed;

    private int repathTicks;

    public KeepDistanceGoal(VersusMonster mob, double minDistance, double maxDistance, double speed) {
        this.mob = mob;
        this.minDistance = minDistance;
        this.maxDistance = maxDistance;
        this.speed = speed;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = mob.getTarget();
        if (target == null || !target.isAlive()) return false;
        double dist = mob.distanceTo(target);
        return dist < minDistance || dist > maxDistance;
    }

    @Override
    public void start() {
        repathTicks = 0;
    }

    @Override
    public void stop() {
        // Back inside the band (or preempted): stand still instead of finishing the old path.
        mob.getNavigation().stop();
    }

    @Override
    public boolean requiresUpdateEveryTick() { return true; }

    @Override
    public void tick() {
        LivingEntity target = mob.getTarget();
        if (target == null) return;
        mob.getLookControl().setLookAt(target, 30.0F, 30.0F);
        if (repathTicks-- > 0) return;
        repathTicks = REPATH_TICKS;
        if (mob.distanceTo(target) > maxDistance) {
            mob.getNavigation().moveTo(target, speed);
            return;
        }
        // Too close: head for the middle of the band, on the far side of the mob from the target.
        // A mob standing right on its target backs off against its own look direction.
        Vec3 away = mob.position().subtract(target.position()).multiply(1, 0, 1);
        away = away.lengthSqr() < 1.0E-4 ? mob.getLookAngle().multiply(-1, 0, -1) : away.normalize();
        Vec3 spot = target.position().add(away.scale((minDistance + maxDistance) * 0.5));
        mob.getNavigation().moveTo(spot.x, spot.y, spot.z, speed);
    }
}
