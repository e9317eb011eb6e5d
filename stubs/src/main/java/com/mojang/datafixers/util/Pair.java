// Stand-in for DataFixerUpper's Pair: a small working replacement, called members only.
package com.mojang.datafixers.util;

import java.util.function.Function;

/**
 * Lacks DataFixerUpper's equals and hashCode, so pairs compare by identity.
 */
public final class Pair<F, S> {
    private final F first;
    private final S second;

    private Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <F, S> Pair<F, S> of(F first, S second) {
        return new Pair<>(first, second);
    }

    public F getFirst() {
        return first;
    }

    public S getSecond() {
        return second;
    }

    public <T> Pair<F, T> mapSecond(Function<? super S, ? extends T> function) {
        return new Pair<>(first, function.apply(second));
    }
}
