// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection, handing packets to its client.
package net.minecraft.server.network;

import java.util.function.Consumer;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl implements PacketSender {
    public ServerPlayer player;
    private final Consumer<Packet> client;

    public ServerGamePacketListenerImpl(ServerPlayer player, Consumer<Packet> client) {
        this.player = player;
        this.client = client;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public void send(Packet packet) {
        client.accept(packet);
    }
}
