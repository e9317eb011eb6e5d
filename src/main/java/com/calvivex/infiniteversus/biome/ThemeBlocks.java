package com.calvivex.infiniteversus.biome;

import com.calvivex.infiniteversus.InfiniteVersus;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.random.Weighted;
import net.minecraft.util.random.WeightedList;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FlowerBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.TransparentBlock;
import net.minecraft.world.level.block.UntintedParticleLeavesBlock;
import net.minecraft.world.level.block.grower.TreeGrower;
import net.minecraft.world.level.block.sounds.AmbientLeavesBlockSoundPlayer;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.storage.loot.providers.number.ints.ContextIntProviders;

/**
 * The theme block factory and palette registry.
 *
 * <p>Every theme material is assembled by one of a handful of shared factory
 * methods ({@link #wood}, {@link #stone}, {@link #plant}, {@link #flower},
 * {@link #cluster}) and added to the vanilla creative tabs by {@link #init()}.
 * Each biome pack is a {@link ThemeSet} (signature {@link ThemeLiquid} +
 * {@link Wood} + decor blocks) looked up by {@link #of(ThemeBiome)};
 * {@link #INFINITY} is the capstone biome's set.</p>
 */
public final class ThemeBlocks {

    /** Natural palette, swept into the vanilla Natural tab by {@link #init()}. */
    private static final List<Block> NATURAL = new ArrayList<>();
    /** Building materials, swept into the vanilla Building tab. See {@link #NATURAL}. */
    private static final List<Block> BUILDING = new ArrayList<>();

    // ===== Fairy Woods =====

    /** Fairy nectar: Regeneration, with glow particles. */
    public static final ThemeLiquid FAIRY_NECTAR = ThemeLiquid.register(
            "fairy_nectar", MobEffects.REGENERATION, 0, 5, 4, 1,
            ParticleTypes.GLOW, 8, MapColor.COLOR_PINK);
    /** Cherry wood reskin with glowing pink leaves. */
    public static final Wood FAIRY = wood("fairy", MapColor.SNOW, MapColor.COLOR_PINK,
            ParticleTypes.CHERRY_LEAVES, 6, SoundType.CHERRY_WOOD, state -> false);
    /** Glowing cyan mushroom. */
    public static final Block GLOWSHROOM = plant("glowshroom", MapColor.COLOR_CYAN,
            SoundType.FUNGUS, 10);
    /** Rose-pink flower brewing a brief stew of Regeneration. */
    public static final Block FAIRY_FLOWER = flower("fairy_flower", MobEffects.REGENERATION,
            8.0F, MapColor.COLOR_PINK, 5);

    // ===== Elemental Lands =====

    /** Elemental mana: Strength, with enchant particles. */
    public static final ThemeLiquid ELEMENTAL_MANA = ThemeLiquid.register(
            "elemental_mana", MobEffects.STRENGTH, 0, 5, 4, 1,
            ParticleTypes.ENCHANT, 12, MapColor.DIAMOND);
    /** Chiseled elemental stone carrying faint rune light. */
    public static final Block RUNESTONE = stone("runestone", MapColor.COLOR_GRAY,
            SoundType.STONE, 4);
    /** Amethyst reskin with glowing end-rod leaves. */
    public static final Wood CRYSTAL = wood("crystal", MapColor.COLOR_LIGHT_BLUE,
            MapColor.DIAMOND, ParticleTypes.END_ROD, 7, SoundType.AMETHYST,
            state -> state.is(BlockTags.BASE_STONE_OVERWORLD) || state.is(Blocks.CALCITE)
                    || state.is(RUNESTONE));
    /** Elemental crystal cluster humming with light. */
    public static final Block MANA_CRYSTAL = cluster("mana_crystal", MapColor.DIAMOND, 10);

    // ===== Haunted Hollow =====

    /** Ectoplasm: Invisibility, with soul particles. */
    public static final ThemeLiquid ECTOPLASM = ThemeLiquid.register(
            "ectoplasm", MobEffects.INVISIBILITY, 0, 10, 3, 1,
            ParticleTypes.SOUL, 10, MapColor.COLOR_LIGHT_GREEN);
    /** Black/purple ghostwood. */
    public static final Wood HAUNTED = wood("haunted", MapColor.COLOR_BLACK,
            MapColor.COLOR_PURPLE, ParticleTypes.ASH, 0, SoundType.WOOD, state -> false);
    /** Custom tombstone block. */
    public static final Block GRAVESTONE = block("gravestone", GravestoneBlock::new,
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.STONE)
                    .requiresCorrectToolForDrops()
                    .strength(2.0F, 6.0F)
                    .sound(SoundType.STONE)
                    .noOcclusion(),
            NATURAL);
    /** Wilting rose brewing a brief stew of Wither. */
    public static final Block BLACK_ROSE = flower("black_rose", MobEffects.WITHER,
            4.0F, MapColor.COLOR_BLACK, 0);

    // ===== Clockwork Wastes =====

    /** Oil: Slowness, with smoke particles. */
    public static final ThemeLiquid OIL = ThemeLiquid.register(
            "oil", MobEffects.SLOWNESS, 1, 20, 2, 2,
            ParticleTypes.SMOKE, 0, MapColor.COLOR_BLACK);
    /** Rusty scrap stone. */
    public static final Block RUSTY_SCRAP = stone("rusty_scrap", MapColor.TERRACOTTA_ORANGE,
            SoundType.COPPER, 0);
    /** Copper-sounding wood with orange leaves. */
    public static final Wood BRASS = wood("brass", MapColor.GOLD, MapColor.TERRACOTTA_ORANGE,
            ParticleTypes.WAX_OFF, 0, SoundType.COPPER,
            state -> state.is(Blocks.GRAVEL) || state.is(RUSTY_SCRAP));
    /** Rusty gear decor. */
    public static final Block RUSTY_GEAR = plant("rusty_gear", MapColor.TERRACOTTA_ORANGE,
            SoundType.CHAIN, 0);
    /** Steam vent. */
    public static final Block STEAM_VENT = block("steam_vent", SteamVentBlock::new,
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .requiresCorrectToolForDrops()
                    .strength(3.0F, 6.0F)
                    .sound(SoundType.METAL),
            NATURAL);

    // ===== Pharaoh's Dunes =====

    /** Liquid gold: Absorption, with wax particles. */
    public static final ThemeLiquid LIQUID_GOLD = ThemeLiquid.register(
            "liquid_gold", MobEffects.ABSORPTION, 0, 10, 4, 1,
            ParticleTypes.WAX_ON, 10, MapColor.GOLD);
    /** Sandstone carved with hieroglyphs. */
    public static final Block HIEROGLYPH_SANDSTONE = stone("hieroglyph_sandstone",
            MapColor.SAND, SoundType.STONE, 0);
    /** Palm wood, growing on sand. */
    public static final Wood PALM = wood("palm", MapColor.SAND, MapColor.PLANT,
            ParticleTypes.FALLING_SPORE_BLOSSOM, 0, SoundType.WOOD, state -> state.is(BlockTags.SAND));
    /** Desert urn decor. */
    public static final Block ANCIENT_URN = shaped("ancient_urn", 10.0, 14.0,
            MapColor.TERRACOTTA_ORANGE, SoundType.DECORATED_POT, 0);

    // ===== Lost Jungle =====

    /** Amber sap: Resistance, with wax particles. */
    public static final ThemeLiquid AMBER_SAP = ThemeLiquid.register(
            "amber_sap", MobEffects.RESISTANCE, 0, 15, 3, 1,
            ParticleTypes.WAX_OFF, 4, MapColor.COLOR_ORANGE);
    /** Ancient jungle wood. */
    public static final Wood PRIMEVAL = wood("primeval", MapColor.COLOR_BROWN,
            MapColor.COLOR_GREEN, ParticleTypes.FALLING_SPORE_BLOSSOM, 0, SoundType.WOOD,
            state -> false);
    /** Mottled dinosaur egg decor. */
    public static final Block DINO_EGG = shaped("dino_egg", 8.0, 11.0,
            MapColor.SAND, SoundType.BONE_BLOCK, 0);
    /** Massive prehistoric fern. */
    public static final Block GIANT_FERN = plant("giant_fern", MapColor.PLANT,
            SoundType.GRASS, 0);

    // ===== Eternal Tundra =====

    /** Glacial water: Speed, with snowflake particles. */
    public static final ThemeLiquid GLACIAL_WATER = ThemeLiquid.register(
            "glacial_water", MobEffects.SPEED, 0, 5, 4, 1,
            ParticleTypes.SNOWFLAKE, 3, MapColor.ICE);
    /** Frozen wood with snowflake leaves, growing on snow and packed ice. */
    public static final Wood FROST = wood("frost", MapColor.SNOW, MapColor.ICE,
            ParticleTypes.SNOWFLAKE, 3, SoundType.WOOD,
            state -> state.is(Blocks.SNOW_BLOCK) || state.is(Blocks.PACKED_ICE));
    /** Ice shard cluster. */
    public static final Block ICE_SHARD = cluster("ice_shard", MapColor.ICE, 6);
    /** Pale winter flower brewing a brief stew of Speed. */
    public static final Block FROST_FLOWER = flower("frost_flower", MobEffects.SPEED,
            6.0F, MapColor.SNOW, 4);

    // ===== Volcanic Wastes =====

    /** Azure lava: Fire Resistance, with soul fire particles. */
    public static final ThemeLiquid AZURE_LAVA = ThemeLiquid.register(
            "azure_lava", MobEffects.FIRE_RESISTANCE, 0, 30, 2, 2,
            ParticleTypes.SOUL_FIRE_FLAME, 15, MapColor.COLOR_BLUE);
    /** Faintly-glowing ember stone. */
    public static final Block EMBER_ROCK = stone("ember_rock", MapColor.NETHER,
            SoundType.BASALT, 8);
    /** Charred ash reskin with embering leaves. */
    public static final Wood ASHEN = wood("ashen", MapColor.COLOR_BLACK,
            MapColor.COLOR_ORANGE, ParticleTypes.ASH, 8, SoundType.WOOD,
            state -> state.is(Blocks.BLACKSTONE) || state.is(Blocks.BASALT)
                    || state.is(EMBER_ROCK));
    /** Orange lily brewing a brief stew of Fire Resistance. */
    public static final Block FIRE_LILY = flower("fire_lily", MobEffects.FIRE_RESISTANCE,
            6.0F, MapColor.COLOR_ORANGE, 9);

    // ===== Rotting Bayou =====

    /** Toxic sludge: Poison, with slime particles. */
    public static final ThemeLiquid TOXIC_SLUDGE = ThemeLiquid.register(
            "toxic_sludge", MobEffects.POISON, 0, 15, 3, 1,
            ParticleTypes.ITEM_SLIME, 4, MapColor.COLOR_GREEN);
    /** Cypress wood. */
    public static final Wood CYPRESS = wood("cypress", MapColor.TERRACOTTA_BROWN,
            MapColor.PLANT, ParticleTypes.FALLING_SPORE_BLOSSOM, 0, SoundType.WOOD,
            state -> false);
    /** Glowing purple bog mushroom. */
    public static final Block BOG_MUSHROOM = plant("bog_mushroom", MapColor.COLOR_PURPLE,
            SoundType.FUNGUS, 9);
    /** Reedy bog plant. */
    public static final Block CATTAIL = plant("cattail", MapColor.PLANT,
            SoundType.GRASS, 0);

    // ===== Abyssal Shore =====

    /** Abyssal water: Water Breathing, with nautilus particles. */
    public static final ThemeLiquid ABYSSAL_WATER = ThemeLiquid.register(
            "abyssal_water", MobEffects.WATER_BREATHING, 0, 5, 4, 1,
            ParticleTypes.NAUTILUS, 6, MapColor.COLOR_BLUE);
    /** Coral wood, growing on sand and gravel. */
    public static final Wood CORAL = wood("coral", MapColor.COLOR_PINK,
            MapColor.COLOR_ORANGE, ParticleTypes.NAUTILUS, 4, SoundType.CORAL_BLOCK,
            state -> state.is(BlockTags.SAND) || state.is(Blocks.GRAVEL));
    /** A shallow-water seashell. */
    public static final Block SEASHELL = plant("seashell", MapColor.TERRACOTTA_WHITE,
            SoundType.BONE_BLOCK, 0);
    /** Starfish decor. */
    public static final Block STARFISH = plant("starfish", MapColor.COLOR_ORANGE,
            SoundType.CORAL_BLOCK, 0);

    // ===== Storm Peaks =====

    /** Liquid lightning: Jump Boost, with electric sparks. */
    public static final ThemeLiquid LIQUID_LIGHTNING = ThemeLiquid.register(
            "liquid_lightning", MobEffects.JUMP_BOOST, 1, 3, 4, 1,
            ParticleTypes.ELECTRIC_SPARK, 15, MapColor.COLOR_YELLOW);
    /** Storm-log reskin with crackling spark leaves. */
    public static final Wood STORM = wood("storm", MapColor.COLOR_GRAY,
            MapColor.COLOR_BLUE, ParticleTypes.ELECTRIC_SPARK, 4, SoundType.WOOD,
            state -> state.is(BlockTags.BASE_STONE_OVERWORLD) || state.is(Blocks.GRAVEL));
    /** Thunder crystal cluster glowing with captured light. */
    public static final Block STORM_CRYSTAL = cluster("storm_crystal", MapColor.COLOR_YELLOW, 12);
    /** Fused sand spike. */
    public static final Block FULGURITE = plant("fulgurite", MapColor.SAND,
            SoundType.GLASS, 3);

    // ===== Jade Valley =====

    /** Jade spring: Luck, with happy villager particles. */
    public static final ThemeLiquid JADE_SPRING = ThemeLiquid.register(
            "jade_spring", MobEffects.LUCK, 0, 5, 4, 1,
            ParticleTypes.HAPPY_VILLAGER, 6, MapColor.EMERALD);
    /** Maple reskin with red leaves. */
    public static final Wood MAPLE = wood("maple", MapColor.COLOR_BROWN,
            MapColor.COLOR_RED, ParticleTypes.CHERRY_LEAVES, 0, SoundType.CHERRY_WOOD,
            state -> false);
    /** Carved stone lantern, glowing softly. */
    public static final Block STONE_LANTERN = shaped("stone_lantern", 10.0, 16.0,
            MapColor.STONE, SoundType.STONE, 14);
    /** Lotus brewing a brief stew of Luck. */
    public static final Block LOTUS = flower("lotus", MobEffects.LUCK, 8.0F,
            MapColor.COLOR_PINK, 0);

    // ===== Legend Forest =====

    /** Mead: Saturation, with heart particles. */
    public static final ThemeLiquid MEAD = ThemeLiquid.register(
            "mead", MobEffects.SATURATION, 0, 10, 3, 1,
            ParticleTypes.HEART, 0, MapColor.COLOR_ORANGE);
    /** Elder wood. */
    public static final Wood ELDER = wood("elder", MapColor.COLOR_BROWN,
            MapColor.PLANT, ParticleTypes.FALLING_SPORE_BLOSSOM, 0, SoundType.WOOD,
            state -> false);
    /** Standing stone decor. */
    public static final Block STANDING_STONE = shaped("standing_stone", 10.0, 16.0,
            MapColor.STONE, SoundType.STONE, 0);
    /** Foxglove brewing a brief stew of Regeneration. */
    public static final Block FOXGLOVE = flower("foxglove", MobEffects.REGENERATION,
            4.0F, MapColor.COLOR_MAGENTA, 0);

    // ===== Cursed Barrens =====

    /** Cursed blood: Hunger, with crimson spores. */
    public static final ThemeLiquid CURSED_BLOOD = ThemeLiquid.register(
            "cursed_blood", MobEffects.HUNGER, 0, 10, 3, 1,
            ParticleTypes.CRIMSON_SPORE, 0, MapColor.COLOR_RED);
    /** Pale wood with blood-red leaves. */
    public static final Wood BLOOD = wood("blood", MapColor.TERRACOTTA_WHITE,
            MapColor.COLOR_RED, ParticleTypes.CRIMSON_SPORE, 0, SoundType.WOOD,
            state -> state.is(Blocks.SOUL_SOIL));
    /** Pile of old bones. */
    public static final Block BONE_PILE = plant("bone_pile", MapColor.TERRACOTTA_WHITE,
            SoundType.BONE_BLOCK, 0);
    /** Blood-red flower brewing a brief stew of Hunger. */
    public static final Block BLOODROOT = flower("bloodroot", MobEffects.HUNGER,
            6.0F, MapColor.COLOR_RED, 0);

    // ===== Meteor Crater =====

    /** Cosmic goo: Levitation, with reverse portal particles. */
    public static final ThemeLiquid COSMIC_GOO = ThemeLiquid.register(
            "cosmic_goo", MobEffects.LEVITATION, 0, 10, 3, 1,
            ParticleTypes.REVERSE_PORTAL, 9, MapColor.COLOR_PURPLE);
    /** Dense meteorite stone, faintly glowing. */
    public static final Block METEORITE = stone("meteorite", MapColor.COLOR_BLACK,
            SoundType.NETHERITE_BLOCK, 6);
    /** Star wood with cyan leaves. */
    public static final Wood STELLAR = wood("stellar", MapColor.COLOR_PURPLE,
            MapColor.COLOR_CYAN, ParticleTypes.END_ROD, 7, SoundType.AMETHYST,
            state -> state.is(Blocks.END_STONE) || state.is(METEORITE) || state.is(Blocks.GRAVEL));
    /** Glowing cyan alien flower. */
    public static final Block ALIEN_FLOWER = plant("alien_flower", MapColor.COLOR_CYAN,
            SoundType.FUNGUS, 8);

    // ===== Fungal Forest =====

    /** Spore broth: Night Vision, with mycelium particles. */
    public static final ThemeLiquid SPORE_BROTH = ThemeLiquid.register(
            "spore_broth", MobEffects.NIGHT_VISION, 0, 15, 3, 1,
            ParticleTypes.MYCELIUM, 6, MapColor.COLOR_GREEN);
    /** Pale stalk-wood reskin with glowing blue-cap leaves. */
    public static final Wood GLOWCAP = wood("glowcap", MapColor.TERRACOTTA_WHITE,
            MapColor.COLOR_LIGHT_BLUE, ParticleTypes.FALLING_SPORE_BLOSSOM, 10, SoundType.STEM,
            state -> state.is(Blocks.MYCELIUM));
    /** White puffball. */
    public static final Block PUFFBALL = plant("puffball", MapColor.TERRACOTTA_WHITE,
            SoundType.FUNGUS, 0);
    /** Pale blue bloom with a gentle light. */
    public static final Block SPORE_BLOOM = flower("spore_bloom", MobEffects.NIGHT_VISION,
            6.0F, MapColor.COLOR_LIGHT_BLUE, 6);

    // ===== Infernal Wastes =====

    /** Hellfire: Wither, with flame particles. */
    public static final ThemeLiquid HELLFIRE = ThemeLiquid.register(
            "hellfire", MobEffects.WITHER, 0, 30, 2, 2,
            ParticleTypes.FLAME, 15, MapColor.FIRE);
    /** Fire-hardened Nether stone, smouldering. */
    public static final Block HELLSTONE = stone("hellstone", MapColor.NETHER,
            SoundType.NETHERRACK, 9);
    /** Scorched Nether-log reskin with burning crimson leaves. */
    public static final Wood DAMNED = wood("damned", MapColor.COLOR_BLACK,
            MapColor.CRIMSON_NYLIUM, ParticleTypes.CRIMSON_SPORE, 4, SoundType.NETHER_WOOD,
            state -> state.is(Blocks.NETHERRACK) || state.is(Blocks.SOUL_SAND)
                    || state.is(Blocks.SOUL_SOIL) || state.is(HELLSTONE));
    /** Thorned infernal growth. */
    public static final Block INFERNAL_THORNS = plant("infernal_thorns", MapColor.NETHER,
            SoundType.ROOTS, 0);

    // ===== Celestial Meadows =====

    /** Holy water: Health Boost, with end rod particles. */
    public static final ThemeLiquid HOLY_WATER = ThemeLiquid.register(
            "holy_water", MobEffects.HEALTH_BOOST, 0, 5, 4, 1,
            ParticleTypes.END_ROD, 10, MapColor.QUARTZ);
    /** Cherry reskin with golden leaves. */
    public static final Wood CELESTIAL = wood("celestial", MapColor.QUARTZ,
            MapColor.GOLD, ParticleTypes.WAX_ON, 6, SoundType.CHERRY_WOOD, state -> false);
    /** Cloud: no mob spawning, no redstone conduction, no suffocation. */
    public static final Block CLOUD = block("cloud", TransparentBlock::new,
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.SNOW)
                    .strength(0.2F)
                    .sound(SoundType.WOOL)
                    .noOcclusion()
                    .isValidSpawn((state, level, pos, entityType) -> Blocks.never(state, level, pos, entityType))
                    .isRedstoneConductor(Blocks::never)
                    .isSuffocating(Blocks::never),
            NATURAL);
    /** Cloud-petal lily brewing a brief stew of Regeneration. */
    public static final Block SKY_LILY = flower("sky_lily", MobEffects.REGENERATION,
            6.0F, MapColor.SNOW, 8);

    // ===== Pirate Cove =====

    /** Lagoon water: Dolphin's Grace, with splash particles. */
    public static final ThemeLiquid LAGOON_WATER = ThemeLiquid.register(
            "lagoon_water", MobEffects.DOLPHINS_GRACE, 0, 5, 4, 1,
            ParticleTypes.SPLASH, 3, MapColor.COLOR_CYAN);
    /** Bamboo-sounding wood, growing on sand. */
    public static final Wood BANANA = wood("banana", MapColor.SAND, MapColor.PLANT,
            ParticleTypes.FALLING_SPORE_BLOSSOM, 0, SoundType.BAMBOO_WOOD,
            state -> state.is(BlockTags.SAND));
    /** A heap of gold coins. */
    public static final Block GOLD_COINS = plant("gold_coins", MapColor.GOLD,
            SoundType.CHAIN, 0);
    /** Tropical flower brewing a brief stew of Speed. */
    public static final Block TROPICAL_FLOWER = flower("tropical_flower", MobEffects.SPEED,
            6.0F, MapColor.COLOR_RED, 0);

    // ===== Candy Land =====

    /** Melted chocolate: Speed, without particles. */
    public static final ThemeLiquid CHOCOLATE = ThemeLiquid.register(
            "chocolate", MobEffects.SPEED, 1, 15, 3, 1,
            null, 0, MapColor.COLOR_BROWN);
    /** Frosting block, also soil for lollipop saplings. */
    public static final Block FROSTING = block("frosting", Block::new,
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_PINK)
                    .strength(0.8F)
                    .sound(SoundType.WOOL),
            NATURAL);
    /** Candy wood with pink leaves. */
    public static final Wood LOLLIPOP = wood("lollipop", MapColor.SNOW,
            MapColor.COLOR_PINK, ParticleTypes.CHERRY_LEAVES, 0, SoundType.CHERRY_WOOD,
            state -> state.is(FROSTING));
    /** Striped candy cane decor. */
    public static final Block CANDY_CANE = plant("candy_cane", MapColor.COLOR_RED,
            SoundType.BAMBOO, 0);
    /** Jelly gumdrop decor. */
    public static final Block GUMDROP = shaped("gumdrop", 8.0, 8.0,
            MapColor.COLOR_LIGHT_GREEN, SoundType.SLIME_BLOCK, 0);

    // ===== Deep Caverns =====

    /** Geode water: Haste, with scrape particles. */
    public static final ThemeLiquid GEODE_WATER = ThemeLiquid.register(
            "geode_water", MobEffects.HASTE, 1, 5, 4, 1,
            ParticleTypes.SCRAPE, 8, MapColor.COLOR_CYAN);
    /** Glow-tipped weeping-log reskin. */
    public static final Wood WILLOW = wood("willow", MapColor.DEEPSLATE,
            MapColor.COLOR_CYAN, ParticleTypes.GLOW, 10, SoundType.WOOD,
            state -> state.is(BlockTags.BASE_STONE_OVERWORLD));
    /** Dark crystal cluster. */
    public static final Block DARK_CRYSTAL = cluster("dark_crystal", MapColor.COLOR_BLACK, 6);
    /** Bioluminescent bulb plant. */
    public static final Block ECHO_BLOOM = plant("echo_bloom", MapColor.COLOR_CYAN,
            SoundType.SCULK, 7);

    // ===== Nordic Fjords =====

    /** Bifrost water: Strength, with firework particles. */
    public static final ThemeLiquid BIFROST_WATER = ThemeLiquid.register(
            "bifrost_water", MobEffects.STRENGTH, 1, 5, 4, 1,
            ParticleTypes.FIREWORK, 8, MapColor.DIAMOND);
    /** World tree wood with snowflake leaves. */
    public static final Wood YGGDRASIL = wood("yggdrasil", MapColor.TERRACOTTA_GRAY,
            MapColor.PLANT, ParticleTypes.SNOWFLAKE, 0, SoundType.WOOD,
            state -> state.is(BlockTags.BASE_STONE_OVERWORLD));
    /** Stone cairn marker. */
    public static final Block CAIRN = shaped("cairn", 10.0, 12.0,
            MapColor.STONE, SoundType.STONE, 0);
    /** Mountain heather brewing a brief stew of Strength. */
    public static final Block HEATHER = flower("heather", MobEffects.STRENGTH,
            4.0F, MapColor.COLOR_MAGENTA, 0);

    // ===== Infinity (capstone) =====

    /** Infinity essence: Regeneration, with end rod particles. */
    public static final ThemeLiquid INFINITY_ESSENCE = ThemeLiquid.register(
            "infinity_essence", MobEffects.REGENERATION, 1, 5, 4, 1,
            ParticleTypes.END_ROD, 10, MapColor.COLOR_MAGENTA);
    /** Purple infinity stone. */
    public static final Block INFINITY_STONE = stone("infinity_stone", MapColor.COLOR_PURPLE,
            SoundType.DEEPSLATE, 0);
    /** Black void rock. */
    public static final Block VOID_ROCK = stone("void_rock", MapColor.COLOR_BLACK,
            SoundType.DEEPSLATE, 0);
    /** Astral grass block. */
    public static final Block ASTRAL_GRASS = block("astral_grass", Block::new,
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_BLUE)
                    .strength(0.6F)
                    .sound(SoundType.GRASS),
            NATURAL);
    /** Astral wood with magenta leaves. */
    public static final Wood ASTRAL = wood("astral", MapColor.COLOR_BLUE,
            MapColor.COLOR_MAGENTA, ParticleTypes.END_ROD, 8, SoundType.CHERRY_WOOD,
            state -> state.is(ASTRAL_GRASS) || state.is(INFINITY_STONE));
    /** Glowing star flower. */
    public static final Block STAR_FLOWER = plant("star_flower", MapColor.COLOR_YELLOW,
            SoundType.GRASS, 10);
    /** Prismatic crystal cluster. */
    public static final Block PRISM_CRYSTAL = cluster("prism_crystal",
            MapColor.COLOR_LIGHT_BLUE, 12);
    /** Glowing prism crystal block. */
    public static final Block PRISM_CRYSTAL_BLOCK = block("prism_crystal_block", Block::new,
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_LIGHT_BLUE)
                    .requiresCorrectToolForDrops()
                    .strength(1.5F)
                    .sound(SoundType.AMETHYST)
                    .lightLevel(state -> 10),
            NATURAL);
    /** Sanctum-grade polished infinity stone. */
    public static final Block POLISHED_INFINITY_STONE = sanctum("polished_infinity_stone", 0);
    /** Sanctum-grade infinity bricks. */
    public static final Block INFINITY_BRICKS = sanctum("infinity_bricks", 0);
    /** Glowing sanctum-grade prismatic tile. */
    public static final Block PRISM_TILE = sanctum("prism_tile", 15);

    // ===== Registry =====

    /** A theme wood set: its name and its four blocks. */
    public record Wood(String name, Block log, Block planks, Block leaves, Block sapling) {}

    /**
     * One biome pack: the signature liquid, the wood set, and the decor blocks.
     */
    public record ThemeSet(ThemeLiquid liquid, Wood wood, List<Block> decor) {}

    /**
     * EnumMap iterates in ThemeBiome declaration order, so liquids() and woods() list the packs in
     * that order, whatever order the puts below use. It rejects a null key on put.
     */
    private static final Map<ThemeBiome, ThemeSet> SETS = new EnumMap<>(ThemeBiome.class);

    static {
        // This static block runs after every field initializer above it, so every liquid and block
        // it names is already registered. Any ThemeBiome left out here has no entry, and of()
        // returns null for it.
        SETS.put(ThemeBiome.FAIRY_WOODS,
                new ThemeSet(FAIRY_NECTAR, FAIRY, List.of(GLOWSHROOM, FAIRY_FLOWER)));
        SETS.put(ThemeBiome.ELEMENTAL_LANDS,
                new ThemeSet(ELEMENTAL_MANA, CRYSTAL, List.of(MANA_CRYSTAL, RUNESTONE)));
        SETS.put(ThemeBiome.HAUNTED_HOLLOW,
                new ThemeSet(ECTOPLASM, HAUNTED, List.of(GRAVESTONE, BLACK_ROSE)));
        SETS.put(ThemeBiome.CLOCKWORK_WASTES,
                new ThemeSet(OIL, BRASS, List.of(RUSTY_GEAR, STEAM_VENT, RUSTY_SCRAP)));
        SETS.put(ThemeBiome.PHARAOH_DUNES,
                new ThemeSet(LIQUID_GOLD, PALM, List.of(ANCIENT_URN, HIEROGLYPH_SANDSTONE)));
        SETS.put(ThemeBiome.LOST_JUNGLE,
                new ThemeSet(AMBER_SAP, PRIMEVAL, List.of(DINO_EGG, GIANT_FERN)));
        SETS.put(ThemeBiome.ETERNAL_TUNDRA,
                new ThemeSet(GLACIAL_WATER, FROST, List.of(ICE_SHARD, FROST_FLOWER)));
        SETS.put(ThemeBiome.VOLCANIC_WASTES,
                new ThemeSet(AZURE_LAVA, ASHEN, List.of(EMBER_ROCK, FIRE_LILY)));
        SETS.put(ThemeBiome.ROTTING_BAYOU,
                new ThemeSet(TOXIC_SLUDGE, CYPRESS, List.of(BOG_MUSHROOM, CATTAIL)));
        SETS.put(ThemeBiome.ABYSSAL_SHORE,
                new ThemeSet(ABYSSAL_WATER, CORAL, List.of(SEASHELL, STARFISH)));
        SETS.put(ThemeBiome.STORM_PEAKS,
                new ThemeSet(LIQUID_LIGHTNING, STORM, List.of(STORM_CRYSTAL, FULGURITE)));
        SETS.put(ThemeBiome.JADE_VALLEY,
                new ThemeSet(JADE_SPRING, MAPLE, List.of(STONE_LANTERN, LOTUS)));
        SETS.put(ThemeBiome.LEGEND_FOREST,
                new ThemeSet(MEAD, ELDER, List.of(STANDING_STONE, FOXGLOVE)));
        SETS.put(ThemeBiome.CURSED_BARRENS,
                new ThemeSet(CURSED_BLOOD, BLOOD, List.of(BONE_PILE, BLOODROOT)));
        SETS.put(ThemeBiome.METEOR_CRATER,
                new ThemeSet(COSMIC_GOO, STELLAR, List.of(METEORITE, ALIEN_FLOWER)));
        SETS.put(ThemeBiome.FUNGAL_FOREST,
                new ThemeSet(SPORE_BROTH, GLOWCAP, List.of(PUFFBALL, SPORE_BLOOM)));
        SETS.put(ThemeBiome.INFERNAL_WASTES,
                new ThemeSet(HELLFIRE, DAMNED, List.of(HELLSTONE, INFERNAL_THORNS)));
        SETS.put(ThemeBiome.CELESTIAL_MEADOWS,
                new ThemeSet(HOLY_WATER, CELESTIAL, List.of(CLOUD, SKY_LILY)));
        SETS.put(ThemeBiome.PIRATE_COVE,
                new ThemeSet(LAGOON_WATER, BANANA, List.of(GOLD_COINS, TROPICAL_FLOWER)));
        SETS.put(ThemeBiome.CANDY_LAND,
                new ThemeSet(CHOCOLATE, LOLLIPOP, List.of(CANDY_CANE, GUMDROP, FROSTING)));
        SETS.put(ThemeBiome.DEEP_CAVERNS,
                new ThemeSet(GEODE_WATER, WILLOW, List.of(DARK_CRYSTAL, ECHO_BLOOM)));
        SETS.put(ThemeBiome.NORDIC_FJORDS,
                new ThemeSet(BIFROST_WATER, YGGDRASIL, List.of(CAIRN, HEATHER)));
    }

    /** The capstone biome's set, not mapped to any {@link ThemeBiome}. */
    public static final ThemeSet INFINITY = new ThemeSet(INFINITY_ESSENCE, ASTRAL,
            List.of(STAR_FLOWER, PRISM_CRYSTAL));

    /**
     * The private constructor prevents instances; the class only holds static registrations.
     */
    private ThemeBlocks() {}

    /** The set for one biome pack, or {@code null} if it has none. */
    public static ThemeSet of(ThemeBiome theme) {
        // Returns null for a biome with no pack, and also for a null argument, since EnumMap.get
        // treats null as an absent key. INFINITY is never returned here; callers reach it
        // directly.
        return SETS.get(theme);
    }

    // ===== Factories =====

    private static Wood wood(String name, MapColor barkColor, MapColor leafColor,
                             ParticleOptions leafParticle, int leafLight, SoundType woodSound,
                             Predicate<BlockState> extraSoil) {
        // Logs and planks are fuel at the wood-block cooking time, while the sapling below gets
        // the extra-small time. Every wood registers its four blocks in the order log, planks,
        // leaves, sapling.
        Block log = block(name + "_log", RotatedPillarBlock::new,
                Blocks.logProperties(barkColor, barkColor, woodSound),
                NATURAL, item -> item.cookingFuel(ContextIntProviders.COOKING_TIME_WOOD_BLOCKS));
        // Only the planks go into BUILDING; the log, leaves and sapling go into NATURAL.
        Block planks = block(name + "_planks", Block::new,
                BlockBehaviour.Properties.of()
                        .mapColor(barkColor)
                        .instrument(NoteBlockInstrument.BASS)
                        .strength(2.0F, 3.0F)
                        .sound(woodSound)
                        .ignitedByLava(),
                BUILDING,
                item -> item.cookingFuel(ContextIntProviders.COOKING_TIME_WOOD_BLOCKS));
        // The light level ignores the block state, so every leaf block of a wood glows at
        // leafLight. A value of 0, as for HAUNTED, gives no light. Every wood uses the azalea leaf
        // sound, whatever its woodSound.
        Block leaves = block(name + "_leaves",
                properties -> new UntintedParticleLeavesBlock(0.02F, leafParticle,
                        AmbientLeavesBlockSoundPlayer.noAmbientSound(), properties),
                Blocks.leavesProperties(SoundType.AZALEA_LEAVES)
                        .mapColor(leafColor)
                        .lightLevel(state -> leafLight),
                NATURAL);
        // The feature key is the wood name plus "_tree", for example "frost" becomes
        // "infiniteversus:frost_tree". Renaming a wood also changes which tree feature its sapling
        // asks for.
        ResourceKey<Feature> tree = ResourceKey.create(Registries.FEATURE,
                InfiniteVersus.id(name + "_tree"));
        // There is a single entry with weight 1, so every growth picks this tree key. The tree
        // name is the wood name with the mod namespace, for example "infiniteversus:fairy".
        TreeGrower grower = new TreeGrower(
                "infiniteversus:" + name,
                WeightedList.of(List.of(new Weighted<>(tree, 1))),
                WeightedList.of(), WeightedList.of(), null);
        // randomTicks() is needed because saplings grow on random ticks; without it the sapling is
        // never ticked and never grows. extraSoil is passed through unchanged, and the woods that
        // pass state -> false add no soils beyond the sapling's own.
        Block sapling = block(name + "_sapling",
                properties -> new ThemeSaplingBlock(grower, extraSoil, properties),
                plantProperties(leafColor, SoundType.GRASS).randomTicks(),
                NATURAL,
                // Saplings burn only briefly.
                item -> item.cookingFuel(ContextIntProviders.COOKING_TIME_WOOD_ITEMS_EXTRA_SMALL));
        // The Wood record holds exactly the four blocks registered above. Its name is the bare
        // wood name, without any suffix.
        return new Wood(name, log, planks, leaves, sapling);
    }

    /**
     * These are the shared base properties for plants, flowers and saplings. They have no
     * collision, break instantly, and are popped as items when a piston pushes them.
     */
    private static BlockBehaviour.Properties plantProperties(MapColor color, SoundType sound) {
        return BlockBehaviour.Properties.of()
                .mapColor(color)
                .noCollision()
                .instabreak()
                .sound(sound)
                .pushReaction(PushReaction.POPPED);
    }

    /**
     * The light value is the same for every state; 0 gives a plant that does not glow, as with
     * CATTAIL.
     */
    private static Block plant(String name, MapColor color, SoundType sound, int light) {
        return block(name, DecorPlantBlock::new,
                plantProperties(color, sound).lightLevel(state -> light), NATURAL);
    }

    /**
     * stewSeconds is the suspicious-stew effect length in seconds, for example 8.0F for
     * FAIRY_FLOWER. The XZ offset shifts each flower horizontally by a per-position amount, as
     * vanilla flowers do.
     */
    private static Block flower(String name, Holder<MobEffect> stewEffect, float stewSeconds,
                                MapColor color, int light) {
        return block(name,
                properties -> new FlowerBlock(stewEffect, stewSeconds, properties),
                plantProperties(color, SoundType.GRASS)
                        .lightLevel(state -> light)
                        .offsetType(BlockBehaviour.OffsetType.XZ),
                NATURAL);
    }

    /**
     * 7.0F and 3.0F are the size arguments vanilla passes for a full amethyst cluster, so every
     * cluster has that shape. POPPED makes a piston break the cluster instead of pushing it.
     */
    private static Block cluster(String name, MapColor color, int light) {
        return block(name, properties -> new AmethystClusterBlock(7.0F, 3.0F, properties),
                BlockBehaviour.Properties.of()
                        .mapColor(color)
                        .forceSolidOn()
                        .noOcclusion()
                        .sound(SoundType.AMETHYST_CLUSTER)
                        .strength(1.5F)
                        .lightLevel(state -> light)
                        .pushReaction(PushReaction.POPPED),
                NATURAL);
    }

    /**
     * Strength 1.5 with blast resistance 6.0 matches vanilla stone. requiresCorrectToolForDrops
     * means the block drops nothing unless it is broken with the proper tool.
     */
    private static Block stone(String name, MapColor color, SoundType sound, int light) {
        return block(name, Block::new,
                BlockBehaviour.Properties.of()
                        .mapColor(color)
                        .instrument(NoteBlockInstrument.BASEDRUM)
                        .requiresCorrectToolForDrops()
                        .strength(1.5F, 6.0F)
                        .sound(sound)
                        .lightLevel(state -> light),
                NATURAL);
    }

    /** Sanctum stone for the infinity line: very hard and blast resistant. */
    private static Block sanctum(String name, int light) {
        // Strength 50 with blast resistance 1200 matches obsidian. These are the only factory
        // blocks besides planks that land in BUILDING.
        return block(name, Block::new,
                BlockBehaviour.Properties.of()
                        .mapColor(MapColor.COLOR_PURPLE)
                        .instrument(NoteBlockInstrument.BASEDRUM)
                        .requiresCorrectToolForDrops()
                        .strength(50.0F, 1200.0F)
                        .sound(SoundType.DEEPSLATE_BRICKS)
                        .lightLevel(state -> light),
                BUILDING);
    }

    /** Partial-footprint, non-occluding decor shape (urns, lanterns, cairns). */
    private static Block shaped(String name, double width, double height, MapColor color,
                                SoundType sound, int light) {
        // width and height are passed unchanged to ShapedDecorBlock, for example 10.0 and 16.0 for
        // STONE_LANTERN. noOcclusion stops the block from hiding neighbouring faces.
        return block(name,
                properties -> new ShapedDecorBlock(width, height, properties),
                BlockBehaviour.Properties.of()
                        .mapColor(color)
                        .strength(1.5F, 6.0F)
                        .sound(sound)
                        .noOcclusion()
                        .lightLevel(state -> light),
                NATURAL);
    }

    /** Registers a block and its default BlockItem, in one of the two creative-tab lists. */
    private static Block block(String name, Function<BlockBehaviour.Properties, Block> factory,
                               BlockBehaviour.Properties properties, List<Block> tab) {
        // The identity refinement leaves the item properties exactly as block() built them.
        return block(name, factory, properties, tab, item -> item);
    }

    /** As {@link #block(String, Function, BlockBehaviour.Properties, List)} with an item refinement (e.g. fuel). */
    private static Block block(String name, Function<BlockBehaviour.Properties, Block> factory,
                               BlockBehaviour.Properties properties, List<Block> tab,
                               UnaryOperator<Item.Properties> itemSetup) {
        // The block's id is the mod id plus the given name, for example "infiniteversus:cloud".
        Block block = Blocks.register(
                ResourceKey.create(Registries.BLOCK, InfiniteVersus.id(name)),
                factory, properties);
        // The item reuses the block's id, so block and item share one name, for example
        // "infiniteversus:glowshroom" for both. Its key has to be set on the properties before the
        // BlockItem is built.
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, InfiniteVersus.id(name));
        BlockItem item = new BlockItem(block,
                itemSetup.apply(new Item.Properties().setId(key).useBlockDescriptionPrefix()));
        // This adds the block-to-item entry to Item.BY_BLOCK, which Registry.register below does
        // not do, so lookups from the block find this item. Without it the block would have a
        // registered item but no link back to it.
        item.registerBlocks(Item.BY_BLOCK, item);
        Registry.register(BuiltInRegistries.ITEM, key, item);
        // A block is added to its list only after both registrations succeed. List order is
        // therefore registration order, and that is the order of the static fields.
        tab.add(block);
        return block;
    }

    // ===== Bulk access =====

    /** Every theme liquid (plus the capstone's). */
    public static List<ThemeLiquid> liquids() {
        // stream().toList() returns an unmodifiable list, so it is copied into an ArrayList before
        // the capstone liquid is appended. A fresh list is built on every call.
        List<ThemeLiquid> all = new ArrayList<>(SETS.values().stream().map(ThemeSet::liquid).toList());
        all.add(INFINITY.liquid());
        return all;
    }

    /** Every theme wood set (plus the capstone's). See {@link #liquids()}. */
    public static List<Wood> woods() {
        // This builds the list the same way as liquids(), so the order is the enum order of the
        // packs with ASTRAL last.
        List<Wood> all = new ArrayList<>(SETS.values().stream().map(ThemeSet::wood).toList());
        all.add(INFINITY.wood());
        return all;
    }

    /** Every theme block, natural first then building. See {@link #liquids()}. */
    public static List<Block> blocks() {
        // The result is a copy, so callers cannot change the palettes that feed the creative tabs.
        // The NATURAL blocks come first, then the BUILDING blocks.
        List<Block> all = new ArrayList<>(NATURAL);
        all.addAll(BUILDING);
        return all;
    }

    // ===== Setup =====

    /** Adds every block to the vanilla creative tabs and every liquid's bucket to the tools tab. */
    public static void init() {
        // Touching ThemeBlocks for the first time, for example through this call, runs the static
        // initializers that register every block, item and liquid. That first touch must happen
        // while the game registries still accept entries. The listeners read NATURAL and BUILDING
        // each time a tab is built, so the tabs list blocks in field declaration order.
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.NATURAL_BLOCKS)
                .register(output -> NATURAL.forEach(output::accept));
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.BUILDING_BLOCKS)
                .register(output -> BUILDING.forEach(output::accept));
        // This calls liquids() again on every tab build, so the capstone's bucket is listed last,
        // after the biome packs in enum order.
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.TOOLS_AND_UTILITIES)
                .register(output -> liquids().forEach(liquid -> output.accept(liquid.bucket())));
    }
}
