// Stand-in for Minecraft's GoalSelector: plain state for the mod's code, not the game.
package net.minecraft.world.entity.ai.goal;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

    public void addGoal(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    public void removeAllGoals(Predicate<Goal> filter) {
        availableGoals.removeIf(wrapped -> {
            if (!filter.test(wrapped.getGoal())) return false;
            if (wrapped.isRunning()) wrapped.stop();
            return true;
        });
    }

    public Set<WrappedGoal> getAvailableGoals() {
        return Collections.unmodifiableSet(availableGoals);
    }

    /**
     * A running goal can always be interrupted here, and no flag can be disabled, both unlike
     * Minecraft's selector.
     */
    public void tick() {
        List<WrappedGoal> goals = availableGoals.stream().sorted(Comparator.comparingInt(WrappedGoal::getPriority)).toList();
        for (WrappedGoal wrapped : goals) {
            if (wrapped.isRunning() && !wrapped.getGoal().canContinueToUse()) wrapped.stop();
        }
        for (WrappedGoal wrapped : goals) {
            if (wrapped.isRunning() || blocked(wrapped) || !wrapped.getGoal().canUse()) continue;
            for (WrappedGoal other : goals) {
                if (other.isRunning() && conflicts(other, wrapped)) other.stop();
            }
            wrapped.start();
        }
        for (WrappedGoal wrapped : goals) {
            if (wrapped.isRunning()) wrapped.getGoal().tick();
        }
    }

    private boolean blocked(WrappedGoal candidate) {
        for (WrappedGoal other : availableGoals) {
            if (other.isRunning() && other.getPriority() <= candidate.getPriority() && conflicts(other, candidate)) {
                return true;
            }
        }
        return false;
    }

    private static boolean conflicts(WrappedGoal a, WrappedGoal b) {
        return a.getGoal().getFlags().stream().anyMatch(b.getGoal().getFlags()::contains);
    }
}
