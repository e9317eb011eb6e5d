/*
 * Carries a station position, a companion UUID and a boolean, encoded in that order. One boolean
 * selects between the two operations, so both share one payload type and one registered id.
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

/** Puts a companion into the healing station ({@code put}), or takes one out. */
public record StationActionPayload(
        BlockPos pos,
        UUID companion,
        boolean put
) implements CustomPacketPayload {

    /**
     * The identifier path differs from the class name; the registered payload is matched by this
     * identifier.
     */
    public static final Type<StationActionPayload> TYPE = new Type<>(InfiniteVersus.id("healing_station_action"));

    public static final StreamCodec<ByteBuf, StationActionPayload> CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, StationActionPayload::pos,
            UUIDUtil.STREAM_CODEC, StationActionPayload::companion,
            ByteBufCodecs.BOOL, StationActionPayload::put,
            StationActionPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
