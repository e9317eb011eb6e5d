/*
 * Registers the crystal spike and realm shard feature codecs in the feature-type registry under
 * mod ids; init must run before any data naming these feature types is read.
 */
package com.calvivex.infiniteversus.infinity;

import com.calvivex.infiniteversus.InfiniteVersus;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

/** Wires up the realm's custom features. */
public final class InfinityFeatures {
    private InfinityFeatures() {}

    public static void init() {
        Registry.register(BuiltInRegistries.FEATURE_TYPE, InfiniteVersus.id("crystal_spike"), CrystalSpikeFeature.CODEC);
        Registry.register(BuiltInRegistries.FEATURE_TYPE, InfiniteVersus.id("realm_shard"), RealmShardFeature.CODEC);
    }
}
