/*
 * Registers four item data component types in the built-in component registry, each under an id in
 * the mod's namespace. Each type is persistent, so its value is saved with the item stack through
 * the given Codec, and also network-synchronized, so the value reaches clients through the
 * matching stream codec. The registrations run when the class is first initialized, which the
 * empty init method or any read of a field triggers.
 */
package com.calvivex.infiniteversus.registry;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.companion.EggBagContents;
import com.calvivex.infiniteversus.companion.EggOwner;
import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;

public final class ModDataComponents {
    /**
     * Holds a biome Identifier on a stack, which Identifier's own codecs serialize as a namespaced
     * id.
     */
    public static final DataComponentType<Identifier> LOCATED_BIOME = Registry.register(
            BuiltInRegistries.DATA_COMPONENT_TYPE,
            InfiniteVersus.id("located_biome"),
            DataComponentType.<Identifier>builder()
                    .persistent(Identifier.CODEC)
                    .networkSynchronized(Identifier.STREAM_CODEC)
                    .build()
    );

    /**
     * Holds a plain string payload that the stream codec writes as UTF-8.
     */
    public static final DataComponentType<String> COMPANION_EGG = Registry.register(
            BuiltInRegistries.DATA_COMPONENT_TYPE,
            InfiniteVersus.id("companion_egg"),
            DataComponentType.<String>builder()
                    .persistent(Codec.STRING)
                    .networkSynchronized(ByteBufCodecs.STRING_UTF8)
                    .build()
    );

    /** The owner of an egg. */
    public static final DataComponentType<EggOwner> EGG_OWNER = Registry.register(
            BuiltInRegistries.DATA_COMPONENT_TYPE,
            InfiniteVersus.id("egg_owner"),
            DataComponentType.<EggOwner>builder()
                    .persistent(EggOwner.CODEC)
                    .networkSynchronized(EggOwner.STREAM_CODEC)
                    .build()
    );

    /** The contents of an Egg Bag. */
    public static final DataComponentType<EggBagContents> EGG_BAG = Registry.register(
            BuiltInRegistries.DATA_COMPONENT_TYPE,
            InfiniteVersus.id("egg_bag"),
            DataComponentType.<EggBagContents>builder()
                    .persistent(EggBagContents.CODEC)
                    .networkSynchronized(EggBagContents.STREAM_CODEC)
                    .build()
    );

    private ModDataComponents() {
    }

    public static void init() {
    }
}
