/*
 * Lists the three ways a match can be played.
 */
package com.calvivex.infiniteversus.game;

/** How a match is played. */
public enum MatchMode {
    PVE,
    PVP,
    TOURNAMENT;

    /**
     * An out-of-range ordinal, such as -1 or 3, returns PVE.
     */
    public static MatchMode byOrdinal(int ordinal) {
        MatchMode[] values = values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : PVE;
    }
}
