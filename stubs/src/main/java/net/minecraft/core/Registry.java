// Stand-in for Minecraft's Registry: plain state for the mod's code, not the game.
package net.minecraft.core;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import org.jspecify.annotations.Nullable;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, Set<ResourceKey<T>>> tags = new HashMap<>();
    private @Nullable Identifier defaultId;

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /** Makes this a defaulted registry, as the game's item and block registries: an unknown id gives that id's value. */
    public Registry<T> defaulted(Identifier id) {
        this.defaultId = id;
        return this;
    }

    public static <T> T register(Registry<? super T> registry, Identifier id, T value) {
        return registerById(registry, id, value);
    }

    private static <V, T extends V> T registerById(Registry<V> registry, Identifier id, T value) {
        return register(registry, ResourceKey.create(registry.key, id), value);
    }

    @SuppressWarnings("unchecked")
    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        // There is no freeze check, so registering works at any time; the game's registries reject
        // additions once frozen after loading.
        synchronized (registry) {
            if (registry.byId.containsKey(key.identifier())) {
                throw new IllegalStateException("Duplicate registration of " + key);
            }
            Holder.Reference<V> holder = new Holder.Reference<>(key, value);
            registry.byId.put(key.identifier(), holder);
            registry.byValue.put(value, holder);
        }
        return value;
    }

    public @Nullable Identifier getKey(T value) {
        // Unknown values give null even when defaulted; the game's defaulted registries return the
        // default id.
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().identifier();
    }

    public @Nullable T getValue(Identifier id) {
        Holder.Reference<T> holder = byId.getOrDefault(id, defaultId == null ? null : byId.get(defaultId));
        return holder == null ? null : holder.value();
    }

    public boolean containsKey(Identifier id) {
        return byId.containsKey(id);
    }

    public Optional<Holder<T>> get(Identifier id) {
        return Optional.ofNullable(byId.get(id));
    }

    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder : Holder.direct(value);
    }

    public synchronized void bindTag(TagKey<T> tag, Collection<ResourceKey<T>> keys) {
        // Adds to any keys already bound; the game replaces a tag's contents when tags are bound.
        tags.computeIfAbsent(tag, t -> new LinkedHashSet<>()).addAll(keys);
    }

    public synchronized boolean isInTag(TagKey<T> tag, ResourceKey<T> key) {
        return tags.getOrDefault(tag, Set.of()).contains(key);
    }

    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Set<Map.Entry<ResourceKey<T>, T>> entries = new LinkedHashSet<>();
        for (Holder.Reference<T> holder : byId.values()) {
            entries.add(new AbstractMap.SimpleImmutableEntry<>(holder.key(), holder.value()));
        }
        return entries;
    }
}
