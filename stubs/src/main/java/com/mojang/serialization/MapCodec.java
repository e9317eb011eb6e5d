// Stand-in for DataFixerUpper's MapCodec: a small working replacement, called members only.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public abstract class MapCodec<A> {
    /**
     * DataFixerUpper passes a MapLike to decode and a RecordBuilder to encode; this stub uses a
     * mutable Map, which encode adds to and returns.
     */
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> fields);

    public abstract <T> DataResult<Map<String, T>> encode(A value, DynamicOps<T> ops, Map<String, T> fields);

    public final <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(getter, this);
    }

    public final <B> MapCodec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        MapCodec<A> inner = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<B> decode(DynamicOps<T> ops, Map<String, T> fields) {
                return inner.decode(ops, fields).map(to);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(B value, DynamicOps<T> ops, Map<String, T> fields) {
                return inner.encode(from.apply(value), ops, fields);
            }
        };
    }

    public final Codec<A> codec() {
        MapCodec<A> inner = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
                return inner.encode(value, ops, new LinkedHashMap<>()).map(ops::createMap);
            }

            @Override
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(fields -> inner.decode(ops, fields));
            }
        };
    }
}
