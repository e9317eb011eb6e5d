/*
 * A request with no fields: the empty record encodes as zero bytes, and decoding always yields the
 * shared INSTANCE.
 */
package com.calvivex.infiniteversus.network;

import com.calvivex.infiniteversus.InfiniteVersus;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Asks for the companions panel. */
public record RequestCompanionsPayload() implements CustomPacketPayload {

    public static final RequestCompanionsPayload INSTANCE = new RequestCompanionsPayload();

    public static final Type<RequestCompanionsPayload> TYPE = new Type<>(InfiniteVersus.id("request_companions"));

    /**
     * StreamCodec.unit writes nothing. On encode it requires the value to equal INSTANCE, which
     * holds for every instance because empty records compare equal.
     */
    public static final StreamCodec<ByteBuf, RequestCompanionsPayload> CODEC = StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
