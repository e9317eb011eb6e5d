/*
 * Server-to-client packet built by ModNetworking.openBiomeLocator with the biome ids the locator
 * screen offers and an optional preselected one. The codec writes the list and then the optional
 * value, and reading consumes them in the same order.
 */
package com.calvivex.infiniteversus.network;

import com.calvivex.infiniteversus.InfiniteVersus;

import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Ouvre l'écran du localisateur avec la liste des biomes et le biome éventuellement sélectionné. */
public record OpenBiomeLocatorPayload(List<Identifier> biomes, Optional<Identifier> current) implements CustomPacketPayload {

    public static final Type<OpenBiomeLocatorPayload> TYPE = new Type<>(InfiniteVersus.id("open_biome_locator"));
    /**
     * Both fields reuse Identifier.STREAM_CODEC, wrapped in a list codec and an optional codec. An
     * empty Optional is written as just its presence flag.
     */
    public static final StreamCodec<ByteBuf, OpenBiomeLocatorPayload> CODEC = StreamCodec.composite(
            Identifier.STREAM_CODEC.apply(ByteBufCodecs.list()), OpenBiomeLocatorPayload::biomes,
            Identifier.STREAM_CODEC.apply(ByteBufCodecs::optional), OpenBiomeLocatorPayload::current,
            OpenBiomeLocatorPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
