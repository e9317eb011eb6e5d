/*
 * Server-to-client packet whose only content is a hand index written as a varint, telling the
 * client to open the egg bag held in that hand.
 */
package com.calvivex.infiniteversus.network;

import com.calvivex.infiniteversus.InfiniteVersus;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Ouvre côté client la pochette d'œufs tenue dans la main indiquée. */
public record OpenEggBagPayload(int hand) implements CustomPacketPayload {

    public static final Type<OpenEggBagPayload> TYPE = new Type<>(InfiniteVersus.id("open_egg_bag"));
    /**
     * With a single field, mapping VAR_INT onto the constructor and accessor is the whole codec.
     * The int is not compared against InteractionHand here.
     */
    public static final StreamCodec<ByteBuf, OpenEggBagPayload> CODEC = ByteBufCodecs.VAR_INT.map(
            OpenEggBagPayload::new, OpenEggBagPayload::hand);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
