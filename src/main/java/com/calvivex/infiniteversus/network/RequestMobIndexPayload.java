/*
 * A request with no fields: the message is identified only by its TYPE, carries no bytes of its
 * own, and decodes to the single shared INSTANCE.
 */
package com.calvivex.infiniteversus.network;

import com.calvivex.infiniteversus.InfiniteVersus;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Asks for the mob index panel. */
public record RequestMobIndexPayload() implements CustomPacketPayload {

    public static final RequestMobIndexPayload INSTANCE = new RequestMobIndexPayload();

    public static final Type<RequestMobIndexPayload> TYPE = new Type<>(InfiniteVersus.id("request_mob_index"));

    /**
     * unit encodes nothing and returns INSTANCE on decode. Since every empty record equals
     * INSTANCE, encode's equality check always passes.
     */
    public static final StreamCodec<ByteBuf, RequestMobIndexPayload> CODEC = StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
