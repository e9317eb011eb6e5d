package com.calvivex.infiniteversus.realm;

import com.calvivex.infiniteversus.InfiniteVersus;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;

/** Chiavi di bioma di un reame. */
public final class RealmBiomes {

    private RealmBiomes() {}

    public static ResourceKey<Biome> of(Realm realm, String part) {
        // Gives paths like "oniria_heart".
        return ResourceKey.create(Registries.BIOME, InfiniteVersus.id(realm.id() + "_" + part));
    }

    /** Il bioma cuore di un reame. */
    public static ResourceKey<Biome> heart(Realm realm) {
        return of(realm, "heart");
    }
}
