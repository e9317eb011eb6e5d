/*
 * Holds the natural mob-spawn settings as an immutable record whose compact constructor clamps
 * every value, so each instance, however built, is in range. The with methods copy and re-clamp;
 * read pulls values from the overworld's game rules and apply writes them back; STREAM_CODEC sends
 * them over the network; toCode and fromCode turn them into a short text code with a version byte
 * and a one-byte checksum. Rarity rates are stored by position in ModSpawns.SPAWNING_RARITIES, so
 * that list's order defines each entry.
 */
package com.calvivex.infiniteversus.game;

import com.calvivex.infiniteversus.fighter.Rarity;
import com.calvivex.infiniteversus.registry.ModSpawns;

import io.netty.buffer.ByteBuf;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.gamerules.GameRules;

/**
 * Nastavení přirozeného spawnu nestvůr: zapnuto/vypnuto, míra spawnu, strop nestvůr poblíž,
 * dosah agrese a míra spawnu pro každou spawnovanou raritu.
 *
 * <p>Hodnoty se při vytvoření ořezávají do platných mezí, ukládají se do herních pravidel světa
 * a dají se předat jako textový kód.
 */
public record SpawnSettings(boolean enabled, int rate, int maxNearby, int aggroRange, List<Integer> rarityRates) {

    /**
     * Upper bound for the global and per-rarity rates; it fits the two-byte signed short used in
     * the text code.
     */
    public static final int MAX_RATE = 1000;

    /** Předpona kódu míry spawnu. */
    public static final String CODE_PREFIX = "IV-";

    /**
     * fromCode rejects any code whose first byte differs from this.
     */
    private static final int CODE_VERSION = 1;
    // verze + zapnuto/vypnuto + rate + maxNearby + aggroRange + míry rarit + kontrolní součet
    private static final int CODE_BYTES = 19;

    /** Výchozí hodnoty: spawn zapnutý, rate 100, maxNearby 8, aggroRange 12 a každá rarita 100. */
    public static final SpawnSettings DEFAULT = new SpawnSettings(
            true,
            100,
            8,
            12,
            Collections.nCopies(ModSpawns.SPAWNING_RARITIES.size(), 100));

    /**
     * Decoding accepts at most 16 rarity rates; the constructor then pads or trims the list to the
     * spawning rarities.
     */
    public static final StreamCodec<ByteBuf, SpawnSettings> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, SpawnSettings::enabled,
            ByteBufCodecs.VAR_INT, SpawnSettings::rate,
            ByteBufCodecs.VAR_INT, SpawnSettings::maxNearby,
            ByteBufCodecs.VAR_INT, SpawnSettings::aggroRange,
            ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list(16)), SpawnSettings::rarityRates,
            SpawnSettings::new);

    /**
     * Rate and rarity rates are clamped to 0..MAX_RATE, maxNearby to 0..64 and aggroRange to
     * 2..64, so rate 5000 becomes 1000 and aggroRange 0 becomes 2.
     */
    public SpawnSettings {
        rate = Mth.clamp(rate, 0, MAX_RATE);
        maxNearby = Mth.clamp(maxNearby, 0, 64);
        aggroRange = Mth.clamp(aggroRange, 2, 64);
        List<Integer> normalized = new ArrayList<>();
        for (int i = 0; i < ModSpawns.SPAWNING_RARITIES.size(); i++) {
            // Entries missing from a short list default to 100, the same as DEFAULT; extra entries
            // are dropped.
            int raw = i < rarityRates.size() ? rarityRates.get(i) : 100;
            normalized.add(Mth.clamp(raw, 0, MAX_RATE));
        }
        // Frozen with List.copyOf, so changes need a fresh copy, as withRarityRate makes.
        rarityRates = List.copyOf(normalized);
    }

    /** Míra spawnu dané rarity; 0 pro rarity, které se nespawnují. */
    public int rarityRate(Rarity rarity) {
        // indexOf gives -1 for a rarity outside the spawning list, which maps to 0.
        int index = ModSpawns.SPAWNING_RARITIES.indexOf(rarity);
        return index >= 0 ? rarityRates.get(index) : 0;
    }

    public SpawnSettings withEnabled(boolean value) {
        return new SpawnSettings(value, rate, maxNearby, aggroRange, rarityRates);
    }

    public SpawnSettings withRate(int value) {
        return new SpawnSettings(enabled, value, maxNearby, aggroRange, rarityRates);
    }

    public SpawnSettings withMaxNearby(int value) {
        return new SpawnSettings(enabled, rate, value, aggroRange, rarityRates);
    }

    public SpawnSettings withAggroRange(int value) {
        return new SpawnSettings(enabled, rate, maxNearby, value, rarityRates);
    }

    /**
     * A rarity outside the spawning list leaves the rates unchanged; the new value is clamped by
     * the constructor.
     */
    public SpawnSettings withRarityRate(Rarity rarity, int value) {
        List<Integer> updated = new ArrayList<>(rarityRates);
        int index = ModSpawns.SPAWNING_RARITIES.indexOf(rarity);
        if (index >= 0) updated.set(index, value);
        return new SpawnSettings(enabled, rate, maxNearby, aggroRange, updated);
    }

    // ---- textový kód míry spawnu ----------------------------------------------------------

    /**
     * Zabalí nastavení do krátkého kódu {@code IV-…} v URL-safe Base64. Kontrolní součet chytí
     * překlepy, víc to nedělá.
     */
    public String toCode() {
        // 19 bytes are the version, the enabled flag, a two-byte rate, one byte each for maxNearby
        // and aggroRange, two bytes per rarity rate and the checksum; the sum 7 + 2n equals 19
        // only for six rarity rates.
        ByteBuffer buffer = ByteBuffer.allocate(CODE_BYTES);
        buffer.put((byte) CODE_VERSION);
        buffer.put((byte) (enabled ? 1 : 0));
        // These narrowing casts keep the value because the constructor holds rate within 0..1000
        // and the two ranges within 0..64.
        buffer.putShort((short) rate);
        buffer.put((byte) maxNearby);
        buffer.put((byte) aggroRange);
        for (int value : rarityRates) {
            buffer.putShort((short) value);
        }
        // The checksum covers the first 18 bytes and fills the last one.
        buffer.put(checksum(buffer.array(), CODE_BYTES - 1));
        // Nineteen bytes become 26 Base64 characters without padding, so a code is the prefix plus
        // 26 characters.
        return CODE_PREFIX + Base64.getUrlEncoder().withoutPadding().encodeToString(buffer.array());
    }

    /**
     * Rozbalí nastavení z kódu vytvořeného {@link #toCode()}. {@code Optional.empty()} znamená
     * neplatný kód: špatnou délku, cizí verzi, nesedící kontrolní součet nebo neplatné Base64.
     */
    public static Optional<SpawnSettings> fromCode(String code) {
        String body = code.trim();
        // The prefix is optional and matched case-insensitively, so a bare Base64 body also
        // decodes.
        if (body.regionMatches(true, 0, CODE_PREFIX, 0, CODE_PREFIX.length())) {
            body = body.substring(CODE_PREFIX.length());
        }
        byte[] data;
        try {
            data = Base64.getUrlDecoder().decode(body);
        } catch (IllegalArgumentException ex) {
            return Optional.empty();
        }
        // Checking the exact length first means the field reads below cannot run past the data.
        if (data.length != CODE_BYTES || data[0] != CODE_VERSION) {
            return Optional.empty();
        }
        if (data[CODE_BYTES - 1] != checksum(data, CODE_BYTES - 1)) {
            return Optional.empty();
        }
        // The window starts after the version byte and stops before the checksum byte.
        ByteBuffer buffer = ByteBuffer.wrap(data, 1, CODE_BYTES - 2);
        boolean enabled = buffer.get() != 0;
        int rate = buffer.getShort();
        // Codes from toCode hold at most 64 here, and the constructor clamps whatever a
        // hand-edited code yields.
        int maxNearby = buffer.get();
        int aggroRange = buffer.get();
        List<Integer> rarityRates = new ArrayList<>();
        for (int i = 0; i < ModSpawns.SPAWNING_RARITIES.size(); i++) {
            rarityRates.add((int) buffer.getShort());
        }
        return Optional.of(new SpawnSettings(enabled, rate, maxNearby, aggroRange, rarityRates));
    }

    /**
     * Multiply-by-31 hash over unsigned byte values starting at 7; int overflow wraps and only the
     * low 8 bits are kept, so one byte 1 gives 7*31+1 = 218, stored as byte -38.
     */
    private static byte checksum(byte[] data, int length) {
        int hash = 7;
        for (int i = 0; i < length; i++) {
            hash = hash * 31 + (data[i] & 0xFF);
        }
        return (byte) hash;
    }

    /** Načte aktuální hodnoty z herních pravidel světa. */
    public static SpawnSettings read(MinecraftServer server) {
        // Settings live in the overworld's rules, and both read and apply use that level.
        GameRules rules = server.overworld().getGameRules();
        List<Integer> rarityRates = new ArrayList<>();
        for (Rarity rarity : ModSpawns.SPAWNING_RARITIES) {
            // Raw rule values pass through the constructor, so out-of-range rules still yield a
            // clamped record.
            rarityRates.add(rules.get(ModSpawns.RARITY_RATES.get(rarity)));
        }
        return new SpawnSettings(
                rules.get(ModSpawns.NATURAL_SPAWNING),
                rules.get(ModSpawns.SPAWN_RATE),
                rules.get(ModSpawns.MAX_NEARBY),
                rules.get(ModSpawns.AGGRO_RANGE),
                rarityRates);
    }

    /** Zapíše toto nastavení do herních pravidel světa. */
    public void apply(MinecraftServer server) {
        GameRules rules = server.overworld().getGameRules();
        rules.set(ModSpawns.NATURAL_SPAWNING, enabled, server);
        rules.set(ModSpawns.SPAWN_RATE, rate, server);
        rules.set(ModSpawns.MAX_NEARBY, maxNearby, server);
        rules.set(ModSpawns.AGGRO_RANGE, aggroRange, server);
        // One rule per spawning rarity, each value looked up by position through rarityRate.
        for (Rarity rarity : ModSpawns.SPAWNING_RARITIES) {
            rules.set(ModSpawns.RARITY_RATES.get(rarity), rarityRate(rarity), server);
        }
    }
}
