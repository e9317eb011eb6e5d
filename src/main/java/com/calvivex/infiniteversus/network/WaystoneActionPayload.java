/*
 * Carries a position, an action number, a target waystone UUID and a text string, encoded in that
 * order by a composite codec. Every message writes all four fields, so a sender must supply
 * non-null target and text values even when an action does not use them.
 */
package com.calvivex.infiniteversus.network;

import com.calvivex.infiniteversus.InfiniteVersus;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** An action at the waystone at the given position, with a target waystone and a text argument. */
public record WaystoneActionPayload(
        BlockPos pos,
        int action,
        UUID target,
        String text
) implements CustomPacketPayload {

    public static final Type<WaystoneActionPayload> TYPE = new Type<>(InfiniteVersus.id("waystone_action"));

    /**
     * STRING_UTF8 accepts at most 32767 characters, so longer text fails to encode.
     */
    public static final StreamCodec<ByteBuf, WaystoneActionPayload> CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, WaystoneActionPayload::pos,
            ByteBufCodecs.VAR_INT, WaystoneActionPayload::action,
            UUIDUtil.STREAM_CODEC, WaystoneActionPayload::target,
            ByteBufCodecs.STRING_UTF8, WaystoneActionPayload::text,
            WaystoneActionPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
