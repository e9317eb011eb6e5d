/*
 * Asks the server, from the client, to locate biomes matching one Identifier, which is serialised
 * with the vanilla Identifier stream codec as the payload's only field.
 */
package com.calvivex.infiniteversus.network;

import com.calvivex.infiniteversus.InfiniteVersus;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Client → server: ask the server to locate biomes of this id. */
public record LocateBiomePayload(Identifier biome) implements CustomPacketPayload
{
    public static final Type<LocateBiomePayload> TYPE = new Type<>(InfiniteVersus.id("locate_biome"));
    /**
     * Decoding yields a new record wrapping the decoded Identifier; no other data follows it.
     */
    public static final StreamCodec<ByteBuf, LocateBiomePayload> CODEC = StreamCodec.composite(
            Identifier.STREAM_CODEC, LocateBiomePayload::biome,
            LocateBiomePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type()
    {
        return TYPE;
    }
}
