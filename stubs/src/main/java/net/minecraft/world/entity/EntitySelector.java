// Stand-in for Minecraft's EntitySelector: plain state for the mod's code, not the game.
package net.minecraft.world.entity;

import java.util.function.Predicate;

import net.minecraft.world.entity.player.Player;

public final class EntitySelector {
    public static final Predicate<Entity> NO_SPECTATORS = entity -> !entity.isSpectator();
    public static final Predicate<Entity> NO_CREATIVE_OR_SPECTATOR =
            entity -> !entity.isSpectator() && !(entity instanceof Player player && player.isCreative());

    private EntitySelector() {
    }
}
