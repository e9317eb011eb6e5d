/*
 * Carries a hand index, a travel cost and a list of destinations. Each destination reuses
 * WaystonePayload.Entry.CODEC, so this payload and WaystonePayload share one entry layout. The two
 * VarInts go first, then the length-prefixed list.
 */
package com.calvivex.infiniteversus.network;

import com.calvivex.infiniteversus.InfiniteVersus;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** The destinations and travel cost for the portable waystone held in the given hand. */
public record PortableWaystonePayload(
        int hand,
        int cost,
        List<WaystonePayload.Entry> destinations
) implements CustomPacketPayload {

    public static final Type<PortableWaystonePayload> TYPE = new Type<>(InfiniteVersus.id("portable_waystone"));

    /**
     * hand travels as a plain int rather than an enum, so any int value decodes without error.
     */
    public static final StreamCodec<ByteBuf, PortableWaystonePayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, PortableWaystonePayload::hand,
            ByteBufCodecs.VAR_INT, PortableWaystonePayload::cost,
            WaystonePayload.Entry.CODEC.apply(ByteBufCodecs.list()), PortableWaystonePayload::destinations,
            PortableWaystonePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
