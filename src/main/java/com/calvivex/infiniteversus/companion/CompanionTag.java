/*
 * Record of what is displayed over a companion creature: the owner's UUID, the owner's name, the
 * companion's UUID and an int color. The saved Codec and the network StreamCodec carry the same
 * four fields in the same order, and the saved form requires all of them.
 */
package com.calvivex.infiniteversus.companion;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Ce qui s'affiche sur la créature : son propriétaire, le nom de celui-ci, le compagnon et sa couleur.
 */
public record CompanionTag(UUID owner, String ownerName, UUID companion, int color) {

    /**
     * Decoding fails if any of the four keys is missing; there are no defaults.
     */
    public static final Codec<CompanionTag> CODEC = RecordCodecBuilder.create(i -> i.group(
            UUIDUtil.CODEC.fieldOf("owner").forGetter(CompanionTag::owner),
            Codec.STRING.fieldOf("owner_name").forGetter(CompanionTag::ownerName),
            UUIDUtil.CODEC.fieldOf("companion").forGetter(CompanionTag::companion),
            Codec.INT.fieldOf("color").forGetter(CompanionTag::color)
    ).apply(i, CompanionTag::new));

    /**
     * Color goes over the network as a fixed four-byte int, and the order of pairs must match the
     * record components.
     */
    public static final StreamCodec<ByteBuf, CompanionTag> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, CompanionTag::owner,
            ByteBufCodecs.STRING_UTF8, CompanionTag::ownerName,
            UUIDUtil.STREAM_CODEC, CompanionTag::companion,
            ByteBufCodecs.INT, CompanionTag::color,
            CompanionTag::new
    );
}
