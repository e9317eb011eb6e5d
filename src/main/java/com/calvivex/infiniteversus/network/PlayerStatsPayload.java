/*
 * Sends one player's id, name and PlayerStats through a hand-written pair of methods instead of a
 * composite codec. write emits the id and the name, then hands the buffer to PlayerStats.write.
 * read consumes the same three parts in the same order. The stats layout is defined by PlayerStats
 * itself, so these two methods only have to stay aligned with each other and with that class.
 */
package com.calvivex.infiniteversus.network;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.game.PlayerStats;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** The stats of one player, with their id and name. */
public record PlayerStatsPayload(
        UUID playerId,
        String name,
        PlayerStats stats
) implements CustomPacketPayload {

    public static final Type<PlayerStatsPayload> TYPE = new Type<>(InfiniteVersus.id("player_stats"));

    /**
     * CustomPacketPayload.codec adapts the instance writer and the static reader into one
     * StreamCodec.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PlayerStatsPayload> CODEC =
            CustomPacketPayload.codec(PlayerStatsPayload::write, PlayerStatsPayload::read);

    private void write(RegistryFriendlyByteBuf buf) {
        UUIDUtil.STREAM_CODEC.encode(buf, playerId);
        buf.writeUtf(name);
        stats.write(buf);
    }

    private static PlayerStatsPayload read(RegistryFriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so decoding follows write's order:
        // UUID, then name, then stats.
        return new PlayerStatsPayload(UUIDUtil.STREAM_CODEC.decode(buf), buf.readUtf(), PlayerStats.read(buf));
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
