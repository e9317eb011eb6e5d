/*
 * Carries a block position plus two ints, action and realm, encoded as BlockPos.STREAM_CODEC
 * followed by two VarInts. There are no range checks, so any int for action or realm decodes
 * exactly as it was sent.
 */
package com.calvivex.infiniteversus.network;

import com.calvivex.infiniteversus.InfiniteVersus;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** An action at the rift altar at the given position. */
public record RiftAltarActionPayload(
        BlockPos pos,
        int action,
        int realm
) implements CustomPacketPayload {

    public static final Type<RiftAltarActionPayload> TYPE = new Type<>(InfiniteVersus.id("rift_altar_action"));

    /**
     * BlockPos.STREAM_CODEC packs the position into one long, so only coordinates inside
     * BlockPos's packed range come back unchanged.
     */
    public static final StreamCodec<ByteBuf, RiftAltarActionPayload> CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, RiftAltarActionPayload::pos,
            ByteBufCodecs.VAR_INT, RiftAltarActionPayload::action,
            ByteBufCodecs.VAR_INT, RiftAltarActionPayload::realm,
            RiftAltarActionPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
