// Stand-in for Minecraft's ByteBufCodecs: plain state for the mod's code, not the game.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.IntFunction;
import java.util.function.ToIntFunction;

public final class ByteBufCodecs {
    public static final StreamCodec<ByteBuf, Boolean> BOOL = of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    public static final StreamCodec<ByteBuf, Integer> INT = of(ByteBuf::writeInt, ByteBuf::readInt);
    public static final StreamCodec<ByteBuf, Float> FLOAT = of(ByteBuf::writeFloat, ByteBuf::readFloat);
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = of((buf, value) -> {
        int v = value;
        while ((v & ~0x7F) != 0) {
            buf.writeByte(v & 0x7F | 0x80);
            v >>>= 7;
        }
        buf.writeByte(v);
    }, buf -> {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
            if (shift >= 28) {
                throw new IllegalArgumentException("VarInt too big");
            }
        }
    });
    /**
     * No length limit is checked here, while Minecraft's string codec rejects strings over 32767
     * characters and negative lengths with a DecoderException. In this stub a negative length
     * fails only at the array allocation on decode.
     */
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = of((buf, value) -> {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        VAR_INT.encode(buf, bytes.length);
        buf.writeBytes(bytes);
    }, buf -> {
        byte[] bytes = new byte[VAR_INT.decode(buf)];
        buf.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    });

    private ByteBufCodecs() {
    }

    private static <V> StreamCodec<ByteBuf, V> of(BiConsumer<ByteBuf, V> encoder, Function<ByteBuf, V> decoder) {
        return new StreamCodec<>() {
            @Override
            public V decode(ByteBuf buf) {
                return decoder.apply(buf);
            }

            @Override
            public void encode(ByteBuf buf, V value) {
                encoder.accept(buf, value);
            }
        };
    }

    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return list(Integer.MAX_VALUE);
    }

    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int max) {
        return codec -> collection(ArrayList::new, codec, max);
    }

    public static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(
            IntFunction<C> factory, StreamCodec<? super B, V> element) {
        return collection(factory, element, Integer.MAX_VALUE);
    }

    private static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(
            IntFunction<C> factory, StreamCodec<? super B, V> element, int max) {
        return new StreamCodec<>() {
            @Override
            public C decode(B buf) {
                int size = checked(VAR_INT.decode(buf), max);
                C values = factory.apply(size);
                for (int i = 0; i < size; i++) {
                    values.add(element.decode(buf));
                }
                return values;
            }

            @Override
            public void encode(B buf, C values) {
                VAR_INT.encode(buf, checked(values.size(), max));
                for (V value : values) {
                    element.encode(buf, value);
                }
            }
        };
    }

    /**
     * Throws IllegalArgumentException on either side, where Minecraft throws a DecoderException on
     * read and an EncoderException on write for a count over the limit.
     */
    private static int checked(int size, int max) {
        if (size < 0 || size > max) {
            throw new IllegalArgumentException("Size " + size + " outside of [0, " + max + "]");
        }
        return size;
    }

    public static <B extends ByteBuf, K, V, M extends Map<K, V>> StreamCodec<B, Map<K, V>> map(
            IntFunction<? extends M> factory, StreamCodec<? super B, K> key, StreamCodec<? super B, V> value) {
        return new StreamCodec<>() {
            @Override
            public Map<K, V> decode(B buf) {
                int size = VAR_INT.decode(buf);
                M map = factory.apply(size);
                for (int i = 0; i < size; i++) {
                    map.put(key.decode(buf), value.decode(buf));
                }
                return map;
            }

            @Override
            public void encode(B buf, Map<K, V> map) {
                VAR_INT.encode(buf, map.size());
                map.forEach((k, v) -> {
                    key.encode(buf, k);
                    value.encode(buf, v);
                });
            }
        };
    }

    public static <B extends ByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<B, V> codec) {
        return new StreamCodec<>() {
            @Override
            public Optional<V> decode(B buf) {
                return buf.readBoolean() ? Optional.of(codec.decode(buf)) : Optional.empty();
            }

            @Override
            public void encode(B buf, Optional<V> value) {
                buf.writeBoolean(value.isPresent());
                value.ifPresent(v -> codec.encode(buf, v));
            }
        };
    }

    public static <T> StreamCodec<ByteBuf, T> idMapper(IntFunction<T> byId, ToIntFunction<T> toId) {
        return VAR_INT.map(byId::apply, toId::applyAsInt);
    }
}
