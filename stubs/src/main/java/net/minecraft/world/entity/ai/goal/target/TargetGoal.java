// Stand-in for Minecraft's TargetGoal: plain state for the mod's code, not the game.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;

    protected TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    protected double getFollowDistance() {
        return mob.getAttributeValue(Attributes.FOLLOW_RANGE);
    }

    protected boolean canAttack(LivingEntity target) {
        return target != mob && target.isAlive() && !mob.isAlliedTo(target)
                && EntitySelector.NO_CREATIVE_OR_SPECTATOR.test(target) && (!mustSee || mob.hasLineOfSight(target));
    }

    /**
     * With mustSee, a target out of sight is dropped at once; Minecraft keeps it for a while
     * before giving up.
     */
    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.getTarget();
        double follow = getFollowDistance();
        return target != null && canAttack(target) && mob.distanceToSqr(target) <= follow * follow;
    }

    @Override
    public void stop() {
        mob.setTarget(null);
    }
}
