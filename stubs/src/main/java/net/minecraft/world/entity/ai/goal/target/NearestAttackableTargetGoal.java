// Stand-in for Minecraft's NearestAttackableTargetGoal: plain state for the mod's code, not the game.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

import org.jspecify.annotations.Nullable;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    private final Class<T> targetType;
    private final TargetingConditions.@Nullable Selector selector;
    private @Nullable LivingEntity target;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this(mob, targetType, mustSee, null);
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee,
            TargetingConditions.@Nullable Selector selector) {
        super(mob, mustSee);
        this.targetType = targetType;
        this.selector = selector;
    }

    /**
     * Searches on every call; Minecraft's goal, by default, searches only on a random chance each
     * time.
     */
    @Override
    public boolean canUse() {
        if (!(mob.level() instanceof ServerLevel level)) return false;
        double follow = getFollowDistance();
        target = level.getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(follow, 4.0, follow),
                        candidate -> canAttack(candidate) && (selector == null || selector.test(candidate, level))).stream()
                .min(Comparator.comparingDouble(mob::distanceToSqr)).orElse(null);
        return target != null;
    }

    @Override
    public void start() {
        mob.setTarget(target);
    }
}
