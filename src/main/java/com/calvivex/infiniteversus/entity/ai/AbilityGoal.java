/*
 * Times one ability for a VersusMonster. canUse needs a live target, the cooldown tick reached,
 * the mob's canUseAbility check, a distance band and line of sight. start optionally stops
 * navigation, plays the animation and calls onAbilityStart, and tick keeps the mob facing the
 * target until it calls performAbility at the end of the wind-up. stop sets the next allowed tick,
 * so each goal instance keeps its own cooldown.
 */
package com.calvivex.infiniteversus.entity.ai;

import com.calvivex.infiniteversus.entity.VersusMonster;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Plays an ability animation (through {@link VersusMonster#playAbilityAnimation(int)}) and then
 * performs the ability once the wind-up of {@code windup} ticks has passed. Requires line of sight
 * inside a distance band. The performed ability does whatever it wants — this goal owns
 * only the timing, so one ability per goal.
 */
public class AbilityGoal extends Goal {
    private final VersusMonster mob;
    private final int cooldown;
    private final double minDistance;
    private final double maxDistance;
    private final int windup;
    private final boolean stopWhileCasting;
    private final int abilityId;

    /**
     * Game tick from which canUse may pass again; it starts at half the cooldown, so with cooldown
     * 100 the first cast is possible from tickCount 50.
     */
    private int nextUseTick;
    private int ticks;

    public AbilityGoal(VersusMonster mob, int cooldown, double minDistance, double maxDistance,
                       int windup, boolean stopWhileCasting) {
        this(mob, 0, cooldown, minDistance, maxDistance, windup, stopWhileCasting);
    }

    public AbilityGoal(VersusMonster mob, int abilityId, int cooldown, double minDistance, double maxDistance,
                       int windup, boolean stopWhileCasting) {
        this.mob = mob;
        this.abilityId = abilityId;
        this.cooldown = cooldown;
        this.minDistance = minDistance;
        this.maxDistance = maxDistance;
        this.windup = windup;
        this.stopWhileCasting = stopWhileCasting;
        this.nextUseTick = cooldown / 2;
        // Without stopWhileCasting only LOOK is claimed, so movement goals keep running during the
        // wind-up.
        setFlags(stopWhileCasting ? EnumSet.of(Flag.MOVE, Flag.LOOK) : EnumSet.of(Flag.LOOK));
    }

    public int abilityId() { return abilityId; }

    @Override
    public boolean canUse() {
        LivingEntity target = mob.getTarget();
        if (target == null || !target.isAlive() || mob.tickCount < nextUseTick) return false;
        if (!mob.canUseAbility(abilityId)) return false;
        double dist = mob.distanceTo(target);
        return dist >= minDistance && dist <= maxDistance && mob.getSensing().hasLineOfSight(target);
    }

    @Override
    public boolean canContinueToUse() {
        // The target is not checked here, so losing it mid wind-up does not cancel the goal.
        return ticks <= windup && mob.isAlive();
    }

    @Override
    public void start() {
        ticks = 0;
        if (stopWhileCasting) mob.getNavigation().stop();
        mob.playAbilityAnimation(abilityId);
        if (mob.getTarget() != null && mob.level() instanceof ServerLevel sl) {
            mob.onAbilityStart(sl, mob.getTarget(), abilityId);
        }
    }

    @Override
    public void stop() {
        // Cooldown counts from when the goal ends, even when interrupted: with windup 18 and
        // cooldown 140, casts start at least 159 ticks apart.
        nextUseTick = mob.tickCount + cooldown;
    }

    @Override
    public boolean requiresUpdateEveryTick() { return true; }

    @Override
    public void tick() {
        LivingEntity target = mob.getTarget();
        if (target != null) mob.getLookControl().setLookAt(target, 30.0F, 30.0F);
        // Post-increment: the ability fires on the tick that begins with ticks equal to windup,
        // after which canContinueToUse fails; a missing or dead target at that moment skips it.
        if (ticks++ == windup && target != null && target.isAlive()
                && mob.level() instanceof ServerLevel sl) {
            mob.performAbility(sl, target, abilityId);    // the ability itself lands here
        }
    }
}
