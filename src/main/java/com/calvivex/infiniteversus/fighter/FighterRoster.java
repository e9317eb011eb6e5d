/*
 * Holds a fixed list of fighter definitions and answers lookups and random draws over it. The list
 * is built once when the class loads. A static block then indexes it by id, rejecting repeated
 * ids, and groups it by rarity tier in list order. Lookups read those indexes, while roll first
 * asks Rarity.roll for a tier that can satisfy an optional filter, then picks uniformly among that
 * tier's matching fighters. chance reports the probability of one fighter under the same
 * tier-then-uniform scheme without a filter, and nothing here changes after class initialization.
 */
package com.calvivex.infiniteversus.fighter;

import com.calvivex.infiniteversus.registry.ModEntities;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.Items;

import org.jspecify.annotations.Nullable;

/**
 * Static registry of all fighters, indexed by id and by rarity tier.
 *
 * <p>Most fighters carry a {@code null} weapon item; a few vanilla mobs are given
 * their weapon (bow, crossbow, axe, sword) here.
 */
public final class FighterRoster {

    /**
     * Each entry passes an id, an entity type, a rarity, two float values and an optional item;
     * only the id and rarity are read in this class. The list holds 179 entries: 40 COMMON, 34
     * UNCOMMON, 31 RARE, 29 LEGENDARY, 24 MYTHIC, 10 SECRET and 11 INFINITE, counting the themed
     * trios at the end. List.of makes it unmodifiable and rejects null elements. Its order sets
     * both the iteration order of BY_ID and the order inside each rarity group. Ids must be unique
     * across the whole list, or class loading fails in the static block below.
     */
    private static final List<FighterDefinition> ALL = List.of(
        // ── COMMON ── regular Minecraft mobs + custom bases
        new FighterDefinition("zombie",          EntityTypes.ZOMBIE,           Rarity.COMMON,    30F,  0F, null),
        new FighterDefinition("skeleton",        EntityTypes.SKELETON,         Rarity.COMMON,    26F,  0F, Items.BOW),
        new FighterDefinition("spider",          EntityTypes.SPIDER,           Rarity.COMMON,    26F,  0F, null),
        new FighterDefinition("husk",            EntityTypes.HUSK,             Rarity.COMMON,    30F,  0F, null),
        new FighterDefinition("bogged",          EntityTypes.BOGGED,           Rarity.COMMON,    24F,  0F, Items.BOW),
        new FighterDefinition("goblin",          ModEntities.GOBLIN,           Rarity.COMMON,    22F,  3F, null),
        new FighterDefinition("mushroom_brute",  ModEntities.MUSHROOM_BRUTE,   Rarity.COMMON,    32F,  3F, null),
        new FighterDefinition("frost_zombie",    ModEntities.FROST_ZOMBIE,     Rarity.COMMON,    32F,  4F, null),
        new FighterDefinition("boar",            ModEntities.BOAR,             Rarity.COMMON,    28F,  4F, null),
        new FighterDefinition("harpy",           ModEntities.HARPY,            Rarity.COMMON,    22F,  3F, null),
        new FighterDefinition("satyr",           ModEntities.SATYR,            Rarity.COMMON,    26F,  3F, null),
        new FighterDefinition("wisp",            ModEntities.WISP,             Rarity.COMMON,    16F,  2F, null),
        new FighterDefinition("raptor",          ModEntities.RAPTOR,           Rarity.COMMON,    24F,  4F, null),
        new FighterDefinition("ghoul",           ModEntities.GHOUL,            Rarity.COMMON,    26F,  3F, null),
        new FighterDefinition("mummy",           ModEntities.MUMMY,            Rarity.COMMON,    30F,  3F, null),
        new FighterDefinition("crocodile",       ModEntities.CROCODILE,        Rarity.COMMON,    30F,  5F, null),
        new FighterDefinition("giant_crab",      ModEntities.GIANT_CRAB,       Rarity.COMMON,    28F,  4F, null),
        new FighterDefinition("jellyfish",       ModEntities.JELLYFISH,        Rarity.COMMON,    16F,  2F, null),
        new FighterDefinition("triton",          ModEntities.TRITON,           Rarity.COMMON,    26F,  3F, null),
        new FighterDefinition("soldier_ant",     ModEntities.SOLDIER_ANT,      Rarity.COMMON,    24F,  4F, null),
        new FighterDefinition("giant_wasp",      ModEntities.GIANT_WASP,       Rarity.COMMON,    18F,  3F, null),
        new FighterDefinition("firefly",         ModEntities.FIREFLY,          Rarity.COMMON,    16F,  2F, null),
        new FighterDefinition("kappa",           ModEntities.KAPPA,            Rarity.COMMON,    26F,  4F, null),
        new FighterDefinition("salamander",      ModEntities.SALAMANDER,       Rarity.COMMON,    22F,  3F, null),
        new FighterDefinition("fairy",           ModEntities.FAIRY,            Rarity.COMMON,    16F,  2F, null),
        new FighterDefinition("pixie",           ModEntities.PIXIE,            Rarity.COMMON,    18F,  3F, null),
        new FighterDefinition("earth_elemental", ModEntities.EARTH_ELEMENTAL,  Rarity.COMMON,    30F,  4F, null),
        new FighterDefinition("mud_golem",       ModEntities.MUD_GOLEM,        Rarity.COMMON,    28F,  4F, null),
        new FighterDefinition("scarecrow",       ModEntities.SCARECROW,        Rarity.COMMON,    26F,  4F, null),
        new FighterDefinition("cursed_pumpkin",  ModEntities.CURSED_PUMPKIN,   Rarity.COMMON,    20F,  3F, null),
        new FighterDefinition("clockwork_soldier",ModEntities.CLOCKWORK_SOLDIER,Rarity.COMMON,   26F,  4F, null),
        new FighterDefinition("mech_spider",     ModEntities.MECH_SPIDER,      Rarity.COMMON,    22F,  3F, null),
        new FighterDefinition("grey_alien",      ModEntities.GREY_ALIEN,       Rarity.COMMON,    22F,  3F, null),
        new FighterDefinition("mushling",        ModEntities.MUSHLING,         Rarity.COMMON,    18F,  2F, null),
        new FighterDefinition("imp",             ModEntities.IMP,              Rarity.COMMON,    18F,  3F, null),
        new FighterDefinition("cherub",          ModEntities.CHERUB,           Rarity.COMMON,    16F,  2F, null),
        new FighterDefinition("skeleton_pirate", ModEntities.SKELETON_PIRATE,  Rarity.COMMON,    24F,  4F, null),
        new FighterDefinition("gummy_bear",      ModEntities.GUMMY_BEAR,       Rarity.COMMON,    20F,  3F, null),
        new FighterDefinition("giant_mole",      ModEntities.GIANT_MOLE,       Rarity.COMMON,    24F,  3F, null),
        new FighterDefinition("draugr",          ModEntities.DRAUGR,           Rarity.COMMON,    26F,  4F, null),

        // ── UNCOMMON ──
        new FighterDefinition("cave_spider",     EntityTypes.CAVE_SPIDER,      Rarity.UNCOMMON,  30F,  0F, null),
        new FighterDefinition("pillager",        EntityTypes.PILLAGER,         Rarity.UNCOMMON,  36F,  0F, Items.CROSSBOW),
        new FighterDefinition("witch",           EntityTypes.WITCH,            Rarity.UNCOMMON,  40F,  0F, null),
        new FighterDefinition("rusty_knight",    ModEntities.RUSTY_KNIGHT,     Rarity.UNCOMMON,  42F,  5F, null),
        new FighterDefinition("magma_spider",    ModEntities.MAGMA_SPIDER,     Rarity.UNCOMMON,  34F,  4F, null),
        new FighterDefinition("scorpion",        ModEntities.SCORPION,         Rarity.UNCOMMON,  36F,  4F, null),
        new FighterDefinition("centaur",         ModEntities.CENTAUR,          Rarity.UNCOMMON,  40F,  4F, null),
        new FighterDefinition("wind_elemental",  ModEntities.WIND_ELEMENTAL,   Rarity.UNCOMMON,  34F,  3F, null),
        new FighterDefinition("swamp_hag",       ModEntities.SWAMP_HAG,        Rarity.UNCOMMON,  34F,  2F, null),
        new FighterDefinition("bear",            ModEntities.BEAR,             Rarity.UNCOMMON,  50F,  6F, null),
        new FighterDefinition("pterodactyl",     ModEntities.PTERODACTYL,      Rarity.UNCOMMON,  32F,  4F, null),
        new FighterDefinition("wraith",          ModEntities.WRAITH,           Rarity.UNCOMMON,  30F,  4F, null),
        new FighterDefinition("sharkman",        ModEntities.SHARKMAN,         Rarity.UNCOMMON,  42F,  6F, null),
        new FighterDefinition("electric_eel",    ModEntities.ELECTRIC_EEL,     Rarity.UNCOMMON,  30F,  3F, null),
        new FighterDefinition("mantis",          ModEntities.MANTIS,           Rarity.UNCOMMON,  36F,  6F, null),
        new FighterDefinition("rhino_beetle",    ModEntities.RHINO_BEETLE,     Rarity.UNCOMMON,  48F,  5F, null),
        new FighterDefinition("troll",           ModEntities.TROLL,            Rarity.UNCOMMON,  54F,  7F, null),
        new FighterDefinition("tengu",           ModEntities.TENGU,            Rarity.UNCOMMON,  34F,  5F, null),
        new FighterDefinition("wyvern",          ModEntities.WYVERN,           Rarity.UNCOMMON,  40F,  5F, null),
        new FighterDefinition("dryad",           ModEntities.DRYAD,            Rarity.UNCOMMON,  36F,  4F, null),
        new FighterDefinition("giant_owl",       ModEntities.GIANT_OWL,        Rarity.UNCOMMON,  32F,  5F, null),
        new FighterDefinition("water_elemental", ModEntities.WATER_ELEMENTAL,  Rarity.UNCOMMON,  36F,  4F, null),
        new FighterDefinition("sand_golem",      ModEntities.SAND_GOLEM,       Rarity.UNCOMMON,  42F,  5F, null),
        new FighterDefinition("banshee",         ModEntities.BANSHEE,          Rarity.UNCOMMON,  30F,  4F, null),
        new FighterDefinition("giant_bat",       ModEntities.GIANT_BAT,        Rarity.UNCOMMON,  28F,  4F, null),
        new FighterDefinition("steam_drone",     ModEntities.STEAM_DRONE,      Rarity.UNCOMMON,  26F,  3F, null),
        new FighterDefinition("flying_saucer",   ModEntities.FLYING_SAUCER,    Rarity.UNCOMMON,  34F,  4F, null),
        new FighterDefinition("spore_shaman",    ModEntities.SPORE_SHAMAN,     Rarity.UNCOMMON,  32F,  4F, null),
        new FighterDefinition("hellhound",       ModEntities.HELLHOUND,        Rarity.UNCOMMON,  34F,  5F, null),
        new FighterDefinition("golden_guardian", ModEntities.GOLDEN_GUARDIAN,  Rarity.UNCOMMON,  40F,  5F, null),
        new FighterDefinition("giant_parrot",    ModEntities.GIANT_PARROT,     Rarity.UNCOMMON,  30F,  4F, null),
        new FighterDefinition("gingerbread_man", ModEntities.GINGERBREAD_MAN,  Rarity.UNCOMMON,  28F,  4F, null),
        new FighterDefinition("blind_crawler",   ModEntities.BLIND_CRAWLER,    Rarity.UNCOMMON,  30F,  4F, null),
        new FighterDefinition("berserker",       ModEntities.BERSERKER,        Rarity.UNCOMMON,  38F,  5F, null),

        // ── RARE ──
        new FighterDefinition("vindicator",      EntityTypes.VINDICATOR,       Rarity.RARE,      50F,  0F, Items.IRON_AXE),
        new FighterDefinition("blaze",           EntityTypes.BLAZE,            Rarity.RARE,      45F,  0F, null),
        new FighterDefinition("enderman",        EntityTypes.ENDERMAN,         Rarity.RARE,      55F,  0F, null),
        new FighterDefinition("storm_mage",      ModEntities.STORM_MAGE,       Rarity.RARE,      44F,  2F, null),
        new FighterDefinition("crystal_creeper", ModEntities.CRYSTAL_CREEPER,  Rarity.RARE,      40F,  3F, null),
        new FighterDefinition("gorilla",         ModEntities.GORILLA,          Rarity.RARE,      55F,  7F, null),
        new FighterDefinition("gorgon",          ModEntities.GORGON,           Rarity.RARE,      46F,  5F, null),
        new FighterDefinition("fire_elemental",  ModEntities.FIRE_ELEMENTAL,   Rarity.RARE,      48F,  6F, null),
        new FighterDefinition("ice_elemental",   ModEntities.ICE_ELEMENTAL,    Rarity.RARE,      50F,  5F, null),
        new FighterDefinition("sabertooth",      ModEntities.SABERTOOTH,       Rarity.RARE,      52F,  7F, null),
        new FighterDefinition("werewolf",        ModEntities.WEREWOLF,         Rarity.RARE,      58F,  7F, null),
        new FighterDefinition("sea_turtle",      ModEntities.SEA_TURTLE,       Rarity.RARE,      70F,  5F, null),
        new FighterDefinition("centipede",       ModEntities.CENTIPEDE,        Rarity.RARE,      50F,  6F, null),
        new FighterDefinition("kitsune",         ModEntities.KITSUNE,          Rarity.RARE,      44F,  5F, null),
        new FighterDefinition("sphinx",          ModEntities.SPHINX,           Rarity.RARE,      60F,  7F, null),
        new FighterDefinition("basilisk",        ModEntities.BASILISK,         Rarity.RARE,      54F,  7F, null),
        new FighterDefinition("griffin",         ModEntities.GRIFFIN,          Rarity.RARE,      52F,  7F, null),
        new FighterDefinition("spirit_stag",     ModEntities.SPIRIT_STAG,      Rarity.RARE,      52F,  6F, null),
        new FighterDefinition("carnivorous_plant",ModEntities.CARNIVOROUS_PLANT,Rarity.RARE,     50F,  7F, null),
        new FighterDefinition("lightning_elemental",ModEntities.LIGHTNING_ELEMENTAL,Rarity.RARE,  44F,  5F, null),
        new FighterDefinition("haunted_doll",    ModEntities.HAUNTED_DOLL,     Rarity.RARE,      40F,  5F, null),
        new FighterDefinition("steam_golem",     ModEntities.STEAM_GOLEM,      Rarity.RARE,      60F,  7F, null),
        new FighterDefinition("mad_clockmaker",  ModEntities.MAD_CLOCKMAKER,   Rarity.RARE,      46F,  4F, null),
        new FighterDefinition("void_crawler",    ModEntities.VOID_CRAWLER,     Rarity.RARE,      48F,  6F, null),
        new FighterDefinition("giant_slug",      ModEntities.GIANT_SLUG,       Rarity.RARE,      56F,  6F, null),
        new FighterDefinition("hellknight",      ModEntities.HELLKNIGHT,       Rarity.RARE,      58F,  7F, null),
        new FighterDefinition("pegasus",         ModEntities.PEGASUS,          Rarity.RARE,      54F,  6F, null),
        new FighterDefinition("siren",           ModEntities.SIREN,            Rarity.RARE,      46F,  5F, null),
        new FighterDefinition("cotton_candy_cloud",ModEntities.COTTON_CANDY_CLOUD,Rarity.RARE,     44F,  5F, null),
        new FighterDefinition("dark_crystal_golem",ModEntities.DARK_CRYSTAL_GOLEM,Rarity.RARE,     62F,  7F, null),
        new FighterDefinition("frost_giant",     ModEntities.FROST_GIANT,      Rarity.RARE,      70F,  8F, null),

        // ── LEGENDARY ──
        new FighterDefinition("wither_skeleton", EntityTypes.WITHER_SKELETON,  Rarity.LEGENDARY, 80F,  9F, Items.STONE_SWORD),
        new FighterDefinition("iron_golem",      EntityTypes.IRON_GOLEM,       Rarity.LEGENDARY, 110F, 0F, null),
        new FighterDefinition("minotaur",        ModEntities.MINOTAUR,         Rarity.LEGENDARY, 100F,10F, null),
        new FighterDefinition("rhino",           ModEntities.RHINO,            Rarity.LEGENDARY, 120F,9F, null),
        new FighterDefinition("cyclops",         ModEntities.CYCLOPS,          Rarity.LEGENDARY, 110F,11F, null),
        new FighterDefinition("necromancer",     ModEntities.NECROMANCER,      Rarity.LEGENDARY, 80F,  4F, null),
        new FighterDefinition("vampire",         ModEntities.VAMPIRE,          Rarity.LEGENDARY, 90F,  9F, null),
        new FighterDefinition("ant_queen",       ModEntities.ANT_QUEEN,        Rarity.LEGENDARY,100F, 7F, null),
        new FighterDefinition("oni",             ModEntities.ONI,              Rarity.LEGENDARY,120F,12F, null),
        new FighterDefinition("valkyrie",        ModEntities.VALKYRIE,         Rarity.LEGENDARY,100F,9F, null),
        new FighterDefinition("thunderbird",     ModEntities.THUNDERBIRD,      Rarity.LEGENDARY,110F,9F, null),
        new FighterDefinition("unicorn",         ModEntities.UNICORN,          Rarity.LEGENDARY,105F,9F, null),
        new FighterDefinition("lava_golem",      ModEntities.LAVA_GOLEM,       Rarity.LEGENDARY,130F,11F, null),
        new FighterDefinition("headless_horseman",ModEntities.HEADLESS_HORSEMAN,Rarity.LEGENDARY,120F,11F, null),
        new FighterDefinition("steam_tank",      ModEntities.STEAM_TANK,       Rarity.LEGENDARY,140F,10F, null),
        new FighterDefinition("alien_overlord",  ModEntities.ALIEN_OVERLORD,   Rarity.LEGENDARY,125F,10F, null),
        new FighterDefinition("mushroom_king",   ModEntities.MUSHROOM_KING,    Rarity.LEGENDARY,120F,10F, null),
        new FighterDefinition("ghost_captain",   ModEntities.GHOST_CAPTAIN,    Rarity.LEGENDARY,130F,11F, null),
        new FighterDefinition("candy_king",      ModEntities.CANDY_KING,       Rarity.LEGENDARY,125F,10F, null),

        // ── MYTHIC ──
        new FighterDefinition("evoker",          EntityTypes.EVOKER,           Rarity.MYTHIC,   80F,  0F, null),
        new FighterDefinition("ravager",         EntityTypes.RAVAGER,          Rarity.MYTHIC,   150F,  0F, null),
        new FighterDefinition("obsidian_golem",  ModEntities.OBSIDIAN_GOLEM,   Rarity.MYTHIC,   170F,14F, null),
        new FighterDefinition("mammoth",         ModEntities.MAMMOTH,          Rarity.MYTHIC,   180F,12F, null),
        new FighterDefinition("trex",            ModEntities.TREX,             Rarity.MYTHIC,   200F,15F, null),
        new FighterDefinition("lich",            ModEntities.LICH,             Rarity.MYTHIC,   170F,  6F, null),
        new FighterDefinition("kraken",          ModEntities.KRAKEN,           Rarity.MYTHIC,   190F,12F, null),
        new FighterDefinition("anubis",          ModEntities.ANUBIS,           Rarity.MYTHIC,   180F,11F, null),
        new FighterDefinition("fire_drake",      ModEntities.FIRE_DRAKE,       Rarity.MYTHIC,   200F,14F, null),
        new FighterDefinition("stone_titan",     ModEntities.STONE_TITAN,      Rarity.MYTHIC,   200F,14F, null),
        new FighterDefinition("pumpkin_king",    ModEntities.PUMPKIN_KING,     Rarity.MYTHIC,   190F,12F, null),
        new FighterDefinition("mech_colossus",   ModEntities.MECH_COLOSSUS,    Rarity.MYTHIC,   210F,14F, null),
        new FighterDefinition("demon_lord",      ModEntities.DEMON_LORD,       Rarity.MYTHIC,   200F,14F, null),
        new FighterDefinition("colossal_worm",   ModEntities.COLOSSAL_WORM,    Rarity.MYTHIC,   200F,14F, null),

        // ── SECRET ──
        new FighterDefinition("warden",          EntityTypes.WARDEN,           Rarity.SECRET,  250F, 18F, null),
        new FighterDefinition("skeleton_king",   ModEntities.SKELETON_KING,    Rarity.SECRET,  240F,16F, null),
        new FighterDefinition("hydra",           ModEntities.HYDRA,            Rarity.SECRET,  240F,14F, null),
        new FighterDefinition("phoenix",         ModEntities.PHOENIX,          Rarity.SECRET,  180F,12F, null),
        new FighterDefinition("fenrir",          ModEntities.FENRIR,           Rarity.SECRET,  230F,15F, null),
        new FighterDefinition("celestial_dragon",ModEntities.CELESTIAL_DRAGON, Rarity.SECRET,  220F,13F, null),
        new FighterDefinition("fairy_queen",     ModEntities.FAIRY_QUEEN,      Rarity.SECRET,  210F,10F, null),
        new FighterDefinition("grim_reaper",     ModEntities.GRIM_REAPER,      Rarity.SECRET,  240F,15F, null),
        new FighterDefinition("seraph",          ModEntities.SERAPH,           Rarity.SECRET,  230F,13F, null),
        new FighterDefinition("jormungandr",     ModEntities.JORMUNGANDR,      Rarity.SECRET,  240F,15F, null),

        // ── INFINITE ──
        new FighterDefinition("infinitus",       ModEntities.INFINITUS,        Rarity.INFINITE, 500F, 20F, null),

        // ── Themed trios: legendary, mythic, infinite ──
        new FighterDefinition("living_hourglass", ModEntities.LIVING_HOURGLASS, Rarity.LEGENDARY, 120F, 10F, null),
        new FighterDefinition("time_echo",       ModEntities.TIME_ECHO,         Rarity.MYTHIC,   200F, 14F, null),
        new FighterDefinition("chronarch",       ModEntities.CHRONARCH,         Rarity.INFINITE, 480F, 18F, null),

        new FighterDefinition("dream_sheep",     ModEntities.DREAM_SHEEP,      Rarity.LEGENDARY, 130F, 10F, null),
        new FighterDefinition("nightmare",      ModEntities.NIGHTMARE,        Rarity.MYTHIC,    210F, 15F, null),
        new FighterDefinition("morpheus",       ModEntities.MORPHEUS,         Rarity.INFINITE, 500F, 18F, null),

        new FighterDefinition("lantern_angler", ModEntities.LANTERN_ANGLER,   Rarity.LEGENDARY, 130F, 10F, null),
        new FighterDefinition("abyssal_siren",  ModEntities.ABYSSAL_SIREN,    Rarity.MYTHIC,    210F, 15F, null),
        new FighterDefinition("leviathan",      ModEntities.LEVIATHAN,        Rarity.INFINITE, 500F, 18F, null),

        new FighterDefinition("animated_anvil", ModEntities.ANIMATED_ANVIL,   Rarity.LEGENDARY, 130F, 10F, null),
        new FighterDefinition("forge_salamander",ModEntities.FORGE_SALAMANDER,Rarity.MYTHIC,    210F, 15F, null),
        new FighterDefinition("hephaestus",     ModEntities.HEPHAESTUS,       Rarity.INFINITE, 500F, 18F, null),

        new FighterDefinition("sylvan_stag",    ModEntities.SYLVAN_STAG,      Rarity.LEGENDARY, 130F, 10F, null),
        new FighterDefinition("sporeling",      ModEntities.SPORELING,        Rarity.MYTHIC,    210F, 15F, null),
        new FighterDefinition("root_mother",    ModEntities.ROOT_MOTHER,      Rarity.INFINITE, 500F, 18F, null),

        new FighterDefinition("mirror_shard",   ModEntities.MIRROR_SHARD,     Rarity.LEGENDARY, 130F, 10F, null),
        new FighterDefinition("glass_puppet",   ModEntities.GLASS_PUPPET,     Rarity.MYTHIC,    210F, 15F, null),
        new FighterDefinition("reflection",     ModEntities.REFLECTION,       Rarity.INFINITE, 500F, 18F, null),

        new FighterDefinition("living_aurora",  ModEntities.LIVING_AURORA,    Rarity.LEGENDARY, 130F, 10F, null),
        new FighterDefinition("black_ice_sentinel",ModEntities.BLACK_ICE_SENTINEL,Rarity.MYTHIC,   210F, 15F, null),
        new FighterDefinition("winter_queen",   ModEntities.WINTER_QUEEN,     Rarity.INFINITE, 500F, 18F, null),

        new FighterDefinition("soul_lantern",   ModEntities.SOUL_LANTERN,     Rarity.LEGENDARY, 130F, 10F, null),
        new FighterDefinition("ferryman",       ModEntities.FERRYMAN,         Rarity.MYTHIC,    210F, 15F, null),
        new FighterDefinition("thanatos",       ModEntities.THANATOS,         Rarity.INFINITE, 500F, 18F, null),

        new FighterDefinition("thunder_ray",    ModEntities.THUNDER_RAY,      Rarity.LEGENDARY, 130F, 10F, null),
        new FighterDefinition("wind_djinn",     ModEntities.WIND_DJINN,       Rarity.MYTHIC,    210F, 15F, null),
        new FighterDefinition("fulgurion",      ModEntities.FULGURION,        Rarity.INFINITE, 500F, 18F, null),

        new FighterDefinition("sketch",         ModEntities.SKETCH,           Rarity.LEGENDARY, 130F, 10F, null),
        new FighterDefinition("eraser",         ModEntities.ERASER,           Rarity.MYTHIC,    210F, 15F, null),
        new FighterDefinition("architect",      ModEntities.ARCHITECT,        Rarity.INFINITE, 500F, 18F, null)
    );

    /**
     * Id-to-definition index filled by the static block. Insertion order follows ALL, and it is
     * private, so it stays exactly as built.
     */
    private static final Map<String, FighterDefinition> BY_ID = new LinkedHashMap<>();
    /**
     * One list per Rarity constant, built in the static block; EnumMap keeps its keys in enum
     * declaration order.
     */
    private static final Map<Rarity, List<FighterDefinition>> BY_RARITY = new EnumMap<>(Rarity.class);

    static {
        // BY_ID is filled first. put returns the previous mapping for the key, so a non-null
        // result means the id was already seen earlier in ALL.
        for (FighterDefinition definition : ALL) {
            if (BY_ID.put(definition.id(), definition) != null) {
                // Throwing here aborts class initialization, so the first use of FighterRoster
                // fails with an ExceptionInInitializerError that wraps this exception. The message
                // names the repeated id, e.g. adding a second "zombie" entry would report zombie.
                throw new IllegalStateException("Combattant en double : " + definition.id());
            }
        }
        // Every Rarity constant gets an entry, including any tier with no fighters, which then
        // maps to an empty list. This is what lets byRarity, roll and chance call methods on the
        // result without a null check.
        for (Rarity rarity : Rarity.values()) {
            // filter keeps encounter order and Stream.toList returns an unmodifiable list, so each
            // group lists its fighters in ALL order. The themed trio entries placed after the
            // INFINITE block therefore come last in their groups. For example, byRarity(LEGENDARY)
            // has its 19 regular entries followed by living_hourglass through sketch, 29 in total.
            // Each tier scans the whole list once.
            BY_RARITY.put(rarity, ALL.stream().filter(definition -> definition.rarity() == rarity).toList());
        }
    }

    /**
     * The constructor is private and empty, so the class offers only static access and is never
     * instantiated.
     */
    private FighterRoster() {
    }

    /**
     * Returns the List.of instance itself, with every definition in declaration order. Any attempt
     * to add, remove or replace elements through it throws UnsupportedOperationException.
     */
    public static List<FighterDefinition> all() {
        return ALL;
    }

    /**
     * Does an exact, case-sensitive match against the ids in ALL and returns null when no entry
     * has that id, so callers must check the result. For example, byId("zombie") returns the first
     * COMMON entry, while byId("Zombie") returns null.
     */
    public static @Nullable FighterDefinition byId(String id) {
        // This is a hash lookup in the prebuilt index, so it does not scan ALL.
        return BY_ID.get(id);
    }

    /**
     * Returns the unmodifiable group built in the static block, in ALL order. For any Rarity
     * constant the result is a list, possibly empty and never null, because the static block
     * stores an entry for each constant.
     */
    public static List<FighterDefinition> byRarity(Rarity rarity) {
        return BY_RARITY.get(rarity);
    }

    /**
     * This is the unfiltered draw. Every tier holding at least one fighter is a valid target, and
     * the final pick is uniform within the chosen tier.
     */
    public static FighterDefinition roll(RandomSource random) {
        // The lambda ignores its argument and always returns true. So the overload below treats
        // every fighter as eligible, and its fallback branch is never taken while the chosen tier
        // is non-empty.
        return roll(random, definition -> true);
    }

    /**
     * The draw has two stages: choose a tier, then choose a fighter inside it, and pool narrows
     * both stages. For example, with d -> !d.id().equals("zombie") the COMMON tier still qualifies
     * through its other 39 entries, and the pick inside it never returns zombie.
     */
    public static FighterDefinition roll(RandomSource random, java.util.function.Predicate<FighterDefinition> pool) {
        // The tier predicate is true only for tiers in which at least one fighter passes pool, so
        // Rarity.roll is told which tiers can produce a matching result. How it weights and
        // applies that predicate is defined in Rarity. Each tier it tests re-streams that tier's
        // group through byRarity.
        Rarity rarity = Rarity.roll(random, r -> byRarity(r).stream().anyMatch(pool));
        // Re-applies pool inside the chosen tier so that only accepted fighters become candidates.
        // The result keeps ALL order, so the same random state yields the same pick.
        List<FighterDefinition> candidates = byRarity(rarity).stream().filter(pool).toList();
        // This branch is reached only if Rarity.roll returns a tier its predicate rejected, which
        // it may do when pool rejects every fighter. A tier that passed the predicate always has
        // at least one match. The draw then falls back to the whole tier, so the returned fighter
        // may fail pool.
        if (candidates.isEmpty()) {
            // The fallback is the full unmodifiable group from BY_RARITY, so the final pick can
            // land on any fighter of that tier.
            candidates = byRarity(rarity);
        }
        // nextInt(size) yields 0 to size-1, so each candidate has probability 1/size within the
        // tier. For example, each COMMON fighter has 1/40 when pool accepts everything.
        return candidates.get(random.nextInt(candidates.size()));
    }

    /**
     * Computes the chance as the tier's share of the summed weights of non-empty tiers, split
     * evenly over that tier's fighters. The even split matches the uniform pick at the end of
     * roll.
     */
    public static double chance(FighterDefinition definition) {
        // The weights are summed as an int, and only tiers with at least one fighter count, so an
        // empty tier does not dilute the others.
        int total = 0;
        for (Rarity rarity : Rarity.values()) {
            // This is the same test that roll's tier predicate reduces to when pool accepts
            // everything, since anyMatch on an empty stream is false.
            if (!byRarity(rarity).isEmpty()) {
                // A tier's weight counts once, however many fighters it holds. For example,
                // COMMON's 40 entries and SECRET's 10 each contribute a single weight to the
                // total.
                total += rarity.weight();
            }
        }
        // The cast before the first division keeps both divisions in floating point; with integer
        // division, any weight smaller than total would give 0. For example, if the non-empty
        // tiers summed to 200 and COMMON weighed 100, each of the 40 COMMON fighters would get 100
        // / 200 / 40 = 0.0125. Those 40 shares add back to the tier's 0.5. The result is a
        // fraction between 0 and 1, not a percentage.
        return (double) definition.rarity().weight() / total / byRarity(definition.rarity()).size();
    }
}
