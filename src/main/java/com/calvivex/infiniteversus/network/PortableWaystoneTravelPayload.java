/*
 * Pairs a hand index with the UUID of a target waystone, encoded as a VarInt followed by a UUID.
 * The codec does no validation, so any int for hand and any UUID decode exactly as they were sent.
 */
package com.calvivex.infiniteversus.network;

import com.calvivex.infiniteversus.InfiniteVersus;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Travel with the portable waystone in the given hand to the target waystone. */
public record PortableWaystoneTravelPayload(
        int hand,
        UUID target
) implements CustomPacketPayload {

    public static final Type<PortableWaystoneTravelPayload> TYPE =
            new Type<>(InfiniteVersus.id("portable_waystone_travel"));

    /**
     * The order of the pairs fixes the wire order: first the hand VarInt, then the 16-byte UUID.
     */
    public static final StreamCodec<ByteBuf, PortableWaystoneTravelPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, PortableWaystoneTravelPayload::hand,
            UUIDUtil.STREAM_CODEC, PortableWaystoneTravelPayload::target,
            PortableWaystoneTravelPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
