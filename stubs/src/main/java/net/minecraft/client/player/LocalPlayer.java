// Stand-in for Minecraft's LocalPlayer: plain state for the mod's code, not the game.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class LocalPlayer extends Player {
    public final ClientInput input = new ClientInput();
    private Input lastSentInput = Input.EMPTY;

    public LocalPlayer(ClientLevel level, UUID uuid, String name) {
        super(level, uuid, name);
    }

    /** Sends the held keys to the server when they change, as the game's player input packet does. */
    public void sendInput() {
        ServerPlayer player = MinecraftServer.running().getPlayerList().getPlayer(getUUID());
        if (player != null && !input.keyPresses.equals(lastSentInput)) {
            lastSentInput = input.keyPresses;
            player.setLastClientInput(lastSentInput);
        }
    }

    @Override
    public ClientLevel level() {
        return (ClientLevel) super.level();
    }

    @Override
    public GameType gameMode() {
        ServerPlayer player = MinecraftServer.running().getPlayerList().getPlayer(getUUID());
        return player != null ? player.gameMode() : GameType.SURVIVAL;
    }
}
