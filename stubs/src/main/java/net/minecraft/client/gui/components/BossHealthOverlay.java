// Stand-in for Minecraft's BossHealthOverlay: plain state for the mod's code, not the game.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;

public class BossHealthOverlay {
    /** Whether a boss bar the server shows this client's player asks for boss music. */
    public boolean shouldPlayMusic() {
        LocalPlayer local = Minecraft.getInstance().player;
        ServerPlayer player = local == null ? null : MinecraftServer.running().getPlayerList().getPlayer(local.getUUID());
        return player != null && ServerBossEvent.shownTo(player).stream().anyMatch(BossEvent::shouldPlayBossMusic);
    }
}
