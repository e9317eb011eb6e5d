package com.calvivex.infiniteversus.network;

import com.calvivex.infiniteversus.InfiniteVersus;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Server → client: the spawned companions and their live health for the
 * follower HUD — one entry per companion.
 */
public record CompanionHudPayload(List<Entry> entries) implements CustomPacketPayload
{
    public static final Type<CompanionHudPayload> TYPE = new Type<>(InfiniteVersus.id("companion_hud"));
    /**
     * A length-prefixed list, kept in send order. An empty list is valid and encodes as a single
     * zero length.
     */
    public static final StreamCodec<ByteBuf, CompanionHudPayload> CODEC =
            Entry.CODEC.apply(ByteBufCodecs.list()).map(CompanionHudPayload::new, CompanionHudPayload::entries);

    /** One companion: its fighter id and current / max health. */
    public record Entry(String fighter, float health, float maxHealth)
    {
        /**
         * Health and max health are raw floats. The codec does not check that health stays at or
         * below max.
         */
        public static final StreamCodec<ByteBuf, Entry> CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, Entry::fighter, ByteBufCodecs.FLOAT, Entry::health,
                ByteBufCodecs.FLOAT, Entry::maxHealth, Entry::new);
    }

    @Override
    public Type<? extends CustomPacketPayload> type()
    {
        return TYPE;
    }
}
