// Stand-in for DataFixerUpper's Codec: a small working replacement, called members only.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    Codec<Integer> INT = number(Number::intValue);
    Codec<Long> LONG = number(Number::longValue);
    Codec<Float> FLOAT = number(Number::floatValue);
    Codec<Double> DOUBLE = number(Number::doubleValue);
    Codec<String> STRING = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, String value) {
            return DataResult.success(ops.createString(value));
        }

        @Override
        public <T> DataResult<String> parse(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input);
        }
    };
    Codec<Boolean> BOOL = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Boolean value) {
            return DataResult.success(ops.createBoolean(value));
        }

        @Override
        public <T> DataResult<Boolean> parse(DynamicOps<T> ops, T input) {
            return ops.getBooleanValue(input);
        }
    };

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    private static <A extends Number> Codec<A> number(Function<Number, A> convert) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
                return DataResult.success(ops.createNumeric(value));
            }

            @Override
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return ops.getNumberValue(input).map(convert);
            }
        };
    }

    static Codec<Integer> intRange(int min, int max) {
        Function<Integer, DataResult<Integer>> check = value -> value >= min && value <= max ? DataResult.success(value)
                : DataResult.error("Value " + value + " outside of range [" + min + ":" + max + "]");
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Integer value) {
                return check.apply(value).flatMap(v -> INT.encodeStart(ops, v));
            }

            @Override
            public <T> DataResult<Integer> parse(DynamicOps<T> ops, T input) {
                return INT.parse(ops, input).flatMap(check);
            }
        };
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Map<K, V> map) {
                Map<String, T> fields = new LinkedHashMap<>();
                for (Map.Entry<K, V> entry : map.entrySet()) {
                    DataResult<String> key = keyCodec.encodeStart(ops, entry.getKey()).flatMap(ops::getStringValue);
                    DataResult<T> value = valueCodec.encodeStart(ops, entry.getValue());
                    if (key.error().isPresent()) return DataResult.error(key.error().get());
                    if (value.error().isPresent()) return DataResult.error(value.error().get());
                    fields.put(key.getOrThrow(), value.getOrThrow());
                }
                return DataResult.success(ops.createMap(fields));
            }

            @Override
            public <T> DataResult<Map<K, V>> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(fields -> {
                    Map<K, V> map = new LinkedHashMap<>();
                    for (Map.Entry<String, T> entry : fields.entrySet()) {
                        DataResult<K> key = keyCodec.parse(ops, ops.createString(entry.getKey()));
                        DataResult<V> value = valueCodec.parse(ops, entry.getValue());
                        // DataFixerUpper keeps decoding the other entries and returns a partial
                        // map along with the error; this stub returns at the first failing key or
                        // value.
                        if (key.error().isPresent()) return DataResult.error(key.error().get());
                        if (value.error().isPresent()) return DataResult.error(value.error().get());
                        map.put(key.getOrThrow(), value.getOrThrow());
                    }
                    return DataResult.success(Collections.unmodifiableMap(map));
                });
            }
        };
    }

    static <A> Codec<A> withAlternative(Codec<A> primary, Codec<A> alternative) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
                return primary.encodeStart(ops, value);
            }

            @Override
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                DataResult<A> first = primary.parse(ops, input);
                if (first.error().isEmpty()) return first;
                DataResult<A> second = alternative.parse(ops, input);
                return second.error().isEmpty() ? second
                        : DataResult.error(first.error().get() + "; " + second.error().get());
            }
        };
    }

    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> values) {
                List<T> encoded = new ArrayList<>();
                for (A value : values) {
                    DataResult<T> result = element.encodeStart(ops, value);
                    if (result.error().isPresent()) return DataResult.error(result.error().get());
                    encoded.add(result.getOrThrow());
                }
                return DataResult.success(ops.createList(encoded));
            }

            @Override
            public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
                return ops.getList(input).flatMap(inputs -> {
                    List<A> values = new ArrayList<>();
                    for (T item : inputs) {
                        DataResult<A> result = element.parse(ops, item);
                        // DataFixerUpper goes on past a failing element and keeps a partial list
                        // with the error; this stub stops at the first failure.
                        if (result.error().isPresent()) return DataResult.error(result.error().get());
                        values.add(result.getOrThrow());
                    }
                    return DataResult.success(Collections.unmodifiableList(values));
                });
            }
        };
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        Codec<A> inner = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, B value) {
                return inner.encodeStart(ops, from.apply(value));
            }

            @Override
            public <T> DataResult<B> parse(DynamicOps<T> ops, T input) {
                return inner.parse(ops, input).flatMap(value -> {
                    // DataFixerUpper lets an exception from the mapping function propagate; this
                    // stub turns it into an error result holding the exception's message.
                    try {
                        return DataResult.success(to.apply(value));
                    } catch (RuntimeException e) {
                        return DataResult.error(String.valueOf(e.getMessage()));
                    }
                });
            }
        };
    }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> inner = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> fields) {
                T input = fields.get(name);
                return input == null ? DataResult.error("No key " + name + " in " + fields.keySet())
                        : inner.parse(ops, input);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(A value, DynamicOps<T> ops, Map<String, T> fields) {
                return inner.encodeStart(ops, value).map(encoded -> {
                    fields.put(name, encoded);
                    return fields;
                });
            }
        };
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        MapCodec<A> field = fieldOf(name);
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> fields) {
                return fields.containsKey(name) ? field.decode(ops, fields).map(Optional::of)
                        : DataResult.success(Optional.empty());
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(Optional<A> value, DynamicOps<T> ops, Map<String, T> fields) {
                return value.isPresent() ? field.encode(value.get(), ops, fields) : DataResult.success(fields);
            }
        };
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        // DataFixerUpper leaves the field out when encoding a value equal to the default; this
        // stub always writes it.
        return optionalFieldOf(name).xmap(value -> value.orElse(defaultValue), Optional::of);
    }
}
