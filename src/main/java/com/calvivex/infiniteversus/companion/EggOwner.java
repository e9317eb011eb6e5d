/*
 * Pairs a player's UUID with a name, with CODEC for saved data under the keys id and name, and
 * STREAM_CODEC for the network, which writes the UUID first and then the name as a UTF-8 string.
 */
package com.calvivex.infiniteversus.companion;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** Marks a companion egg as belonging to one specific player. */
public record EggOwner(UUID id, String name) {
  public static final Codec<EggOwner> CODEC =
      RecordCodecBuilder.create(
          instance ->
              instance
                  .group(
                      UUIDUtil.CODEC.fieldOf("id").forGetter(EggOwner::id),
                      Codec.STRING.fieldOf("name").forGetter(EggOwner::name))
                  .apply(instance, EggOwner::new));

  /**
   * The order of the fields here fixes the order on the wire, and both ends must read it the same
   * way.
   */
  public static final StreamCodec<ByteBuf, EggOwner> STREAM_CODEC =
      StreamCodec.composite(
          UUIDUtil.STREAM_CODEC,
          EggOwner::id,
          ByteBufCodecs.STRING_UTF8,
          EggOwner::name,
          EggOwner::new);
}
