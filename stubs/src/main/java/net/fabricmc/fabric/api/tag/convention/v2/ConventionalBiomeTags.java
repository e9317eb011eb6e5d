// Stand-in for Fabric's ConventionalBiomeTags: plain state for the mod's code, not the real API.
package net.fabricmc.fabric.api.tag.convention.v2;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;

/**
 * Only some of Fabric's conventional biome tags are here (IS_OCEAN and IS_OVERWORLD, for example,
 * are absent); each key names a tag in the c namespace, as Fabric's do.
 */
public final class ConventionalBiomeTags {
    public static final TagKey<Biome> IS_BADLANDS = tag("is_badlands");
    public static final TagKey<Biome> IS_BEACH = tag("is_beach");
    public static final TagKey<Biome> IS_DESERT = tag("is_desert");
    public static final TagKey<Biome> IS_FLORAL = tag("is_floral");
    public static final TagKey<Biome> IS_FLOWER_FOREST = tag("is_flower_forest");
    public static final TagKey<Biome> IS_FOREST = tag("is_forest");
    public static final TagKey<Biome> IS_HILL = tag("is_hill");
    public static final TagKey<Biome> IS_ICY = tag("is_icy");
    public static final TagKey<Biome> IS_JUNGLE = tag("is_jungle");
    public static final TagKey<Biome> IS_MOUNTAIN = tag("is_mountain");
    public static final TagKey<Biome> IS_MOUNTAIN_PEAK = tag("is_mountain/peak");
    public static final TagKey<Biome> IS_MOUNTAIN_SLOPE = tag("is_mountain/slope");
    public static final TagKey<Biome> IS_MUSHROOM = tag("is_mushroom");
    public static final TagKey<Biome> IS_PLAINS = tag("is_plains");
    public static final TagKey<Biome> IS_PLATEAU = tag("is_plateau");
    public static final TagKey<Biome> IS_RIVER = tag("is_river");
    public static final TagKey<Biome> IS_SAVANNA = tag("is_savanna");
    public static final TagKey<Biome> IS_SNOWY = tag("is_snowy");
    public static final TagKey<Biome> IS_SNOWY_PLAINS = tag("is_snowy_plains");
    public static final TagKey<Biome> IS_SPOOKY = tag("is_spooky");
    public static final TagKey<Biome> IS_STONY_SHORES = tag("is_stony_shores");
    public static final TagKey<Biome> IS_SWAMP = tag("is_swamp");
    public static final TagKey<Biome> IS_TAIGA = tag("is_taiga");
    public static final TagKey<Biome> IS_WINDSWEPT = tag("is_windswept");

    private ConventionalBiomeTags() {}

    private static TagKey<Biome> tag(String path) {
        return TagKey.create(Registries.BIOME, Identifier.fromNamespaceAndPath("c", path));
    }
}
