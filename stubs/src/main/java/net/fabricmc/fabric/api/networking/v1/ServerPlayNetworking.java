// Stand-in for Fabric's ServerPlayNetworking: plain state for the mod's code, not the real API.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> HANDLERS = new ConcurrentHashMap<>();

    private ServerPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
            PlayPayloadHandler<T> handler) {
        return HANDLERS.putIfAbsent(type, handler) == null;
    }

    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return player.connection != null && player.connection.receives(type.id())
                && PayloadTypeRegistry.clientboundPlay().has(type);
    }

    /**
     * Unlike Fabric, send first round-trips the payload through its clientbound codec, so an
     * unregistered type throws here.
     */
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        CustomPacketPayload copy = PayloadTypeRegistry.clientboundPlay().transfer(payload);
        if (player.connection != null) {
            player.connection.send(new ClientboundCustomPayloadPacket(copy));
        }
    }

    public static boolean hasReceiver(CustomPacketPayload.Type<?> type) {
        return HANDLERS.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void receive(UUID playerId, T payload) {
        T copy = PayloadTypeRegistry.serverboundPlay().transfer(payload);
        ServerPlayer player = MinecraftServer.running().getPlayerList().getPlayer(playerId);
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) HANDLERS.get(copy.type());
        if (player != null && handler != null) {
            handler.receive(copy, new Context(player));
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(ServerPlayer player) {
    }
}
