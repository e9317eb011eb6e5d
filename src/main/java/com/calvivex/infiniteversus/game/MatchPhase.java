package com.calvivex.infiniteversus.game;

/** The phases of a match. */
public enum MatchPhase {
    SPINNING,
    PRESENTATION,
    /** Fight in progress. */
    FIGHT,
    ENDED;

    public static MatchPhase byOrdinal(int ordinal) {
        MatchPhase[] values = values();
        // Ordinals follow declaration order. Unknown values fall back to SPINNING instead of
        // throwing.
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : SPINNING;
    }
}
