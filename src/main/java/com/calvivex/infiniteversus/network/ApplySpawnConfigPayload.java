/*
 * Carries a SpawnSettings value from client to server as one custom payload; its wire form is
 * exactly SpawnSettings.STREAM_CODEC, since the composite codec wraps that single field with
 * nothing else.
 */
package com.calvivex.infiniteversus.network;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.game.SpawnSettings;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client → server: apply the edited spawn settings. */
public record ApplySpawnConfigPayload(SpawnSettings settings) implements CustomPacketPayload
{
    public static final Type<ApplySpawnConfigPayload> TYPE = new Type<>(InfiniteVersus.id("apply_spawn_config"));
    /**
     * Decoding rebuilds the record through its canonical constructor from the decoded settings.
     */
    public static final StreamCodec<ByteBuf, ApplySpawnConfigPayload> CODEC = StreamCodec.composite(
            SpawnSettings.STREAM_CODEC, ApplySpawnConfigPayload::settings,
            ApplySpawnConfigPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type()
    {
        return TYPE;
    }
}
