// Stand-in for Minecraft's LookControl: plain state for the mod's code, not the game.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl {
    private final Mob mob;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void setLookAt(Entity entity) {
        Vec3 to = entity.getEyePosition().subtract(mob.getEyePosition());
        float yaw = (float) Math.toDegrees(Math.atan2(-to.x, to.z));
        mob.setYHeadRot(yaw);
        mob.setYRot(yaw);
        mob.setXRot((float) -Math.toDegrees(Math.atan2(to.y, to.horizontalDistance())));
    }

    /**
     * Ignores both limits and turns at once, where Minecraft turns a little each tick.
     */
    public void setLookAt(Entity entity, float maxYRotIncrease, float maxXRotIncrease) {
        setLookAt(entity);
    }
}
