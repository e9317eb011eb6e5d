// Stand-in for DataFixerUpper's DataResult: a small working replacement, called members only.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import org.jspecify.annotations.Nullable;

public final class DataResult<R> {
    private final @Nullable R value;
    /**
     * Unlike DataFixerUpper, an error here carries only a message, with no partial value or
     * lifecycle.
     */
    private final @Nullable String error;

    private DataResult(@Nullable R value, @Nullable String error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(String message) {
        return new DataResult<>(null, message);
    }

    public Optional<R> result() {
        return error == null ? Optional.ofNullable(value) : Optional.empty();
    }

    public Optional<String> error() {
        return Optional.ofNullable(error);
    }

    public <U> DataResult<U> map(Function<? super R, ? extends U> function) {
        return error == null ? success(function.apply(value)) : error(error);
    }

    public <U> DataResult<U> flatMap(Function<? super R, DataResult<U>> function) {
        return error == null ? function.apply(value) : error(error);
    }

    public R getOrThrow() {
        if (error != null) throw new IllegalStateException(error);
        return value;
    }
}
