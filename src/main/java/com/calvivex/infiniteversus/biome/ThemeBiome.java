/*
 * Lists the mod's themed biomes as enum constants, each pairing a biome key in the mod's namespace
 * with vanilla parent biome keys and a deferred list of entity types. The key is built once in the
 * constructor. The mob list comes from a supplier that runs on every mobs() call, so ModEntities
 * fields are read only when asked for, not when the enum loads. The static lookups scan all
 * constants in declaration order: byKey maps a biome key back to its theme, and homeOf finds the
 * first theme whose mob list holds an entity type.
 */
package com.calvivex.infiniteversus.biome;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.registry.ModEntities;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;

import org.jspecify.annotations.Nullable;

/** Our themed biomes, grouped vanilla parents and a little spawn table each. */
public enum ThemeBiome {
    FAIRY_WOODS("fairy_woods", List.of(Biomes.FLOWER_FOREST, Biomes.BIRCH_FOREST, Biomes.OLD_GROWTH_BIRCH_FOREST),
            () -> List.of(ModEntities.FAIRY, ModEntities.PIXIE, ModEntities.DRYAD, ModEntities.GIANT_OWL,
                    ModEntities.SPIRIT_STAG, ModEntities.CARNIVOROUS_PLANT, ModEntities.UNICORN, ModEntities.FAIRY_QUEEN)),
    ELEMENTAL_LANDS("elemental_lands", List.of(Biomes.MEADOW, Biomes.SAVANNA_PLATEAU),
            () -> List.of(ModEntities.EARTH_ELEMENTAL, ModEntities.MUD_GOLEM, ModEntities.WATER_ELEMENTAL,
                    ModEntities.SAND_GOLEM, ModEntities.LIGHTNING_ELEMENTAL, ModEntities.LAVA_GOLEM, ModEntities.STONE_TITAN)),
    HAUNTED_HOLLOW("haunted_hollow", List.of(Biomes.DARK_FOREST, Biomes.PALE_GARDEN),
            () -> List.of(ModEntities.SCARECROW, ModEntities.CURSED_PUMPKIN, ModEntities.BANSHEE, ModEntities.GIANT_BAT,
                    ModEntities.HAUNTED_DOLL, ModEntities.HEADLESS_HORSEMAN, ModEntities.PUMPKIN_KING, ModEntities.GRIM_REAPER)),
    CLOCKWORK_WASTES("clockwork_wastes", List.of(Biomes.BADLANDS, Biomes.ERODED_BADLANDS, Biomes.WOODED_BADLANDS),
            () -> List.of(ModEntities.CLOCKWORK_SOLDIER, ModEntities.MECH_SPIDER, ModEntities.STEAM_DRONE,
                    ModEntities.STEAM_GOLEM, ModEntities.MAD_CLOCKMAKER, ModEntities.STEAM_TANK, ModEntities.MECH_COLOSSUS)),
    PHARAOH_DUNES("pharaoh_dunes", List.of(Biomes.DESERT),
            () -> List.of(ModEntities.MUMMY, ModEntities.SCORPION, ModEntities.ANUBIS, ModEntities.SPHINX,
                    ModEntities.BASILISK, ModEntities.GORGON, ModEntities.PHOENIX)),
    /**
     * The explicit type argument fixes the element type to EntityType<?>, which is what the
     * constructor's supplier must return; the other entries leave that to inference.
     */
    LOST_JUNGLE("lost_jungle", List.of(Biomes.JUNGLE, Biomes.SPARSE_JUNGLE, Biomes.BAMBOO_JUNGLE),
            () -> List.<EntityType<?>>of(ModEntities.RAPTOR, ModEntities.PTERODACTYL, ModEntities.TREX,
                    ModEntities.GORILLA, ModEntities.CENTIPEDE, ModEntities.MANTIS, ModEntities.RHINO_BEETLE,
                    ModEntities.GIANT_WASP, ModEntities.SOLDIER_ANT, ModEntities.ANT_QUEEN, ModEntities.RHINO)),
    ETERNAL_TUNDRA("eternal_tundra", List.of(Biomes.SNOWY_PLAINS, Biomes.SNOWY_TAIGA, Biomes.ICE_SPIKES),
            () -> List.of(ModEntities.FROST_ZOMBIE, ModEntities.ICE_ELEMENTAL, ModEntities.SABERTOOTH,
                    ModEntities.MAMMOTH, ModEntities.FENRIR, ModEntities.VALKYRIE, ModEntities.CRYSTAL_CREEPER)),
    VOLCANIC_WASTES("volcanic_wastes", List.of(Biomes.SAVANNA, Biomes.WINDSWEPT_SAVANNA),
            () -> List.of(ModEntities.SALAMANDER, ModEntities.MAGMA_SPIDER, ModEntities.FIRE_ELEMENTAL,
                    ModEntities.OBSIDIAN_GOLEM, ModEntities.FIRE_DRAKE)),
    ROTTING_BAYOU("rotting_bayou", List.of(Biomes.SWAMP, Biomes.MANGROVE_SWAMP),
            () -> List.of(ModEntities.CROCODILE, ModEntities.KAPPA, ModEntities.SWAMP_HAG, ModEntities.HYDRA,
                    ModEntities.WISP, ModEntities.MUSHROOM_BRUTE, ModEntities.ELECTRIC_EEL, ModEntities.FIREFLY)),
    ABYSSAL_SHORE("abyssal_shore", List.of(Biomes.SNOWY_BEACH, Biomes.STONY_SHORE),
            () -> List.of(ModEntities.SHARKMAN, ModEntities.KRAKEN, ModEntities.GIANT_CRAB, ModEntities.JELLYFISH,
                    ModEntities.TRITON, ModEntities.SEA_TURTLE)),
    STORM_PEAKS("storm_peaks", List.of(Biomes.WINDSWEPT_HILLS, Biomes.WINDSWEPT_GRAVELLY_HILLS, Biomes.WINDSWEPT_FOREST),
            () -> List.of(ModEntities.HARPY, ModEntities.WIND_ELEMENTAL, ModEntities.WYVERN, ModEntities.STORM_MAGE,
                    ModEntities.CYCLOPS, ModEntities.GRIFFIN, ModEntities.THUNDERBIRD)),
    JADE_VALLEY("jade_valley", List.of(Biomes.BAMBOO_JUNGLE, Biomes.CHERRY_GROVE),
            () -> List.of(ModEntities.TENGU, ModEntities.ONI, ModEntities.KITSUNE, ModEntities.CELESTIAL_DRAGON)),
    LEGEND_FOREST("legend_forest", List.of(Biomes.FOREST, Biomes.DAPPLED_FOREST),
            () -> List.of(ModEntities.GOBLIN, ModEntities.RUSTY_KNIGHT, ModEntities.TROLL, ModEntities.BOAR,
                    ModEntities.BEAR, ModEntities.SATYR, ModEntities.CENTAUR, ModEntities.MINOTAUR)),
    CURSED_BARRENS("cursed_barrens", List.of(Biomes.TAIGA, Biomes.OLD_GROWTH_PINE_TAIGA, Biomes.OLD_GROWTH_SPRUCE_TAIGA),
            () -> List.of(ModEntities.GHOUL, ModEntities.WRAITH, ModEntities.NECROMANCER, ModEntities.VAMPIRE,
                    ModEntities.LICH, ModEntities.SKELETON_KING, ModEntities.WEREWOLF)),
    /**
     * Shares DESERT with PHARAOH_DUNES, ERODED_BADLANDS with CLOCKWORK_WASTES and SAVANNA with
     * VOLCANIC_WASTES, so a vanilla parent key can belong to several themes and does not identify
     * one theme on its own.
     */
    METEOR_CRATER("meteor_crater", List.of(Biomes.DESERT, Biomes.ERODED_BADLANDS, Biomes.SAVANNA),
            () -> List.of(ModEntities.GREY_ALIEN, ModEntities.FLYING_SAUCER, ModEntities.VOID_CRAWLER,
                    ModEntities.ALIEN_OVERLORD)),
    FUNGAL_FOREST("fungal_forest", List.of(Biomes.DARK_FOREST, Biomes.OLD_GROWTH_SPRUCE_TAIGA, Biomes.OLD_GROWTH_PINE_TAIGA),
            () -> List.of(ModEntities.MUSHLING, ModEntities.SPORE_SHAMAN, ModEntities.GIANT_SLUG,
                    ModEntities.MUSHROOM_KING)),
    INFERNAL_WASTES("infernal_wastes", List.of(Biomes.BADLANDS),
            () -> List.of(ModEntities.IMP, ModEntities.HELLHOUND, ModEntities.HELLKNIGHT, ModEntities.DEMON_LORD)),
    CELESTIAL_MEADOWS("celestial_meadows", List.of(Biomes.PLAINS, Biomes.SUNFLOWER_PLAINS, Biomes.MEADOW),
            () -> List.of(ModEntities.CHERUB, ModEntities.GOLDEN_GUARDIAN, ModEntities.PEGASUS, ModEntities.SERAPH)),
    PIRATE_COVE("pirate_cove", List.of(Biomes.BEACH, Biomes.SPARSE_JUNGLE),
            () -> List.of(ModEntities.SKELETON_PIRATE, ModEntities.GIANT_PARROT, ModEntities.SIREN, ModEntities.GHOST_CAPTAIN)),
    CANDY_LAND("candy_land", List.of(Biomes.PLAINS),
            () -> List.of(ModEntities.GUMMY_BEAR, ModEntities.GINGERBREAD_MAN, ModEntities.COTTON_CANDY_CLOUD,
                    ModEntities.CANDY_KING)),
    /**
     * The only theme with an empty parent list, and the sole member of UNDERGROUND below.
     */
    DEEP_CAVERNS("deep_caverns", List.of(),
            () -> List.of(ModEntities.GIANT_MOLE, ModEntities.BLIND_CRAWLER, ModEntities.DARK_CRYSTAL_GOLEM,
                    ModEntities.COLOSSAL_WORM)),
    NORDIC_FJORDS("nordic_fjords", List.of(Biomes.TAIGA, Biomes.OLD_GROWTH_SPRUCE_TAIGA, Biomes.GROVE),
            () -> List.of(ModEntities.DRAUGR, ModEntities.BERSERKER, ModEntities.FROST_GIANT, ModEntities.JORMUNGANDR));

    public static final float CAVE_TEMPERATURE = 0.15F;

    public static final float CAVE_OFFSET = 0.28F;

    /** Themes that count as underground. */
    public static final List<ThemeBiome> UNDERGROUND = List.of(DEEP_CAVERNS);

    /**
     * Built from the constant's name in the constructor; every name differs, so each key is unique
     * and byKey can match on it with equals.
     */
    private final ResourceKey<Biome> key;
    private final List<ResourceKey<Biome>> parents;
    /**
     * A supplier rather than a list, so ModEntities is only read when mobs() is called; each get()
     * runs the lambda again and builds a new List.of result.
     */
    private final Supplier<List<EntityType<?>>> mobs;

    /**
     * The name becomes the path of the key through InfiniteVersus.id; the parent list is stored as
     * given.
     */
    ThemeBiome(String name, List<ResourceKey<Biome>> parents, Supplier<List<EntityType<?>>> mobs) {
        this.key = ResourceKey.create(Registries.BIOME, InfiniteVersus.id(name));
        this.parents = parents;
        this.mobs = mobs;
    }

    public ResourceKey<Biome> key() {
        return this.key;
    }

    public String id() {
        // Returns only the path of the key built in the constructor, without its namespace.
        return this.key.identifier().getPath();
    }

    public List<ResourceKey<Biome>> parents() {
        return this.parents;
    }

    public List<EntityType<?>> mobs() {
        // Runs the supplier on every call, so a loop over many themes builds one list per theme,
        // and each list reflects the ModEntities fields at the moment of the call.
        return this.mobs.get();
    }

    /** True for themes listed in UNDERGROUND. */
    public boolean underground() {
        // Enum constants are created before the UNDERGROUND field initializer runs, so the list
        // holds a real DEEP_CAVERNS and contains compares by identity.
        return UNDERGROUND.contains(this);
    }

    /** The theme biome a key belongs to, or null for a vanilla biome. */
    public static @Nullable ThemeBiome byKey(ResourceKey<Biome> key) {
        // values() hands back a fresh array on each call; the scan is linear and stops at the
        // first key that matches.
        for (ThemeBiome theme : values()) {
            if (theme.key.equals(key)) return theme;
        }
        // Any key not built by one of these constants gives null, vanilla biome keys included.
        return null;
    }

    /** The first theme biome whose mob list holds the type, or null. */
    public static @Nullable ThemeBiome homeOf(EntityType<?> type) {
        for (ThemeBiome theme : values()) {
            // Declaration order settles ties: a type listed by two themes resolves to the earlier
            // constant, and each theme scanned rebuilds its mob list through mobs().
            if (theme.mobs().contains(type)) return theme;
        }
        // Null when no theme lists the type, for example any vanilla entity type.
        return null;
    }
}
