// Stand-in for DataFixerUpper's Either: a small working replacement, called members only.
package com.mojang.datafixers.util;

import java.util.function.Function;
import org.jspecify.annotations.Nullable;

public final class Either<L, R> {
    private final @Nullable L left;
    private final @Nullable R right;
    private final boolean isLeft;

    private Either(@Nullable L left, @Nullable R right, boolean isLeft) {
        this.left = left;
        this.right = right;
        this.isLeft = isLeft;
    }

    public static <L, R> Either<L, R> left(L value) {
        return new Either<>(value, null, true);
    }

    public static <L, R> Either<L, R> right(R value) {
        return new Either<>(null, value, false);
    }

    public <T> T map(Function<? super L, ? extends T> onLeft, Function<? super R, ? extends T> onRight) {
        return isLeft ? onLeft.apply(left) : onRight.apply(right);
    }
}
