/*
 * Sends a station position, its list of slots and a list of Companion candidates. Slots use their
 * own composite codec. Candidates reuse Companion.STREAM_CODEC, so their wire layout is defined by
 * Companion. An unused slot is still a full Slot value, marked only by an empty fighter string.
 * That keeps the list the same length as the station's slots, with every component encodable.
 */
package com.calvivex.infiniteversus.network;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.companion.Companion;

import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** The healing station panel: its slots and the companions that can be put in. */
public record StationPayload(
        BlockPos pos,
        List<Slot> slots,
        List<Companion> candidates
) implements CustomPacketPayload {

    public static final Type<StationPayload> TYPE = new Type<>(InfiniteVersus.id("healing_station"));

    /** One healing slot; {@code empty} when unused. */
    public record Slot(String fighter, UUID companion, String owner, int color, float health, float maxHealth,
                       int seconds, boolean mine) {
        /**
         * Every component is given a value the codecs can write. Only the empty fighter string
         * matters to empty().
         */
        public static final Slot EMPTY = new Slot("", new UUID(0L, 0L), "", 0, 0, 0, 0, false);

        /**
         * Eight components: color is a fixed four-byte INT, health and maxHealth are four-byte
         * floats, seconds is a VarInt, and mine is one byte.
         */
        public static final StreamCodec<ByteBuf, Slot> CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, Slot::fighter,
                UUIDUtil.STREAM_CODEC, Slot::companion,
                ByteBufCodecs.STRING_UTF8, Slot::owner,
                ByteBufCodecs.INT, Slot::color,
                ByteBufCodecs.FLOAT, Slot::health,
                ByteBufCodecs.FLOAT, Slot::maxHealth,
                ByteBufCodecs.VAR_INT, Slot::seconds,
                ByteBufCodecs.BOOL, Slot::mine,
                Slot::new);

        public boolean empty() {
            // A slot with any non-empty fighter name counts as used, even when every other field
            // is zero.
            return fighter.isEmpty();
        }
    }

    /**
     * Both lists are written as a length and then their elements, slots before candidates.
     */
    public static final StreamCodec<ByteBuf, StationPayload> CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, StationPayload::pos,
            Slot.CODEC.apply(ByteBufCodecs.list()), StationPayload::slots,
            Companion.STREAM_CODEC.apply(ByteBufCodecs.list()), StationPayload::candidates,
            StationPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
