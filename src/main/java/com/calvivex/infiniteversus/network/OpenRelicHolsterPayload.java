/*
 * Server-to-client packet carrying only a hand index as a varint, telling the client to open the
 * relic holster held in that hand.
 */
package com.calvivex.infiniteversus.network;

import com.calvivex.infiniteversus.InfiniteVersus;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Ouvre côté client le porte-relique tenu dans la main indiquée. */
public record OpenRelicHolsterPayload(int hand) implements CustomPacketPayload {

    public static final Type<OpenRelicHolsterPayload> TYPE = new Type<>(InfiniteVersus.id("open_relic_holster"));
    /**
     * With one field, mapping VAR_INT onto the constructor and accessor is the whole codec. The
     * receiving side decides how the int picks a hand.
     */
    public static final StreamCodec<ByteBuf, OpenRelicHolsterPayload> CODEC = ByteBufCodecs.VAR_INT.map(
            OpenRelicHolsterPayload::new, OpenRelicHolsterPayload::hand);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
