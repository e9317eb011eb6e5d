/*
 * Sets up natural spawning for the roster fighters. It registers the spawn game rules, adds spawn
 * entries to overworld biome tags and keys, theme home biomes, Infinity dimension biomes and realm
 * biomes, and installs a placement predicate for each type. init() fills the static sets and maps
 * (CHANCE, NEUTRAL, UNDERGROUND, AQUATIC, HOME), which canSpawn, homeOf and habitats read later,
 * so it has to run before any of those give meaningful answers. For each spawn attempt, canSpawn
 * first checks the reason, the game rule, difficulty and light, then rolls against chance × rate ×
 * daylight factor, and finally applies the village and crowd caps. habitats walks the final biome
 * spawn pools on a running server and turns them into per-fighter biome shares, with fixed entries
 * for bosses.
 */
package com.calvivex.infiniteversus.registry;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.biome.ThemeBiome;
import com.calvivex.infiniteversus.entity.VersusMonster;
import com.calvivex.infiniteversus.fighter.FighterDefinition;
import com.calvivex.infiniteversus.fighter.FighterRoster;
import com.calvivex.infiniteversus.fighter.Rarity;
import com.calvivex.infiniteversus.game.MobHabitat;
import com.calvivex.infiniteversus.infinity.InfinityDimension;
import com.calvivex.infiniteversus.mixin.SpawnPlacementsInvoker;
import com.calvivex.infiniteversus.realm.Realm;
import com.calvivex.infiniteversus.realm.RealmBiomes;
import com.calvivex.infiniteversus.village.ThemeVillagers;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.fabricmc.fabric.api.gamerule.v1.GameRuleBuilder;
import net.fabricmc.fabric.api.tag.convention.v2.ConventionalBiomeTags;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.util.random.Weighted;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRuleCategory;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

import org.jspecify.annotations.Nullable;

/**
 * Where the fighters spawn naturally. Rarity drives the frequency: each spawn attempt is
 * scaled by a per-rarity game rule ({@code natural_spawn_rate_<rarity>}, 0–1000 percent) and
 * the global rate, weighted within its biome category, and capped around the nearest player.
 *
 * <ul>
 *   <li><b>Overworld</b>: {@link BiomeModifications} additions on biome tags and keys, plus the
 *       {@link ThemeBiome} home biomes.</li>
 *   <li><b>Infinity</b>: the theme mobs are added to the dimension biomes.</li>
 *   <li><b>Realms</b>: each realm mob is added to its realm's biomes.</li>
 * </ul>
 *
 * Hostile mobs follow the vanilla monster rules; by day they may still spawn on dark enough
 * spots at a reduced chance — {@link #canSpawn} carries the rule.
 */
public final class ModSpawns {

    // --- Game rules ---------------------------------------------------------------

    public static final GameRule<Boolean> NATURAL_SPAWNING = GameRuleBuilder
        .forBoolean(true)
        .category(GameRuleCategory.SPAWNING)
        .buildAndRegister(InfiniteVersus.id("natural_spawning"));

    /** Multiplier (in percent) of the natural cadence, all rarities taken together. */
    public static final GameRule<Integer> SPAWN_RATE = GameRuleBuilder
        .forInteger(100)
        .category(GameRuleCategory.SPAWNING)
        .range(0, 1000)
        .buildAndRegister(InfiniteVersus.id("natural_spawn_rate"));

    /** Cap of wild roster mobs around the nearest player beyond which natural spawns stop. */
    public static final GameRule<Integer> MAX_NEARBY = GameRuleBuilder
        .forInteger(8)
        .category(GameRuleCategory.SPAWNING)
        .range(0, 64)
        .buildAndRegister(InfiniteVersus.id("max_natural_mobs"));

    /** Aggro range game rule. */
    public static final GameRule<Integer> AGGRO_RANGE = GameRuleBuilder
        .forInteger(12)
        .category(GameRuleCategory.MOBS)
        .range(2, 64)
        .buildAndRegister(InfiniteVersus.id("aggro_range"));

    /** Radius (blocks, around the nearest player) of the crowd caps. */
    public static final int CROWD_RADIUS = 64;

    /** Rarities with their own spawn-rate game rule. */
    public static final List<Rarity> SPAWNING_RARITIES = List.of(
        Rarity.COMMON, Rarity.UNCOMMON, Rarity.RARE, Rarity.LEGENDARY, Rarity.MYTHIC, Rarity.SECRET);

    /** Cadence multiplier per rarity (%): 0 means "never spawns". */
    public static final Map<Rarity, GameRule<Integer>> RARITY_RATES = rarityRates();

    /**
     * Builds one integer game rule per entry of SPAWNING_RARITIES, default 100 and range 0–1000,
     * with the rarity id appended to the rule id. It runs during static initialisation, so the
     * rules are registered when the class is first loaded. Static fields initialise in textual
     * order, so SPAWNING_RARITIES must stay declared above RARITY_RATES or this loop would see
     * null.
     */
    private static Map<Rarity, GameRule<Integer>> rarityRates() {
        var rules = new EnumMap<Rarity, GameRule<Integer>>(Rarity.class);
        // A rarity missing from SPAWNING_RARITIES gets no rule, and rate() then treats its mobs as
        // rate 0.
        for (Rarity rarity : SPAWNING_RARITIES) {
            rules.put(rarity, GameRuleBuilder
                .forInteger(100)
                .category(GameRuleCategory.SPAWNING)
                .range(0, 1000)
                .buildAndRegister(InfiniteVersus.id("natural_spawn_rate_" + rarity.id())));
        }
        return rules;
    }

    /** Live cadence multiplier for a type: its rarity's game rule times the global rate; 0 = the mob never spawns. */
    public static float rate(ServerLevel world, EntityType<?> type) {
        // rarityOf throws for a type that is not in the roster, so this only works for roster
        // mobs. A rarity without a rule gives a null lookup here.
        var rarityRule = RARITY_RATES.get(rarityOf(type));
        // A null rule means factor 0, so the whole product is 0 and canSpawn's roll always fails.
        float rarity = rarityRule == null
            ? 0f : world.getGameRules().get(rarityRule) / 100f;
        // Both game rules are divided as floats, so nothing is truncated. Example: global 200 and
        // rarity rule 50 give 2.0 × 0.5 = 1.0. The product can go above 1, up to 10 × 10 = 100 at
        // both maxima, which makes the roll easier to pass.
        return world.getGameRules().get(SPAWN_RATE) / 100f * rarity;
    }

    /** Base spawn chance of a type, boosted (capped at 1) in its home biome. */
    public static float baseChance(EntityType<?> type, boolean home) {
        // Public view of chance(): home should be true when the position's biome is the type's
        // HOME key, which triples the rarity chance up to a ceiling of 1.
        return chance(type, home);
    }

    /** Base spawn chance per registered type, set from its rarity. */
    private static final Map<EntityType<?>, Float> CHANCE = new HashMap<>();

    /** Chance factor for monsters spawning by daylight. */
    public static final float DAYLIGHT_FACTOR = 0.5f;

    /** Sky light subtracted when testing daytime spots against the night light test. */
    private static final int NIGHT_SKY_DARKEN = 11;

    /** Spawning chance multiplier in own biome. */
    public static final int HOME_BOOST = 3;

    /** Types registered as neutral (creature category). */
    private static final Set<EntityType<?>> NEUTRAL = new HashSet<>();

    /** Neutrals that may spawn without light (burrowers). */
    private static final Set<EntityType<?>> UNDERGROUND = new HashSet<>();

    /** Types placed in water (OCEAN_FLOOR heightmap). */
    private static final Set<EntityType<?>> AQUATIC = new HashSet<>();

    /**
     * NEUTRAL is filled only by add() with dayTime true, that is through neutral(). Before init,
     * and for any type only reached through themes or realms, this returns false and the type is
     * treated as a monster.
     */
    public static boolean isNeutral(EntityType<?> type) {
        return NEUTRAL.contains(type);
    }

    /**
     * Order inside init matters. The hostile and neutral calls must come before the theme and
     * Infinity loops, because those loops read isNeutral to pick CREATURE or MONSTER. AQUATIC
     * entries must be added before the realm calls for the same types.
     */
    public static void init() {
        // === Overworld — hostiles ====================================================
        hostile(ModEntities.GOBLIN, ConventionalBiomeTags.IS_FOREST, ConventionalBiomeTags.IS_PLAINS, ConventionalBiomeTags.IS_TAIGA);
        // Arguments may mix conventional tags and vanilla biome keys; selector() tells them apart
        // with instanceof TagKey and ORs them together. A biome matching several of them still
        // gets a single entry from this call.
        hostile(ModEntities.MUSHROOM_BRUTE, ConventionalBiomeTags.IS_MUSHROOM, Biomes.DARK_FOREST, ConventionalBiomeTags.IS_SWAMP);
        hostile(ModEntities.FROST_ZOMBIE, ConventionalBiomeTags.IS_SNOWY, ConventionalBiomeTags.IS_ICY);
        hostile(ModEntities.HARPY, ConventionalBiomeTags.IS_MOUNTAIN, ConventionalBiomeTags.IS_WINDSWEPT);
        hostile(ModEntities.WISP, ConventionalBiomeTags.IS_SWAMP, Biomes.DARK_FOREST, Biomes.PALE_GARDEN);
        hostile(ModEntities.RAPTOR, ConventionalBiomeTags.IS_JUNGLE);
        hostile(ModEntities.GHOUL, ConventionalBiomeTags.IS_PLAINS, ConventionalBiomeTags.IS_FOREST, ConventionalBiomeTags.IS_TAIGA, ConventionalBiomeTags.IS_SPOOKY);
        hostile(ModEntities.MUMMY, ConventionalBiomeTags.IS_DESERT);
        hostile(ModEntities.CROCODILE, ConventionalBiomeTags.IS_SWAMP, ConventionalBiomeTags.IS_RIVER);
        hostile(ModEntities.SOLDIER_ANT, ConventionalBiomeTags.IS_SAVANNA, ConventionalBiomeTags.IS_BADLANDS, ConventionalBiomeTags.IS_PLAINS);
        hostile(ModEntities.GIANT_WASP, ConventionalBiomeTags.IS_FLORAL, ConventionalBiomeTags.IS_JUNGLE, Biomes.MEADOW);
        hostile(ModEntities.KAPPA, ConventionalBiomeTags.IS_RIVER, ConventionalBiomeTags.IS_SWAMP);
        // Nether biome keys are accepted like overworld ones, because the selector matches by
        // biome key or tag and not by dimension.
        hostile(ModEntities.SALAMANDER, ConventionalBiomeTags.IS_BADLANDS, Biomes.NETHER_WASTES, Biomes.BASALT_DELTAS);
        hostile(ModEntities.RUSTY_KNIGHT, ConventionalBiomeTags.IS_PLAINS, ConventionalBiomeTags.IS_FOREST, ConventionalBiomeTags.IS_TAIGA);
        hostile(ModEntities.MAGMA_SPIDER, Biomes.NETHER_WASTES, Biomes.BASALT_DELTAS);
        hostile(ModEntities.SCORPION, ConventionalBiomeTags.IS_DESERT, ConventionalBiomeTags.IS_BADLANDS);
        hostile(ModEntities.WIND_ELEMENTAL, ConventionalBiomeTags.IS_WINDSWEPT, ConventionalBiomeTags.IS_MOUNTAIN_PEAK);
        hostile(ModEntities.SWAMP_HAG, ConventionalBiomeTags.IS_SWAMP);
        hostile(ModEntities.PTERODACTYL, ConventionalBiomeTags.IS_JUNGLE, ConventionalBiomeTags.IS_PLATEAU);
        hostile(ModEntities.WRAITH, Biomes.DARK_FOREST, Biomes.PALE_GARDEN, Biomes.SOUL_SAND_VALLEY);
        hostile(ModEntities.SHARKMAN, ConventionalBiomeTags.IS_BEACH, ConventionalBiomeTags.IS_STONY_SHORES);
        hostile(ModEntities.MANTIS, ConventionalBiomeTags.IS_JUNGLE, ConventionalBiomeTags.IS_FLOWER_FOREST);
        hostile(ModEntities.TROLL, ConventionalBiomeTags.IS_TAIGA, ConventionalBiomeTags.IS_WINDSWEPT, ConventionalBiomeTags.IS_MOUNTAIN_SLOPE);
        hostile(ModEntities.TENGU, Biomes.CHERRY_GROVE, Biomes.BAMBOO_JUNGLE, ConventionalBiomeTags.IS_MOUNTAIN_SLOPE);
        hostile(ModEntities.WYVERN, ConventionalBiomeTags.IS_MOUNTAIN, ConventionalBiomeTags.IS_WINDSWEPT);
        hostile(ModEntities.STORM_MAGE, ConventionalBiomeTags.IS_WINDSWEPT, ConventionalBiomeTags.IS_PLAINS, ConventionalBiomeTags.IS_HILL);
        hostile(ModEntities.CRYSTAL_CREEPER, Biomes.DRIPSTONE_CAVES, Biomes.ICE_SPIKES, Biomes.FROZEN_PEAKS);
        hostile(ModEntities.GORGON, ConventionalBiomeTags.IS_DESERT, ConventionalBiomeTags.IS_BADLANDS);
        hostile(ModEntities.FIRE_ELEMENTAL, Biomes.NETHER_WASTES, Biomes.BASALT_DELTAS, Biomes.CRIMSON_FOREST);
        hostile(ModEntities.ICE_ELEMENTAL, Biomes.ICE_SPIKES, Biomes.FROZEN_PEAKS, Biomes.SNOWY_SLOPES);
        hostile(ModEntities.SABERTOOTH, ConventionalBiomeTags.IS_SNOWY, Biomes.GROVE);
        hostile(ModEntities.WEREWOLF, ConventionalBiomeTags.IS_FOREST, ConventionalBiomeTags.IS_TAIGA, Biomes.DARK_FOREST);
        hostile(ModEntities.CENTIPEDE, ConventionalBiomeTags.IS_JUNGLE, Biomes.LUSH_CAVES, ConventionalBiomeTags.IS_SWAMP);
        hostile(ModEntities.BASILISK, ConventionalBiomeTags.IS_DESERT, ConventionalBiomeTags.IS_BADLANDS);
        hostile(ModEntities.MINOTAUR, ConventionalBiomeTags.IS_SAVANNA, ConventionalBiomeTags.IS_BADLANDS);
        hostile(ModEntities.CYCLOPS, ConventionalBiomeTags.IS_MOUNTAIN, ConventionalBiomeTags.IS_WINDSWEPT);
        hostile(ModEntities.NECROMANCER, Biomes.DARK_FOREST, ConventionalBiomeTags.IS_SWAMP, Biomes.DEEP_DARK);
        hostile(ModEntities.VAMPIRE, Biomes.DARK_FOREST, Biomes.PALE_GARDEN, ConventionalBiomeTags.IS_TAIGA);
        hostile(ModEntities.ANT_QUEEN, ConventionalBiomeTags.IS_SAVANNA, ConventionalBiomeTags.IS_BADLANDS);
        hostile(ModEntities.ONI, Biomes.CHERRY_GROVE, Biomes.BAMBOO_JUNGLE, ConventionalBiomeTags.IS_MOUNTAIN_SLOPE);
        hostile(ModEntities.OBSIDIAN_GOLEM, Biomes.BASALT_DELTAS, Biomes.NETHER_WASTES);
        hostile(ModEntities.TREX, ConventionalBiomeTags.IS_JUNGLE);
        hostile(ModEntities.LICH, Biomes.SOUL_SAND_VALLEY, Biomes.DEEP_DARK, Biomes.FROZEN_PEAKS);
        hostile(ModEntities.KRAKEN, ConventionalBiomeTags.IS_BEACH, ConventionalBiomeTags.IS_STONY_SHORES);
        hostile(ModEntities.ANUBIS, ConventionalBiomeTags.IS_DESERT);
        hostile(ModEntities.FIRE_DRAKE, Biomes.BASALT_DELTAS, Biomes.CRIMSON_FOREST, ConventionalBiomeTags.IS_BADLANDS);
        hostile(ModEntities.SKELETON_KING, Biomes.SOUL_SAND_VALLEY, Biomes.DEEP_DARK, Biomes.DARK_FOREST);
        hostile(ModEntities.HYDRA, ConventionalBiomeTags.IS_SWAMP);
        hostile(ModEntities.FENRIR, ConventionalBiomeTags.IS_SNOWY, Biomes.GROVE, Biomes.FROZEN_PEAKS);
        hostile(ModEntities.PIXIE, ConventionalBiomeTags.IS_FOREST, Biomes.DARK_FOREST);
        hostile(ModEntities.CARNIVOROUS_PLANT, ConventionalBiomeTags.IS_JUNGLE, ConventionalBiomeTags.IS_SWAMP, Biomes.LUSH_CAVES);
        hostile(ModEntities.EARTH_ELEMENTAL, ConventionalBiomeTags.IS_MOUNTAIN, Biomes.STONY_PEAKS, Biomes.DRIPSTONE_CAVES);
        hostile(ModEntities.MUD_GOLEM, ConventionalBiomeTags.IS_SWAMP, ConventionalBiomeTags.IS_RIVER);
        hostile(ModEntities.WATER_ELEMENTAL, ConventionalBiomeTags.IS_RIVER, ConventionalBiomeTags.IS_BEACH, ConventionalBiomeTags.IS_SWAMP);
        hostile(ModEntities.SAND_GOLEM, ConventionalBiomeTags.IS_DESERT, ConventionalBiomeTags.IS_BADLANDS);
        hostile(ModEntities.LIGHTNING_ELEMENTAL, ConventionalBiomeTags.IS_WINDSWEPT, ConventionalBiomeTags.IS_MOUNTAIN_PEAK, ConventionalBiomeTags.IS_PLATEAU);
        hostile(ModEntities.LAVA_GOLEM, Biomes.BASALT_DELTAS, Biomes.NETHER_WASTES, Biomes.CRIMSON_FOREST);
        hostile(ModEntities.STONE_TITAN, ConventionalBiomeTags.IS_MOUNTAIN_PEAK, Biomes.STONY_PEAKS, Biomes.JAGGED_PEAKS);
        hostile(ModEntities.SCARECROW, ConventionalBiomeTags.IS_PLAINS, Biomes.SUNFLOWER_PLAINS);
        hostile(ModEntities.CURSED_PUMPKIN, ConventionalBiomeTags.IS_PLAINS, ConventionalBiomeTags.IS_FOREST, Biomes.DARK_FOREST);
        hostile(ModEntities.BANSHEE, Biomes.DARK_FOREST, Biomes.PALE_GARDEN, ConventionalBiomeTags.IS_SWAMP);
        hostile(ModEntities.GIANT_BAT, Biomes.DRIPSTONE_CAVES, Biomes.LUSH_CAVES, Biomes.DARK_FOREST, Biomes.DEEP_DARK);
        hostile(ModEntities.HAUNTED_DOLL, Biomes.PALE_GARDEN, Biomes.DARK_FOREST);
        hostile(ModEntities.HEADLESS_HORSEMAN, ConventionalBiomeTags.IS_PLAINS, Biomes.DARK_FOREST, Biomes.PALE_GARDEN);
        hostile(ModEntities.PUMPKIN_KING, Biomes.DARK_FOREST, Biomes.PALE_GARDEN, ConventionalBiomeTags.IS_PLAINS);
        hostile(ModEntities.GRIM_REAPER, Biomes.SOUL_SAND_VALLEY, Biomes.DEEP_DARK, Biomes.PALE_GARDEN);
        hostile(ModEntities.CLOCKWORK_SOLDIER, ConventionalBiomeTags.IS_BADLANDS, ConventionalBiomeTags.IS_SAVANNA, Biomes.DRIPSTONE_CAVES);
        hostile(ModEntities.MECH_SPIDER, Biomes.DRIPSTONE_CAVES, ConventionalBiomeTags.IS_BADLANDS, ConventionalBiomeTags.IS_WINDSWEPT);
        hostile(ModEntities.STEAM_DRONE, ConventionalBiomeTags.IS_WINDSWEPT, ConventionalBiomeTags.IS_BADLANDS, ConventionalBiomeTags.IS_PLATEAU);
        hostile(ModEntities.STEAM_GOLEM, ConventionalBiomeTags.IS_BADLANDS, ConventionalBiomeTags.IS_SAVANNA);
        hostile(ModEntities.MAD_CLOCKMAKER, ConventionalBiomeTags.IS_BADLANDS, ConventionalBiomeTags.IS_WINDSWEPT, Biomes.DARK_FOREST);
        hostile(ModEntities.STEAM_TANK, ConventionalBiomeTags.IS_BADLANDS, ConventionalBiomeTags.IS_SAVANNA);
        hostile(ModEntities.MECH_COLOSSUS, ConventionalBiomeTags.IS_BADLANDS, ConventionalBiomeTags.IS_MOUNTAIN_PEAK);
        hostile(ModEntities.GREY_ALIEN, ConventionalBiomeTags.IS_DESERT, ConventionalBiomeTags.IS_BADLANDS, ConventionalBiomeTags.IS_PLAINS);
        hostile(ModEntities.FLYING_SAUCER, ConventionalBiomeTags.IS_DESERT, ConventionalBiomeTags.IS_PLAINS, ConventionalBiomeTags.IS_BADLANDS);
        // End biome keys work the same way here; the biome set decides where the entry lands.
        hostile(ModEntities.VOID_CRAWLER, Biomes.DEEP_DARK, Biomes.END_HIGHLANDS, Biomes.END_MIDLANDS);
        hostile(ModEntities.ALIEN_OVERLORD, ConventionalBiomeTags.IS_DESERT, Biomes.END_HIGHLANDS);
        hostile(ModEntities.SPORE_SHAMAN, ConventionalBiomeTags.IS_MUSHROOM, Biomes.DARK_FOREST, ConventionalBiomeTags.IS_SWAMP);
        hostile(ModEntities.GIANT_SLUG, ConventionalBiomeTags.IS_SWAMP, Biomes.LUSH_CAVES, Biomes.DARK_FOREST);
        hostile(ModEntities.MUSHROOM_KING, ConventionalBiomeTags.IS_MUSHROOM, Biomes.DARK_FOREST);
        hostile(ModEntities.IMP, Biomes.NETHER_WASTES, Biomes.CRIMSON_FOREST, ConventionalBiomeTags.IS_BADLANDS);
        hostile(ModEntities.HELLHOUND, Biomes.NETHER_WASTES, Biomes.SOUL_SAND_VALLEY, Biomes.CRIMSON_FOREST);
        hostile(ModEntities.HELLKNIGHT, Biomes.NETHER_WASTES, Biomes.CRIMSON_FOREST, Biomes.BASALT_DELTAS);
        hostile(ModEntities.DEMON_LORD, Biomes.NETHER_WASTES, Biomes.SOUL_SAND_VALLEY);
        hostile(ModEntities.GOLDEN_GUARDIAN, Biomes.MEADOW, ConventionalBiomeTags.IS_PLAINS, ConventionalBiomeTags.IS_MOUNTAIN_PEAK);
        hostile(ModEntities.SERAPH, ConventionalBiomeTags.IS_MOUNTAIN_PEAK, Biomes.MEADOW);
        hostile(ModEntities.SKELETON_PIRATE, ConventionalBiomeTags.IS_BEACH, ConventionalBiomeTags.IS_STONY_SHORES, Biomes.MANGROVE_SWAMP);
        hostile(ModEntities.SIREN, ConventionalBiomeTags.IS_BEACH, ConventionalBiomeTags.IS_RIVER);
        hostile(ModEntities.GHOST_CAPTAIN, ConventionalBiomeTags.IS_BEACH, ConventionalBiomeTags.IS_STONY_SHORES);
        hostile(ModEntities.GINGERBREAD_MAN, ConventionalBiomeTags.IS_SNOWY, ConventionalBiomeTags.IS_PLAINS);
        hostile(ModEntities.COTTON_CANDY_CLOUD, Biomes.CHERRY_GROVE, Biomes.MEADOW, ConventionalBiomeTags.IS_FLORAL);
        hostile(ModEntities.CANDY_KING, Biomes.CHERRY_GROVE, ConventionalBiomeTags.IS_FLORAL);
        hostile(ModEntities.BLIND_CRAWLER, Biomes.DRIPSTONE_CAVES, Biomes.DEEP_DARK, Biomes.LUSH_CAVES);
        hostile(ModEntities.DARK_CRYSTAL_GOLEM, Biomes.DRIPSTONE_CAVES, Biomes.DEEP_DARK);
        hostile(ModEntities.COLOSSAL_WORM, Biomes.DEEP_DARK, Biomes.DRIPSTONE_CAVES, ConventionalBiomeTags.IS_DESERT);
        hostile(ModEntities.DRAUGR, ConventionalBiomeTags.IS_TAIGA, ConventionalBiomeTags.IS_SNOWY, Biomes.GROVE);
        hostile(ModEntities.BERSERKER, ConventionalBiomeTags.IS_TAIGA, Biomes.GROVE, ConventionalBiomeTags.IS_SNOWY);
        hostile(ModEntities.FROST_GIANT, Biomes.FROZEN_PEAKS, Biomes.SNOWY_SLOPES, Biomes.JAGGED_PEAKS, Biomes.ICE_SPIKES);
        hostile(ModEntities.JORMUNGANDR, Biomes.SNOWY_BEACH, Biomes.STONY_SHORE, Biomes.FROZEN_PEAKS);

        // === Overworld — neutrals ====================================================
        neutral(ModEntities.BOAR, ConventionalBiomeTags.IS_FOREST, ConventionalBiomeTags.IS_TAIGA);
        // Neutrals go through add() with dayTime true. They land in the CREATURE bucket with the
        // smaller daytime weights, are recorded in NEUTRAL, and later need a lit spot in canSpawn.
        neutral(ModEntities.SATYR, ConventionalBiomeTags.IS_FOREST, ConventionalBiomeTags.IS_FLORAL, Biomes.MEADOW);
        neutral(ModEntities.GIANT_CRAB, ConventionalBiomeTags.IS_BEACH, ConventionalBiomeTags.IS_STONY_SHORES);
        neutral(ModEntities.JELLYFISH, ConventionalBiomeTags.IS_BEACH);
        neutral(ModEntities.TRITON, ConventionalBiomeTags.IS_BEACH, ConventionalBiomeTags.IS_RIVER);
        neutral(ModEntities.FIREFLY, ConventionalBiomeTags.IS_SWAMP, ConventionalBiomeTags.IS_FOREST, ConventionalBiomeTags.IS_PLAINS);
        neutral(ModEntities.CENTAUR, ConventionalBiomeTags.IS_PLAINS, ConventionalBiomeTags.IS_SAVANNA, Biomes.MEADOW);
        neutral(ModEntities.BEAR, ConventionalBiomeTags.IS_TAIGA, ConventionalBiomeTags.IS_FOREST);
        neutral(ModEntities.ELECTRIC_EEL, ConventionalBiomeTags.IS_RIVER, ConventionalBiomeTags.IS_SWAMP);
        neutral(ModEntities.RHINO_BEETLE, ConventionalBiomeTags.IS_JUNGLE, ConventionalBiomeTags.IS_SAVANNA);
        neutral(ModEntities.GORILLA, ConventionalBiomeTags.IS_JUNGLE);
        neutral(ModEntities.SEA_TURTLE, ConventionalBiomeTags.IS_BEACH);
        neutral(ModEntities.KITSUNE, Biomes.CHERRY_GROVE, ConventionalBiomeTags.IS_TAIGA);
        neutral(ModEntities.SPHINX, ConventionalBiomeTags.IS_DESERT);
        neutral(ModEntities.GRIFFIN, ConventionalBiomeTags.IS_MOUNTAIN, Biomes.MEADOW);
        neutral(ModEntities.RHINO, ConventionalBiomeTags.IS_SAVANNA);
        neutral(ModEntities.VALKYRIE, Biomes.SNOWY_SLOPES, Biomes.FROZEN_PEAKS, Biomes.GROVE);
        neutral(ModEntities.THUNDERBIRD, ConventionalBiomeTags.IS_WINDSWEPT, ConventionalBiomeTags.IS_MOUNTAIN_PEAK);
        neutral(ModEntities.MAMMOTH, ConventionalBiomeTags.IS_SNOWY_PLAINS, ConventionalBiomeTags.IS_SNOWY);
        neutral(ModEntities.PHOENIX, ConventionalBiomeTags.IS_BADLANDS, ConventionalBiomeTags.IS_DESERT);
        neutral(ModEntities.CELESTIAL_DRAGON, Biomes.BAMBOO_JUNGLE, Biomes.CHERRY_GROVE, ConventionalBiomeTags.IS_MOUNTAIN_PEAK);
        neutral(ModEntities.FAIRY, ConventionalBiomeTags.IS_FLORAL, Biomes.MEADOW, Biomes.CHERRY_GROVE);
        neutral(ModEntities.DRYAD, ConventionalBiomeTags.IS_FOREST, Biomes.OLD_GROWTH_BIRCH_FOREST);
        neutral(ModEntities.GIANT_OWL, ConventionalBiomeTags.IS_TAIGA, Biomes.DARK_FOREST, Biomes.OLD_GROWTH_SPRUCE_TAIGA);
        neutral(ModEntities.SPIRIT_STAG, ConventionalBiomeTags.IS_FOREST, ConventionalBiomeTags.IS_FLORAL);
        neutral(ModEntities.UNICORN, Biomes.MEADOW, ConventionalBiomeTags.IS_FLORAL, Biomes.CHERRY_GROVE);
        neutral(ModEntities.FAIRY_QUEEN, ConventionalBiomeTags.IS_FLORAL, Biomes.CHERRY_GROVE);
        neutral(ModEntities.MUSHLING, ConventionalBiomeTags.IS_MUSHROOM, Biomes.DARK_FOREST);
        neutral(ModEntities.CHERUB, Biomes.MEADOW, Biomes.SUNFLOWER_PLAINS, Biomes.CHERRY_GROVE);
        neutral(ModEntities.PEGASUS, Biomes.MEADOW, ConventionalBiomeTags.IS_PLAINS, ConventionalBiomeTags.IS_MOUNTAIN_PEAK);
        neutral(ModEntities.GIANT_PARROT, ConventionalBiomeTags.IS_JUNGLE, ConventionalBiomeTags.IS_BEACH);
        neutral(ModEntities.GUMMY_BEAR, Biomes.CHERRY_GROVE, ConventionalBiomeTags.IS_FLORAL, ConventionalBiomeTags.IS_PLAINS);

        // === Overworld — underground (natural burrower only) =========================
        neutral(ModEntities.GIANT_MOLE, Biomes.DRIPSTONE_CAVES, Biomes.LUSH_CAVES);
        // Unlike AQUATIC, this set is read only at spawn time by canSpawn, so adding it after the
        // neutral() call is enough. It lets the mole skip the brightness check that other neutrals
        // need.
        UNDERGROUND.add(ModEntities.GIANT_MOLE);

        // === Home biomes — each theme biome hosts its mobs ===========================
        for (ThemeBiome theme : ThemeBiome.values()) {
            // Every mob of every theme is added to that theme's own biome with the home weight, on
            // top of any tag or key entries it already got above.
            for (EntityType<?> type : theme.mobs()) {
                // Throws if a theme lists a mob that is not in the roster, which stops init.
                var rarity = rarityOf(type);
                // Only correct because all neutral() calls have already run. A theme mob never
                // passed to neutral() is added as MONSTER.
                var neutral = isNeutral(type);
                // HOME holds one biome per type. A type listed by several themes keeps the last
                // theme iterated, and a later realm() call for the same type would overwrite it
                // again.
                HOME.put(type, theme.key());
                // No CHANCE entry is written here, so a type reached only through this loop falls
                // back to chance 1 in chance(), and habitats uses rate factor 1 for it.
                BiomeModifications.addSpawn(
                    BiomeSelectors.includeByKey(theme.key()),
                    neutral ? MobCategory.CREATURE : MobCategory.MONSTER, type,
                    homeWeight(rarity), 1, maxGroup(rarity)
                );
            }
        }

        // === Infinity — theme mobs on the dimension biomes ===========================
        infinity(InfinityDimension.ASTRAL_MEADOWS,
            ThemeBiome.CELESTIAL_MEADOWS, ThemeBiome.FAIRY_WOODS, ThemeBiome.METEOR_CRATER
        );
        // Each dimension biome receives the mobs of the listed themes. The same theme can be
        // passed to several dimensions and is then added to each of them.
        infinity(InfinityDimension.CRYSTAL_EXPANSE,
            ThemeBiome.ELEMENTAL_LANDS, ThemeBiome.DEEP_CAVERNS, ThemeBiome.STORM_PEAKS
        );
        infinity(InfinityDimension.VOID_WASTES,
            ThemeBiome.HAUNTED_HOLLOW, ThemeBiome.CURSED_BARRENS, ThemeBiome.INFERNAL_WASTES
        );
        // The shattered realms host every theme.
        infinity(InfinityDimension.SHATTERED_REALMS, ThemeBiome.values());

        // === Realms — the ambient roster, each on its own biomes =====================
        realm(ModEntities.LIVING_HOURGLASS, RealmBiomes.of(Realm.CHRONOSPHERE, "time_sands"),
            RealmBiomes.of(Realm.CHRONOSPHERE, "stilled_oasis"), RealmBiomes.of(Realm.CHRONOSPHERE, "gear_plains"));
        // The first biome passed is recorded as home, so gear_plains is home for this mob while
        // time_sands only gets the normal weight.
        realm(ModEntities.TIME_ECHO, RealmBiomes.of(Realm.CHRONOSPHERE, "gear_plains"), RealmBiomes.of(Realm.CHRONOSPHERE, "time_sands"));
        realm(ModEntities.DREAM_SHEEP, RealmBiomes.of(Realm.ONIRIA, "cloud_isles"), RealmBiomes.of(Realm.ONIRIA, "cotton_woods"), RealmBiomes.of(Realm.ONIRIA, "starfield"));
        realm(ModEntities.NIGHTMARE, RealmBiomes.of(Realm.ONIRIA, "starfield"), RealmBiomes.of(Realm.ONIRIA, "cotton_woods"));
        // Abyss mobs spawn in water.
        AQUATIC.add(ModEntities.LANTERN_ANGLER);
        AQUATIC.add(ModEntities.ABYSSAL_SIREN);
        // Both AQUATIC entries above must already be in place. add() reads the set once, at
        // registration, to choose IN_WATER placement on the OCEAN_FLOOR heightmap; if they were
        // added later, ground placement would be registered instead.
        realm(ModEntities.LANTERN_ANGLER, RealmBiomes.of(Realm.ABYSS, "luminous_trench"), RealmBiomes.of(Realm.ABYSS, "kelp_depths"));
        realm(ModEntities.ABYSSAL_SIREN, RealmBiomes.of(Realm.ABYSS, "kelp_depths"), RealmBiomes.of(Realm.ABYSS, "coral_atolls"), RealmBiomes.of(Realm.ABYSS, "luminous_trench"));
        realm(ModEntities.ANIMATED_ANVIL, RealmBiomes.of(Realm.FORGE, "anvil_fields"), RealmBiomes.of(Realm.FORGE, "basalt_plains"));
        realm(ModEntities.FORGE_SALAMANDER, RealmBiomes.of(Realm.FORGE, "molten_rivers"), RealmBiomes.of(Realm.FORGE, "basalt_plains"));
        realm(ModEntities.SYLVAN_STAG, RealmBiomes.of(Realm.WORLDTREE, "root_lands"), RealmBiomes.of(Realm.WORLDTREE, "firefly_glades"));
        realm(ModEntities.SPORELING, RealmBiomes.of(Realm.WORLDTREE, "canopy"), RealmBiomes.of(Realm.WORLDTREE, "root_lands"));
        realm(ModEntities.MIRROR_SHARD, RealmBiomes.of(Realm.MIRROR, "shard_fields"), RealmBiomes.of(Realm.MIRROR, "glass_plains"));
        realm(ModEntities.GLASS_PUPPET, RealmBiomes.of(Realm.MIRROR, "glass_plains"), RealmBiomes.of(Realm.MIRROR, "still_lakes"));
        realm(ModEntities.LIVING_AURORA, RealmBiomes.of(Realm.HIEMAL, "aurora_tundra"), RealmBiomes.of(Realm.HIEMAL, "frozen_lakes"));
        realm(ModEntities.BLACK_ICE_SENTINEL, RealmBiomes.of(Realm.HIEMAL, "ink_glaciers"), RealmBiomes.of(Realm.HIEMAL, "aurora_tundra"));
        realm(ModEntities.SOUL_LANTERN, RealmBiomes.of(Realm.NECROPOLIS, "soul_river"), RealmBiomes.of(Realm.NECROPOLIS, "mist_moors"));
        realm(ModEntities.FERRYMAN, RealmBiomes.of(Realm.NECROPOLIS, "statue_fields"), RealmBiomes.of(Realm.NECROPOLIS, "soul_river"));
        realm(ModEntities.THUNDER_RAY, RealmBiomes.of(Realm.TEMPEST, "storm_isles"), RealmBiomes.of(Realm.TEMPEST, "copper_crags"));
        realm(ModEntities.WIND_DJINN, RealmBiomes.of(Realm.TEMPEST, "gale_steppe"), RealmBiomes.of(Realm.TEMPEST, "storm_isles"));
        realm(ModEntities.SKETCH, RealmBiomes.of(Realm.ATELIER, "blueprint_plains"), RealmBiomes.of(Realm.ATELIER, "drifting_fragments"));
        // Realm mobs all go through add() as hostiles, so they use monster weights, CHANCE from
        // their rarity and the canSpawn predicate.
        realm(ModEntities.ERASER, RealmBiomes.of(Realm.ATELIER, "wireframe_wastes"), RealmBiomes.of(Realm.ATELIER, "blueprint_plains"));
    }

    /**
     * Registers a realm mob as hostile on its biomes. The first biome is its home
     * (×{@link #HOME_BOOST}).
     */
    @SafeVarargs
    private static void realm(EntityType<? extends VersusMonster> type, ResourceKey<Biome>... biomes) {
        // biomes[0] throws ArrayIndexOutOfBoundsException if no biome is given. HOME is written
        // before add(), so the home boost applies from the first spawn.
        HOME.put(type, biomes[0]);
        // The cast hands the array to add() as its varargs array, so each key becomes its own
        // selector entry. dayTime false makes the mob a MONSTER.
        add(type, false, (Object[]) biomes);
    }

    /** Adds the mobs of the given themes to a dimension biome, with their home weights. */
    private static void infinity(ResourceKey<Biome> biome, ThemeBiome... themes) {
        // Unlike the home loop, this touches neither HOME nor CHANCE. The boost in chance()
        // therefore only applies here if the dimension biome key happens to be the type's recorded
        // home.
        for (ThemeBiome theme : themes) {
            // The neutral flag read below depends on the neutral() calls having already run in
            // init.
            for (EntityType<?> type : theme.mobs()) {
                var rarity = rarityOf(type);
                BiomeModifications.addSpawn(
                    BiomeSelectors.includeByKey(biome),
                    isNeutral(type) ? MobCategory.CREATURE : MobCategory.MONSTER, type,
                    homeWeight(rarity), 1, maxGroup(rarity)
                );
            }
        }
    }

    /** Home biome of each type, where its spawn chance is boosted. */
    private static final Map<EntityType<?>, ResourceKey<Biome>> HOME = new HashMap<>();

    /** The biome a roster mob calls home. */
    public static @Nullable ResourceKey<Biome> homeOf(EntityType<?> type) {
        // Returns null for types never registered through the theme loop or realm(), which also
        // means they get no home boost.
        return HOME.get(type);
    }

    /**
     * Hostiles register with dayTime false: MONSTER category, night weights, and vanilla monster
     * rules in canSpawn.
     */
    private static void hostile(EntityType<? extends VersusMonster> type, Object... biomes) {
        add(type, false, biomes);
    }

    /**
     * Neutrals register with dayTime true, so they are also added to NEUTRAL and spawn as
     * CREATURE.
     */
    private static void neutral(EntityType<? extends VersusMonster> type, Object... biomes) {
        add(type, true, biomes);
    }

    /**
     * Records the type's rarity chance, adds its weighted spawn entry to every matching biome, and
     * registers canSpawn as its placement predicate. A type passed twice overwrites its CHANCE
     * value and gets a second spawn entry.
     */
    private static <T extends VersusMonster> void add(
        EntityType<T> type, boolean dayTime, Object... biomes
    ) {
        // Throws for a type outside the roster before any state is touched.
        var rarity = rarityOf(type);
        if (dayTime) NEUTRAL.add(type);
        // CHANCE falls as rarity rises. The default branch, 0.04, covers SECRET and any rarity not
        // listed.
        CHANCE.put(type, switch (rarity) {
            case COMMON -> 1f;
            case UNCOMMON -> 0.8f;
            case RARE -> 0.6f;
            case LEGENDARY -> 0.2f;
            case MYTHIC -> 0.1f;
            default -> 0.04f;
        });

        // Minimum group size is always 1. The weight comes from weight() and competes with every
        // other entry in the biome's bucket for that category.
        BiomeModifications.addSpawn(
            selector(biomes), dayTime ? MobCategory.CREATURE : MobCategory.MONSTER, type,
            weight(rarity, dayTime), 1, maxGroup(rarity)
        );

        // AQUATIC has to be filled before this line for water placement. Every type registered
        // here gets canSpawn as its predicate, whichever placement type is chosen.
        if (AQUATIC.contains(type)) {
            SpawnPlacementsInvoker.infiniteversus$register(
                type, SpawnPlacementTypes.IN_WATER, Heightmap.Types.OCEAN_FLOOR, ModSpawns::canSpawn
            );
        } else {
            SpawnPlacementsInvoker.infiniteversus$register(
                type, SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                ModSpawns::canSpawn
            );
        }
    }

    /** Selection weight within its category bucket of the biome (the rarity driver). */
    private static int weight(Rarity rarity, boolean dayTime) {
        // CREATURE-bucket weights for neutrals. They stay small, so in a biome holding, say, 10
        // weight of other creatures, a common neutral (12) is picked 12 / 22 ≈ 55% of the time.
        if (dayTime) return switch (rarity) {
            case COMMON -> 12;
            case UNCOMMON -> 8;
            case RARE -> 5;
            case LEGENDARY -> 3;
            default -> 2;
        };
        // MONSTER-bucket weights for hostiles. Example: a common (60) and a legendary (6) alone in
        // a bucket give the legendary 6 / 66 ≈ 9% of the picks. Vanilla entries in the same bucket
        // dilute both.
        return switch (rarity) {
            case COMMON -> 60;
            case UNCOMMON -> 35;
            case RARE -> 15;
            case LEGENDARY -> 6;
            default -> 2;
        };
    }

    /** Spawn weight in the theme and Infinity biomes. */
    private static int homeWeight(Rarity rarity) {
        // Weights used by the theme home loop and the Infinity dimensions. MYTHIC has its own
        // value, and SECRET or any unlisted rarity gets 2.
        return switch (rarity) {
            case COMMON -> 20;
            case UNCOMMON -> 12;
            case RARE -> 8;
            case LEGENDARY -> 5;
            case MYTHIC -> 3;
            default -> 2;
        };
    }

    /**
     * Maximum group size: commons come in pairs, the rest spawn one by one.
     */
    private static int maxGroup(Rarity rarity) {
        // Only COMMON allows groups of 2; every other rarity spawns singly.
        return switch (rarity) {
            case COMMON -> 2;
            default -> 1;
        };
    }

    /** Base spawn chance of a type, boosted (capped at 1) in its home biome. */
    private static float chance(EntityType<?> type, boolean mine) {
        // Types without a CHANCE entry, such as those only reached through themes, default to 1,
        // the full chance.
        float base = CHANCE.getOrDefault(type, 1f);
        // HOME_BOOST triples the base, capped at 1. UNCOMMON 0.8 × 3 = 2.4 becomes 1, LEGENDARY
        // 0.2 × 3 = 0.6, MYTHIC 0.3 and SECRET 0.12.
        return mine ? Math.min(1f, base * HOME_BOOST) : base;
    }

    /**
     * Placement predicate registered for every type that goes through add(). It returns false
     * early for world generation, for NATURAL spawns when the natural_spawning rule is off, and on
     * peaceful. It then checks light, and only NATURAL attempts go on to the chance roll and the
     * caps.
     */
    private static boolean canSpawn(
        EntityType<? extends Mob> type, ServerLevelAccessor level, EntitySpawnReason reason,
        BlockPos pos, RandomSource random
    ) {
        // Never during world generation.
        if (reason == EntitySpawnReason.CHUNK_GENERATION) return false;
        // Only NATURAL attempts are subject to the game rule, the roll and the caps. Other reasons
        // such as spawners stop after the light checks.
        boolean natural = reason == EntitySpawnReason.NATURAL;
        if (natural && !level.getLevel().getGameRules().get(NATURAL_SPAWNING)) return false;
        if (level.getDifficulty() == Difficulty.PEACEFUL) return false;
        var world = level.getLevel();
        // Stays 1 unless the daylight fallback branch runs, which halves the odds.
        float placePass = 1f;    // daylight penalty on the spawn roll
        boolean placed;
        // Raw brightness with no sky darkening is the higher of sky and block light regardless of
        // time of day. A neutral therefore needs light above 8 at the spot unless it is in
        // UNDERGROUND.
        if (isNeutral(type)) {
            // Neutrals need a lit spot, except burrowers underground.
            placed = Mob.checkMobSpawnRules(type, level, reason, pos, random)
                && (UNDERGROUND.contains(type) || level.getRawBrightness(pos, 0) > 8);
        } else if (Monster.checkMonsterSpawnRules(type, level, reason, pos, random)) {
            // Dark places: vanilla rules, full rate.
            placed = true;
        } else {
            // By day, a natural spawn may still happen where the light passes the night test
            // shifted by NIGHT_SKY_DARKEN, at a reduced chance.
            placed = natural && world.isBrightOutside()
                && darkEnoughAtNight(level, pos, random)
                && Mob.checkMobSpawnRules(type, level, reason, pos, random);
            // Set even when the fallback fails, which is harmless because placed is then false. On
            // success it halves the roll: chance 1 × rate 1 × 0.5 gives a 50% pass.
            placePass = DAYLIGHT_FACTOR;
        }
        // Spawns that passed the light checks but are not natural return placed directly, skipping
        // the roll, the village check and both caps.
        if (placed && natural) {
            // Home biome preference.
            ResourceKey<Biome> home = HOME.get(type);
            // nextFloat lies in [0, 1), so the spawn goes ahead only when the draw is below the
            // product. Example: a RARE mob outside home at default rates gives 0.6 × 1 × 1, a 60%
            // pass; in its home biome it becomes 1 and always passes. A rate of 0 always rejects.
            if (random.nextFloat() >= chance(type, home != null && level.getBiome(pos).is(home))
                * rate(world, type) * placePass) {
                return false;
            }
            // No spawning in villages; crowd caps: overall, then by type near the player.
            if (world.structureManager().getStructureWithPieceAt(pos, ThemeVillagers.VILLAGES).isValid()) {
                // Any position inside a piece of a structure in the village tag is rejected,
                // whatever the roll said.
                return false;
            }
            // The total cap counts every living non-companion roster mob near the nearest player.
            // Setting MAX_NEARBY to 0 blocks all natural spawns of these types.
            if (crowdAround(world, pos) >= world.getGameRules().get(MAX_NEARBY)) return false;
            // The per-type cap applies after the total one. With the default total of 8, a COMMON
            // type's per-type cap of 10 can never be reached, so the total cap binds first.
            return crowdAround(world, pos, type) < sameTypeMax(type);
        }
        return placed;
    }

    /**
     * Whether the spot passes the vanilla monster light test with the sky light lowered by
     * {@link #NIGHT_SKY_DARKEN} levels, as if it were night.
     */
    private static boolean darkEnoughAtNight(
        ServerLevelAccessor level, BlockPos pos, RandomSource random
    ) {
        // Reads the real current sky light. The night shift is only applied later, in the final
        // comparison.
        int skyLight = level.getBrightness(LightLayer.SKY, pos);
        // nextInt(32) returns 0–31, so full sky light 15 passes this gate when the draw is 15 or
        // more, 17 times in 32. A spot with sky light 0 always passes.
        if (skyLight > random.nextInt(32)) return false;  // random sky-light gate, as for vanilla monsters
        DimensionType dimension = level.dimensionType();
        int blockLight = level.getBrightness(LightLayer.BLOCK, pos);
        // A dimension block-light limit of 15 or more switches this check off. Below that, any
        // spot with block light above the limit is rejected.
        if (dimension.monsterSpawnBlockLightLimit() < 15 && blockLight > dimension.monsterSpawnBlockLightLimit()) {
            return false;
        }
        // Lowering the sky light by 11 turns full daylight 15 into 4. With block light 0 the value
        // compared is max(0, 4) = 4, against a sample from the dimension's monster light test. Any
        // block light above 4 then sets the value.
        return Math.max(blockLight, skyLight - NIGHT_SKY_DARKEN)
            <= dimension.monsterSpawnLightTest().sample(random);
    }

    /** Cap on nearby wild mobs of the same type, by rarity. */
    public static int sameTypeMax(EntityType<?> type) {
        // Cap per type inside the crowd box: 10 for COMMON, 5 for UNCOMMON and 1 for every rarer
        // tier. Throws for a type outside the roster, through rarityOf.
        return switch (rarityOf(type)) {
            case COMMON -> 10;
            case UNCOMMON -> 5;
            default -> 1;
        };
    }

    /** Wild roster mobs (companions excluded) near the nearest player. */
    public static int crowdAround(ServerLevel level, BlockPos pos) {
        // A null type counts all roster mobs, which is what the total cap in canSpawn uses.
        return crowdAround(level, pos, null);
    }

    /** Wild roster mobs of a type (any, if null) near the nearest player, or near the position without one. */
    public static int crowdAround(ServerLevel level, BlockPos pos, @Nullable EntityType<?> type) {
        // Looks for a player within 128 blocks of the block centre, so the count is taken around
        // where the player stands rather than around the candidate spot.
        Player nearest = level.getNearestPlayer(
            pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 128, false
        );
        // Without a player in range, the candidate position itself becomes the centre.
        BlockPos center = nearest != null ? nearest.blockPosition() : pos;
        // AABB(center) is the unit cube of that block; inflating it by 64 on every side gives a
        // 129-block cube, not a sphere. Dead mobs and companions are left out of the count.
        return level.getEntitiesOfClass(
            VersusMonster.class, new AABB(center).inflate(64),
            mob -> mob.isAlive() && !mob.isCompanion()
                && (type == null || mob.getType() == type)
        ).size();
    }

    // --- Habitats ---------------------------------------------------------------------

    /**
     * Per roster fighter, the biomes where it spawns naturally with its effective share
     * (category weight × chance × game rules, home bonus included), highest first, plus fixed
     * entries for the Infinitus fight and the realm bosses.
     */
    public static Map<String, MobHabitat> habitats(MinecraftServer server) {
        // Maps each entity type to its fighter id. If two definitions share a type, the later one
        // wins.
        var idToFighter = new HashMap<EntityType<?>, String>();
        for (FighterDefinition definition : FighterRoster.all()) idToFighter.put(definition.entityType(), definition.id());

        var collected = new HashMap<String, List<MobHabitat.BiomeShare>>();
        var dominant = new HashMap<String, MobHabitat>();
        // Reads the live biome registry, so the pools include every modification applied by init,
        // vanilla entries and other mods' entries.
        Registry<Biome> biomes = server.registryAccess().lookupOrThrow(Registries.BIOME);
        for (var entry : biomes.entrySet()) {
            // EMPTY is the base the attribute modifier is applied to, so a biome without natural
            // mob spawns yields empty pools.
            MobSpawnSettings spawns = entry.getValue().getAttributes()
                .applyModifier(EnvironmentAttributes.NATURAL_MOB_SPAWNS, MobSpawnSettings.EMPTY);
            for (MobCategory category : MobCategory.values()) {
                WeightedList<MobSpawnSettings.SpawnerData> pool =
                    spawns.getMobsInCategory(category);
                if (pool == null) continue;
                var entries = pool.unwrap();
                // The total covers every entry in the bucket, vanilla ones included, so a
                // fighter's share is its fraction of all picks in that category.
                int total = entries.stream().mapToInt(Weighted::weight).sum();
                for (var weighted : entries) {
                    String id = idToFighter.get(weighted.value().type());
                    // Skips non-roster entries. The total ≤ 0 test also prevents dividing by zero
                    // for a pool whose weights sum to nothing.
                    if (id == null || total <= 0) continue;
                    EntityType<?> type = weighted.value().type();
                    // Only types registered through add() use the live rules, read from the
                    // overworld whatever dimension the biome belongs to. Other roster types count
                    // with factor 1.
                    float gameRule = CHANCE.containsKey(type)
                        ? rate(server.overworld(), type) : 1f;
                    // Example: weight 60 in a bucket totalling 200, a COMMON chance of 1 and
                    // default rules give 60 / 200 × 1 × 1 = 0.3. In the home biome a RARE mob's
                    // 0.6 would be raised to 1 before multiplying.
                    float share = (float) weighted.weight() / total
                        * chance(type, entry.getKey().equals(HOME.get(type))) * gameRule;
                    // One share per biome per category, so a fighter listed in two categories of
                    // the same biome appears twice.
                    collected.computeIfAbsent(id, any -> new ArrayList<>())
                        .add(new MobHabitat.BiomeShare(entry.getKey().identifier().toString(), share));
                    // Keeps the single highest-share entry per fighter. Its category and group
                    // sizes later describe the whole habitat.
                    var current = dominant.get(id);
                    if (current == null || share > current.bestShare()) {
                        // Roster monsters are also listed as day spawners.
                        String rhythm = category == MobCategory.MONSTER && CHANCE.containsKey(type)
                            ? "monster_day" : category.getName();
                        dominant.put(id, new MobHabitat(
                            List.of(new MobHabitat.BiomeShare("", share)), rhythm,
                            weighted.value().count().minInclusive(),
                            weighted.value().count().maxInclusive())
                        );
                    }
                }
            }
        }
        // Builds the final habitats, one per fighter found in at least one biome.
        var habitats = new HashMap<String, MobHabitat>();
        for (var entry : collected.entrySet()) {
            var list = entry.getValue();
            // Highest share first, with ties broken by biome id so the order is stable.
            list.sort(Comparator.comparingDouble(MobHabitat.BiomeShare::share).reversed()
                .thenComparing(MobHabitat.BiomeShare::biome));
            // Never null: the first share collected for an id always finds no current entry and
            // sets one in the same pass.
            var peak = dominant.get(entry.getKey());
            habitats.put(entry.getKey(), new MobHabitat(
                list, peak.category(), peak.minGroup(), peak.maxGroup()));
        }
        // The Infinitus fight takes place in the sanctum.
        habitats.put("infinitus", new MobHabitat(List.of(
            new MobHabitat.BiomeShare(InfinityDimension.SANCTUM.identifier().toString(), 1f)),
            MobCategory.MONSTER.getName(), 1, 1));
        // Realm bosses are met at their realm's heart.
        for (Realm realm : Realm.values()) {
            // Bosses missing from the roster are skipped. A present boss gets a fixed entry that
            // replaces any computed from biome pools, just as the infinitus entry above does.
            if (FighterRoster.byId(realm.bossId()) != null) {
                habitats.put(realm.bossId(), new MobHabitat(List.of(
                    new MobHabitat.BiomeShare(RealmBiomes.heart(realm).identifier().toString(), 1f)),
                    MobCategory.MONSTER.getName(), 1, 1));
            }
        }
        return habitats;
    }

    /** The rarity of a roster mob. */
    public static Rarity rarityOf(EntityType<?> type) {
        // Linear scan of the roster on every call. canSpawn reaches it through rate and
        // sameTypeMax on each natural attempt.
        for (FighterDefinition definition : FighterRoster.all()) {
            if (definition.entityType() == type) return definition.rarity();
        }
        throw new IllegalStateException("Mob absent de la roue : " + type);
    }

    /** Biome selector matching any of the given biome tags or keys. */
    private static Predicate<BiomeSelectionContext> selector(Object... matches) {
        // Starting from always-false means an empty argument list matches no biome.
        Predicate<BiomeSelectionContext> selector = context -> false;
        for (Object match : matches) {
            // The cast for anything that is not a TagKey runs here, during init, not inside the
            // predicate, so a wrong argument type fails with ClassCastException at registration.
            // The tag cast is unchecked and does not verify that the tag is a biome tag.
            Predicate<BiomeSelectionContext> one = match instanceof TagKey<?> tag
                ? BiomeSelectors.tag((TagKey<Biome>) tag) : BiomeSelectors.includeByKey(((ResourceKey<Biome>) match));
            // Each match widens the predicate with OR, so a biome matching any listed tag or key
            // is selected once.
            selector = selector.or(one);
        }
        return selector;
    }

    /**
     * The class only holds static state and helpers; the private constructor stops instances.
     */
    private ModSpawns() {
    }
}
