/*
 * Server-to-client packet that ModNetworking.openSpawnConfig fills with the stored spawn settings,
 * the player's current biome id as a string and the per-biome spawn tables. The composite codec
 * encodes the three fields in declaration order and delegates to the stream codecs that
 * SpawnSettings and BiomeTable provide. The same SpawnSettings codec carries the edited settings
 * back in ApplySpawnConfigPayload.
 */
package com.calvivex.infiniteversus.network;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.game.SpawnSettings;
import com.calvivex.infiniteversus.game.SpawnSimulation;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Ouvre l'écran de réglages des apparitions, avec tout ce que le menu affiche. */
public record OpenSpawnConfigPayload(SpawnSettings settings, String currentBiome,
                                     List<SpawnSimulation.BiomeTable> biomes) implements CustomPacketPayload {

    public static final Type<OpenSpawnConfigPayload> TYPE = new Type<>(InfiniteVersus.id("open_spawn_config"));
    /**
     * currentBiome is a plain UTF-8 string, so the empty value that the sender uses for a biome
     * without a key passes through unchanged. Each table is wrapped in a list codec.
     */
    public static final StreamCodec<ByteBuf, OpenSpawnConfigPayload> CODEC = StreamCodec.composite(
            SpawnSettings.STREAM_CODEC, OpenSpawnConfigPayload::settings,
            ByteBufCodecs.STRING_UTF8, OpenSpawnConfigPayload::currentBiome,
            SpawnSimulation.BiomeTable.STREAM_CODEC.apply(ByteBufCodecs.list()),
            OpenSpawnConfigPayload::biomes, OpenSpawnConfigPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
