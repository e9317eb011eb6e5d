// Stand-in for Minecraft's PiglinAi: plain state for the mod's code, not the game.
package net.minecraft.world.entity.monster.piglin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

public final class PiglinAi {
    private PiglinAi() {
    }

    public static void angerNearbyPiglins(ServerLevel level, Player player, boolean requireLineOfSight) {
    }
}
