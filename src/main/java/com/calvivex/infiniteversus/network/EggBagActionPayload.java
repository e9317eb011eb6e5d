/*
 * Tells the server which action to apply to the egg-bag item in a given hand and which fighter the
 * action concerns; hand and action travel as plain integer codes whose meaning is not carried in
 * the payload itself.
 */
package com.calvivex.infiniteversus.network;

import com.calvivex.infiniteversus.InfiniteVersus;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client → server: an action on the egg-bag item held in the given hand. */
public record EggBagActionPayload(int hand, int action, String fighter) implements CustomPacketPayload
{
    public static final Type<EggBagActionPayload> TYPE = new Type<>(InfiniteVersus.id("egg_bag_action"));
    /**
     * Field order on the wire is hand, then action, then the fighter string.
     */
    public static final StreamCodec<ByteBuf, EggBagActionPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, EggBagActionPayload::hand,
            ByteBufCodecs.VAR_INT, EggBagActionPayload::action,
            ByteBufCodecs.STRING_UTF8, EggBagActionPayload::fighter,
            EggBagActionPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type()
    {
        return TYPE;
    }
}
