// Stand-in for Minecraft's PlayerList: plain state for the mod's code, not the game.
package net.minecraft.server.players;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.portal.TeleportTransition;
import org.jspecify.annotations.Nullable;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        player.level().addFreshEntity(player);
        // The game also sends the login packets and broadcasts a join message, which this
        // placement leaves out.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, player.connection, server);
    }

    public void remove(ServerPlayer player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, server);
        players.remove(player);
        player.remove(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
    }

    public ServerPlayer respawn(ServerPlayer old, boolean alive) {
        TeleportTransition spawn = old.findRespawnPositionAndUseSpawnBlock(alive, TeleportTransition.DO_NOTHING);
        ServerPlayer player = new ServerPlayer(server, spawn.newLevel(), old.getUUID(), old.getScoreboardName(),
                old.permissionLevel());
        player.connection = old.connection;
        if (player.connection != null) {
            player.connection.player = player;
        }
        player.restoreFrom(old, alive);
        player.snapTo(spawn.position().x, spawn.position().y, spawn.position().z);
        old.discard();
        spawn.newLevel().addFreshEntity(player);
        players.set(players.indexOf(old), player);
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, player, alive);
        return player;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public @Nullable ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(id)) {
                return player;
            }
        }
        return null;
    }

    public void broadcastAll(Packet packet) {
        for (ServerPlayer player : players) {
            if (player.connection != null) {
                player.connection.send(packet);
            }
        }
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        for (ServerPlayer player : players) {
            if (overlay) {
                player.sendOverlayMessage(message);
            } else {
                player.sendSystemMessage(message);
            }
        }
    }
}
