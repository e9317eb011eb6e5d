/*
 * Sends a client-to-server request that names one companion by UUID and carries an action code;
 * the receiver decodes the two fields in the order they are written.
 */
package com.calvivex.infiniteversus.network;

import com.calvivex.infiniteversus.InfiniteVersus;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client -> server: an action on one companion. */
public record CompanionActionPayload(UUID companion, int action) implements CustomPacketPayload
{
    public static final Type<CompanionActionPayload> TYPE = new Type<>(InfiniteVersus.id("companion_action"));
    /**
     * The UUID goes first as a fixed-size value, then the action as a VarInt, which takes one byte
     * for codes 0 to 127.
     */
    public static final StreamCodec<ByteBuf, CompanionActionPayload> CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, CompanionActionPayload::companion,
            ByteBufCodecs.VAR_INT, CompanionActionPayload::action,
            CompanionActionPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type()
    {
        return TYPE;
    }
}
