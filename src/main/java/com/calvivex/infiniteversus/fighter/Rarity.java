package com.calvivex.infiniteversus.fighter;

import java.util.function.Predicate;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * Fighter rarity: its roll weight on the wheel, the wheel slice colour and the
 * text colour of its name.
 */
public enum Rarity {
    //                    wheel weight  wheel colour  text colour
    COMMON      ("common",      180, 0xFFB9BEC6, 0xFFD5D8DC),
    UNCOMMON    ("uncommon",    100, 0xFF45B94A, 0xFF6BE36B),
    RARE        ("rare",         60, 0xFF2F6FE0, 0xFF5AA0FF),
    LEGENDARY   ("legendary",    36, 0xFFF0A30F, 0xFFFFC233),
    MYTHIC      ("mythic",       20, 0xFFA933E8, 0xFFD27BFF),
    SECRET      ("secret",        4, 0xFF141414, 0xFFFF4747),
    /** The only rarity drawn in rainbow colours (see {@link #isRainbow()}). */
    INFINITE    ("infinite",      1, 0xFF7A4CFF, 0xFF5CFFE6);

    private final String id;
    private final int weight;
    private final int wheelColor;
    private final int textColor;

    Rarity(String id, int weight, int wheelColor, int textColor) {
        this.id = id;
        this.weight = weight;
        this.wheelColor = wheelColor;
        this.textColor = textColor;
    }

    public String id() {
        return id;
    }

    public int weight() {
        return weight;
    }

    /** ARGB slice colour used on the wheel. */
    public int wheelColor() {
        return wheelColor;
    }

    /** ARGB rarity text colour. */
    public int textColor() {
        return textColor;
    }

    public MutableComponent displayName() {
        // Alpha is masked off because withColor takes an RGB value.
        return Component.translatable("rarity.infiniteversus." + id).withColor(textColor & 0xFFFFFF);
    }

    /**
     * This is a weighted draw over the rarities the predicate accepts. The predicate is asked
     * twice per rarity and must answer the same way both times, or the walk can fall through to
     * COMMON. With every rarity available the total is 401, so COMMON wins 180 times in 401 (about
     * 45 %) and INFINITE once.
     */
    public static Rarity roll(RandomSource random, Predicate<Rarity> available) {
        int total = 0;
        for (Rarity rarity : values()) {
            if (available.test(rarity)) {
                total += rarity.weight;
            }
        }
        // If no rarity is available, this returns COMMON instead of calling nextInt, which needs a
        // positive bound.
        if (total <= 0) {
            return COMMON;
        }
        int pick = random.nextInt(total);
        for (Rarity rarity : values()) {
            if (!available.test(rarity)) {
                continue;
            }
            // pick starts in [0, total). Take pick 250 with every rarity available: 250 - 180 =
            // 70, then 70 - 100 < 0, so the result is UNCOMMON.
            pick -= rarity.weight;
            if (pick < 0) {
                return rarity;
            }
        }
        return COMMON;
    }

    /** Only {@link #INFINITE} cycles through the colours of the rainbow. */
    public boolean isRainbow() {
        return this == INFINITE;
    }

    /** A cycling rainbow colour for the given time, one full cycle per unit. */
    public static int rainbow(float time) {
        // Only the fractional part sets the hue, so times 0.25 and 2.25 give the same colour.
        return Mth.hsvToArgb(Mth.positiveModulo(time, 1.0F), 0.9F, 1.0F, 255);
    }

    public static Rarity byOrdinal(int ordinal) {
        Rarity[] values = values();
        // Ordinals outside the enum map to COMMON instead of throwing.
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : COMMON;
    }
}
