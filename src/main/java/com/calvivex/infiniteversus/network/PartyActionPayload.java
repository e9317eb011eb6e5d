/*
 * Client-to-server packet holding an action ordinal and a target player UUID. The ModNetworking
 * receiver turns the ordinal into Parties.Action with byOrdinal and passes both to Parties.handle
 * along with the sender.
 */
package com.calvivex.infiniteversus.network;

import com.calvivex.infiniteversus.InfiniteVersus;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Action de groupe envoyée par le client, visant le joueur {@code target}. */
public record PartyActionPayload(int action, UUID target) implements CustomPacketPayload {

    public static final Type<PartyActionPayload> TYPE = new Type<>(InfiniteVersus.id("party_action"));
    /**
     * The action is written as a varint and then the UUID with UUIDUtil.STREAM_CODEC; this order
     * is the wire order.
     */
    public static final StreamCodec<ByteBuf, PartyActionPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, PartyActionPayload::action, UUIDUtil.STREAM_CODEC, PartyActionPayload::target,
            PartyActionPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
