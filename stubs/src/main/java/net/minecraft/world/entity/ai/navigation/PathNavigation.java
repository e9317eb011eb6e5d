// Stand-in for Minecraft's PathNavigation: plain state for the mod's code, not the game.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public class PathNavigation {
    private final Mob mob;
    private @Nullable Entity targetEntity;
    private @Nullable Vec3 targetPos;
    private double speedModifier;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    /**
     * Always true here; Minecraft returns false when no path is found.
     */
    public boolean moveTo(Entity entity, double speedModifier) {
        this.targetEntity = entity;
        this.targetPos = null;
        this.speedModifier = speedModifier;
        return true;
    }

    public boolean moveTo(double x, double y, double z, double speedModifier) {
        this.targetEntity = null;
        this.targetPos = new Vec3(x, y, z);
        this.speedModifier = speedModifier;
        return true;
    }

    public void stop() {
        targetEntity = null;
        targetPos = null;
    }

    /**
     * Moves in a straight horizontal line with no path around obstacles, unlike Minecraft's
     * pathfinding.
     */
    public void tick() {
        Vec3 goal = targetEntity != null && targetEntity.isAlive() ? targetEntity.position() : targetPos;
        if (goal == null) return;
        double reach = targetEntity != null ? (mob.getBbWidth() + targetEntity.getBbWidth()) / 2.0 : 0.5;
        Vec3 to = goal.subtract(mob.position()).multiply(1.0, 0.0, 1.0);
        double distance = to.length();
        if (distance <= reach) {
            stop();
            return;
        }
        double step = Math.min(distance - reach, mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * speedModifier);
        mob.move(MoverType.SELF, new Vec3(to.x / distance * step, 0.0, to.z / distance * step));
        mob.setYRot((float) Math.toDegrees(Math.atan2(-to.x, to.z)));
    }
}
