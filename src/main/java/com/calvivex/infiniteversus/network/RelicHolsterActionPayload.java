/*
 * Carries three ints, hand, action and slot, each as a VarInt in that order. The meaning of each
 * action number is not defined here. The record only moves the numbers, so the sender and the
 * receiver must agree on them.
 */
package com.calvivex.infiniteversus.network;

import com.calvivex.infiniteversus.InfiniteVersus;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** An action on a slot of the relic holster held in the given hand. */
public record RelicHolsterActionPayload(
        int hand,
        int action,
        int slot
) implements CustomPacketPayload {

    public static final Type<RelicHolsterActionPayload> TYPE =
            new Type<>(InfiniteVersus.id("relic_holster_action"));

    /**
     * All three fields are VarInts, so swapping two pairs here would swap their values on decode
     * without any error.
     */
    public static final StreamCodec<ByteBuf, RelicHolsterActionPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, RelicHolsterActionPayload::hand,
            ByteBufCodecs.VAR_INT, RelicHolsterActionPayload::action,
            ByteBufCodecs.VAR_INT, RelicHolsterActionPayload::slot,
            RelicHolsterActionPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
