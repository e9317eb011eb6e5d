/*
 * Sends the viewer's companion roster from server to client together with the on-field cap and a
 * summon flag, encoded by one composite codec in field order.
 */
package com.calvivex.infiniteversus.network;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.companion.CompanionRoster;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Server → client: the viewer's companion collection plus their out (on-field)
 * cap and whether they can summon another.
 */
public record CompanionsPayload(CompanionRoster roster, int maxOut, boolean canSummon)
        implements CustomPacketPayload
{
    public static final Type<CompanionsPayload> TYPE = new Type<>(InfiniteVersus.id("companions"));
    /**
     * The roster is written first with CompanionRoster.STREAM_CODEC, so that codec's encoded
     * length decides where maxOut and canSummon begin; its reader must consume exactly what its
     * writer emits.
     */
    public static final StreamCodec<ByteBuf, CompanionsPayload> CODEC = StreamCodec.composite(
            CompanionRoster.STREAM_CODEC, CompanionsPayload::roster,
            ByteBufCodecs.VAR_INT, CompanionsPayload::maxOut,
            ByteBufCodecs.BOOL, CompanionsPayload::canSummon,
            CompanionsPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type()
    {
        return TYPE;
    }
}
