// Stand-in for Minecraft's RandomLookAroundGoal: plain state for the mod's code, not the game.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

public class RandomLookAroundGoal extends Goal {
    private final Mob mob;

    public RandomLookAroundGoal(Mob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        return mob.getTarget() == null && mob.getRandom().nextFloat() < 0.02F;
    }

    /**
     * Ends at once; Minecraft's goal keeps the look for 20 to 39 ticks.
     */
    @Override
    public boolean canContinueToUse() {
        return false;
    }

    @Override
    public void start() {
        mob.setYHeadRot(mob.getRandom().nextFloat() * 360.0F - 180.0F);
    }
}
