/*
 * Holds an immutable count of eggs per fighter id, with a codec for saved data and a stream codec
 * for the network. add and remove never change the instance; they build a new map and return a
 * fresh record.
 */
package com.calvivex.infiniteversus.companion;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.ExtraCodecs;

/**
 * The eggs in a bag, counted by fighter id.
 */
public record EggBagContents(Map<String, Integer> eggs) {
    public static final EggBagContents EMPTY = new EggBagContents(Map.of());

    /**
     * The saved form accepts only positive counts, so a zero or negative count fails to decode.
     */
    public static final Codec<EggBagContents> CODEC = Codec
            .<String, Integer>unboundedMap(com.mojang.serialization.Codec.STRING, ExtraCodecs.POSITIVE_INT)
            .xmap(EggBagContents::new, EggBagContents::eggs);

    public static final StreamCodec<ByteBuf, EggBagContents> STREAM_CODEC = ByteBufCodecs
            .<ByteBuf, String, Integer, java.util.Map<String, Integer>>map(
                    HashMap::new, ByteBufCodecs.STRING_UTF8, ByteBufCodecs.VAR_INT
            )
            .map(EggBagContents::new, EggBagContents::eggs);

    public EggBagContents {
        // Copied into a TreeMap sorted by fighter id and wrapped read-only, so the caller's map
        // isn't shared and iteration order stays stable.
        eggs = Collections.unmodifiableMap(new TreeMap<>(eggs));
    }

    public int count(String fighter) {
        return eggs.getOrDefault(fighter, 0);
    }

    /**
     * Summed as long, since several counts near Integer.MAX_VALUE would overflow an int.
     */
    public long total() {
        return eggs.values().stream().mapToLong(Integer::longValue).sum();
    }

    public boolean isEmpty() {
        return eggs.isEmpty();
    }

    public EggBagContents add(String fighter, int amount) {
        Map<String, Integer> next = new HashMap<>(eggs);
        // Clamped at Integer.MAX_VALUE: a count of MAX_VALUE - 1 plus 5 stays at MAX_VALUE.
        next.merge(fighter, amount, (current, added) ->
                (int) Math.min(Integer.MAX_VALUE, (long) current + added));
        return new EggBagContents(next);
    }

    public EggBagContents remove(String fighter, int amount) {
        Map<String, Integer> next = new HashMap<>(eggs);
        // Whatever reaches zero or below drops the entry: 3 minus 5 gives -2, so the fighter is
        // removed, and removing an absent fighter leaves the map as it was.
        int left = count(fighter) - amount;
        if (left > 0) {
            next.put(fighter, left);
        } else {
            next.remove(fighter);
        }
        return new EggBagContents(next);
    }
}
