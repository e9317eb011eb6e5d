// Stand-in for Minecraft's Holder: plain state for the mod's code, not the game.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import org.jspecify.annotations.Nullable;

public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    default boolean is(ResourceKey<T> key) {
        return unwrapKey().orElse(null) == key;
    }

    default boolean is(TagKey<T> tag) {
        // Looks tags up in the global registry; the game's holders store their own bound tags.
        return unwrapKey().map(key -> BuiltInRegistries.ACCESS.lookupOrThrow(tag.registry()).isInTag(tag, key))
                .orElse(false);
    }

    static <T> Holder<T> direct(T value) {
        return new Reference<>(null, value);
    }

    record Reference<T>(@Nullable ResourceKey<T> key, T value) implements Holder<T> {
        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.ofNullable(key);
        }
    }
}
