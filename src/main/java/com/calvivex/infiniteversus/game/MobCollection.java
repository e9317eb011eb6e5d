package com.calvivex.infiniteversus.game;

import com.calvivex.infiniteversus.fighter.FighterRoster;
import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** A player's collection: how many copies of each fighter they have obtained. */
public record MobCollection(Map<String, Integer> counts) {
    public static final MobCollection EMPTY = new MobCollection(Map.of());

    public static final Codec<MobCollection> CODEC = Codec.unboundedMap(Codec.STRING, Codec.INT)
            .xmap(MobCollection::new, MobCollection::counts);

    /**
     * Decoding builds a HashMap that the constructor then copies into an immutable map.
     */
    public static final StreamCodec<ByteBuf, MobCollection> STREAM_CODEC = ByteBufCodecs
            .map(HashMap::new, ByteBufCodecs.STRING_UTF8, ByteBufCodecs.VAR_INT)
            .map(MobCollection::new, MobCollection::counts);

    public MobCollection {
        // Immutable copy. Map.copyOf rejects null keys and values.
        counts = Map.copyOf(counts);
    }

    public int count(String fighterId) {
        return counts.getOrDefault(fighterId, 0);
    }

    /** A copy with one more of {@code fighterId}. */
    public MobCollection withObtained(String fighterId) {
        Map<String, Integer> copy = new HashMap<>(counts);
        // The first copy sets the count to 1. Later copies add one each.
        copy.merge(fighterId, 1, Integer::sum);
        return new MobCollection(copy);
    }

    /** How many distinct fighters of the roster this collection holds at least once. */
    public int discovered() {
        // Only ids still in the roster count, so stored ids missing from the roster are not
        // discovered.
        return (int) FighterRoster.all().stream().filter(fighter -> count(fighter.id()) > 0).count();
    }
}
