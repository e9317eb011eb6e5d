// Stand-in for Minecraft's WaterAvoidingRandomStrollGoal: plain state for the mod's code, not the game.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;

public class WaterAvoidingRandomStrollGoal extends Goal {
    private final PathfinderMob mob;
    private final double speedModifier;

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        return mob.getTarget() == null && !mob.isVehicle() && mob.getRandom().nextInt(120) == 0;
    }

    @Override
    public boolean canContinueToUse() {
        return false;
    }

    @Override
    public void start() {
        // Picks any spot 2 to 10 blocks away at the same height; Minecraft picks a land position
        // and avoids water.
        double angle = mob.getRandom().nextDouble() * Math.PI * 2.0, distance = 2.0 + mob.getRandom().nextDouble() * 8.0;
        mob.getNavigation().moveTo(mob.getX() + Math.cos(angle) * distance, mob.getY(),
                mob.getZ() + Math.sin(angle) * distance, speedModifier);
    }
}
