/*
 * Records which player's UUID may pick up a shared loot item and the RGB colour of its name. It
 * provides one codec for saved data and one for the network.
 */
package com.calvivex.infiniteversus.game;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** Who may pick up a shared loot item, and in which colour its name is drawn. */
public record LootOwner(UUID owner, int color) {
    /**
     * Saved form with the fields "owner" and "color".
     */
    public static final Codec<LootOwner> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            UUIDUtil.CODEC.fieldOf("owner").forGetter(LootOwner::owner),
            Codec.INT.fieldOf("color").forGetter(LootOwner::color)
    ).apply(instance, LootOwner::new));

    /**
     * Network form writes the UUID and then a fixed-width int, and reads them back in the same
     * order.
     */
    public static final StreamCodec<ByteBuf, LootOwner> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, LootOwner::owner,
            ByteBufCodecs.INT, LootOwner::color,
            LootOwner::new
    );
}
