/*
 * Carries one companion's display data from server to client: fighter and owner strings, colour,
 * health, combat stats, victory count and an own flag. A single composite codec encodes all eleven
 * fields in constructor order, so adding, removing or reordering a field means changing the record
 * and the codec together.
 */
package com.calvivex.infiniteversus.network;

import com.calvivex.infiniteversus.InfiniteVersus;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server → client: a companion's stats + owner. */
public record CompanionInfoPayload(String fighter, String owner, int color, float health,
                                   float maxHealth, float attack, float armor, float speed,
                                   float flight, int victories, boolean own)
        implements CustomPacketPayload
{
    public static final Type<CompanionInfoPayload> TYPE = new Type<>(InfiniteVersus.id("companion_info"));
    /**
     * Colour uses the fixed four-byte INT, so colour values with the high bit set cost no extra
     * bytes; victories uses VAR_INT, which is shorter for small non-negative counts.
     */
    public static final StreamCodec<ByteBuf, CompanionInfoPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, CompanionInfoPayload::fighter,
            ByteBufCodecs.STRING_UTF8, CompanionInfoPayload::owner,
            ByteBufCodecs.INT, CompanionInfoPayload::color,
            ByteBufCodecs.FLOAT, CompanionInfoPayload::health,
            ByteBufCodecs.FLOAT, CompanionInfoPayload::maxHealth,
            ByteBufCodecs.FLOAT, CompanionInfoPayload::attack,
            ByteBufCodecs.FLOAT, CompanionInfoPayload::armor,
            ByteBufCodecs.FLOAT, CompanionInfoPayload::speed,
            ByteBufCodecs.FLOAT, CompanionInfoPayload::flight,
            ByteBufCodecs.VAR_INT, CompanionInfoPayload::victories,
            ByteBufCodecs.BOOL, CompanionInfoPayload::own,
            CompanionInfoPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type()
    {
        return TYPE;
    }
}
