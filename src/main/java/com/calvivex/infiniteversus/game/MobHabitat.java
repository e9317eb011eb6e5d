package com.calvivex.infiniteversus.game;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Where a fighter is found: its biomes with their share of spawn space, a broad
 * category and its group size range.
 */
public record MobHabitat(List<BiomeShare> biomes, String category, int minGroup, int maxGroup) {
    /**
     * The field order here is the wire order.
     */
    public static final StreamCodec<ByteBuf, MobHabitat> STREAM_CODEC = StreamCodec.composite(
            BiomeShare.STREAM_CODEC.apply(ByteBufCodecs.list()), MobHabitat::biomes,
            ByteBufCodecs.STRING_UTF8, MobHabitat::category,
            ByteBufCodecs.VAR_INT, MobHabitat::minGroup,
            ByteBufCodecs.VAR_INT, MobHabitat::maxGroup,
            MobHabitat::new);

    public MobHabitat {
        // Immutable copy, so null entries are rejected.
        biomes = List.copyOf(biomes);
    }

    /** The first biome's share of spawn space, 0 when there are no biomes. */
    public float bestShare() {
        // This relies on list order: the first entry counts as best, whatever its share.
        return biomes.isEmpty() ? 0.0F : biomes.getFirst().share();
    }

    /** One habitat of a fighter: a biome id and its fraction of spawn space. */
    public record BiomeShare(String biome, float share) {
        public static final StreamCodec<ByteBuf, BiomeShare> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, BiomeShare::biome,
                ByteBufCodecs.FLOAT, BiomeShare::share,
                BiomeShare::new);
    }
}
