// Stand-in for Minecraft's HurtByTargetGoal: plain state for the mod's code, not the game.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

import org.jspecify.annotations.Nullable;

public class HurtByTargetGoal extends TargetGoal {
    private @Nullable LivingEntity handled;

    public HurtByTargetGoal(PathfinderMob mob) {
        super(mob, true);
    }

    @Override
    public boolean canUse() {
        LivingEntity attacker = mob.getLastHurtByMob();
        // Skips an attacker already handled; Minecraft instead compares the time of the last hit.
        return attacker != null && attacker != handled && canAttack(attacker);
    }

    @Override
    public void start() {
        handled = mob.getLastHurtByMob();
        mob.setTarget(handled);
    }
}
