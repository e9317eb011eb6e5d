package com.calvivex.infiniteversus.infinity;

import com.calvivex.infiniteversus.InfiniteVersus;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

/**
 * The Infinity realm: its dimension key, biome keys and fixed positions.
 */
public final class InfinityDimension {
    /**
     * Holds constants only; not instantiable.
     */
    private InfinityDimension() {}

    /**
     * Key of the realm dimension, registered under the mod's "infinity" id.
     */
    public static final ResourceKey<Level> LEVEL = ResourceKey.create(Registries.DIMENSION, InfiniteVersus.id("infinity"));

    /**
     * Biome keys live in the mod's namespace; each name must match a biome defined under that id.
     */
    public static final ResourceKey<Biome> SANCTUM = biome("infinity_sanctum");
    public static final ResourceKey<Biome> ASTRAL_MEADOWS = biome("astral_meadows");
    public static final ResourceKey<Biome> CRYSTAL_EXPANSE = biome("crystal_expanse");
    public static final ResourceKey<Biome> SHATTERED_REALMS = biome("shattered_realms");
    public static final ResourceKey<Biome> VOID_WASTES = biome("void_wastes");

    /** Every biome of the realm. */
    public static final List<ResourceKey<Biome>> BIOMES = List.of(
            SANCTUM, ASTRAL_MEADOWS, CRYSTAL_EXPANSE, SHATTERED_REALMS, VOID_WASTES);

    /** Height of the realm's floor. */
    public static final int FLOOR_Y = 100;

    public static final int VOID_RADIUS = 100;

    /** Where arriving players are placed, one block above the floor. */
    public static final BlockPos ARRIVAL = new BlockPos(0, FLOOR_Y + 1, 88);

    private static ResourceKey<Biome> biome(String name) {
        return ResourceKey.create(Registries.BIOME, InfiniteVersus.id(name));
    }
}
