// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection, handing packets to its client.
package net.minecraft.server.network;

import java.util.Set;
import java.util.function.Consumer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl implements PacketSender {
    public ServerPlayer player;
    private final Consumer<Packet> client;
    /** The payload channels the client announced it receives. */
    private final Set<Identifier> channels;

    /** The connection of this JVM's client, which receives what its mod registered. */
    public ServerGamePacketListenerImpl(ServerPlayer player, Consumer<Packet> client) {
        this(player, client, ClientPlayNetworking.getGlobalReceivers());
    }

    public ServerGamePacketListenerImpl(ServerPlayer player, Consumer<Packet> client, Set<Identifier> channels) {
        this.player = player;
        this.client = client;
        this.channels = channels;
    }

    public boolean receives(Identifier channel) {
        return channels.contains(channel);
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public void send(Packet packet) {
        client.accept(packet);
    }
}
