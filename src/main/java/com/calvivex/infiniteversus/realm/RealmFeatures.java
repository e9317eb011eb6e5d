/*
 * Registers the six realm feature types in the feature type registry, pairing each mod id with the
 * codec of its record.
 */
package com.calvivex.infiniteversus.realm;

import com.calvivex.infiniteversus.InfiniteVersus;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

/** Registra le feature dei reami. */
public final class RealmFeatures {

    private RealmFeatures() {}

    public static void init() {
        // Each codec defines which fields a configured feature of that type reads, such as the
        // four radius and height fields of realm_fragment.
        Registry.register(BuiltInRegistries.FEATURE_TYPE, InfiniteVersus.id("giant_gear"), GiantGearFeature.CODEC);
        Registry.register(BuiltInRegistries.FEATURE_TYPE, InfiniteVersus.id("dream_cloud"), DreamCloudFeature.CODEC);
        Registry.register(BuiltInRegistries.FEATURE_TYPE, InfiniteVersus.id("giant_anvil"), GiantAnvilFeature.CODEC);
        Registry.register(BuiltInRegistries.FEATURE_TYPE, InfiniteVersus.id("giant_root"), GiantRootFeature.CODEC);
        Registry.register(BuiltInRegistries.FEATURE_TYPE, InfiniteVersus.id("wireframe"), WireframeFeature.CODEC);
        Registry.register(BuiltInRegistries.FEATURE_TYPE, InfiniteVersus.id("realm_fragment"), RealmFragmentFeature.CODEC);
    }
}
