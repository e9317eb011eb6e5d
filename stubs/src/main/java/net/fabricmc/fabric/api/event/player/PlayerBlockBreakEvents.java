// Stand-in for Fabric's PlayerBlockBreakEvents: listeners called around a player's block break.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jspecify.annotations.Nullable;

/**
 * BEFORE and AFTER loop as Fabric's do, but Fabric's CANCELED event, fired after a break is
 * stopped, is absent from this stub.
 */
public final class PlayerBlockBreakEvents {
    public static final Event<Before> BEFORE = new Event<>(Before.class, listeners -> (level, player, pos, state, entity) -> {
        for (Before listener : listeners) {
            if (!listener.beforeBlockBreak(level, player, pos, state, entity)) return false;
        }
        return true;
    });
    public static final Event<After> AFTER = new Event<>(After.class, listeners -> (level, player, pos, state, entity) -> {
        for (After listener : listeners) listener.afterBlockBreak(level, player, pos, state, entity);
    });

    private PlayerBlockBreakEvents() {
    }

    @FunctionalInterface
    public interface Before {
        boolean beforeBlockBreak(Level level, Player player, BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity);
    }

    @FunctionalInterface
    public interface After {
        void afterBlockBreak(Level level, Player player, BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity);
    }
}
