// Stand-in for Minecraft's Items: plain state for the mod's code, not the game.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Registers every item as a plain Item with bare Properties, so bows, buckets, blocks and tools
 * lack their Minecraft behaviour; only the iron sword gets a setting, its 250 durability.
 */
public final class Items {
    public static final Item AIR = register("air");
    public static final Item AMETHYST_SHARD = register("amethyst_shard");
    public static final Item ANVIL = register("anvil");
    public static final Item ARROW = register("arrow");
    public static final Item BARRIER = register("barrier");
    public static final Item BLAST_FURNACE = register("blast_furnace");
    public static final Item BLUE_ICE = register("blue_ice");
    public static final Item BOW = register("bow");
    public static final Item BROWN_MUSHROOM = register("brown_mushroom");
    public static final Item BUCKET = register("bucket");
    public static final Item CACTUS = register("cactus");
    public static final Item CLOCK = register("clock");
    public static final Item COBBLESTONE = register("cobblestone");
    public static final Item COBWEB = register("cobweb");
    public static final Item CROSSBOW = register("crossbow");
    public static final Item DECORATED_POT = register("decorated_pot");
    public static final Item ECHO_SHARD = register("echo_shard");
    public static final Item EMERALD = register("emerald");
    public static final Item ENCHANTED_GOLDEN_APPLE = register("enchanted_golden_apple");
    public static final Item FEATHER = register("feather");
    public static final Item FILLED_MAP = register("filled_map");
    public static final Item FIREWORK_ROCKET = register("firework_rocket");
    public static final Item FIRE_CHARGE = register("fire_charge");
    public static final Item GLASS_PANE = register("glass_pane");
    public static final Item GLOWSTONE_DUST = register("glowstone_dust");
    public static final Item HEART_OF_THE_SEA = register("heart_of_the_sea");
    public static final Item INK_SAC = register("ink_sac");
    public static final Item IRON_AXE = register("iron_axe");
    public static final Item IRON_BLOCK = register("iron_block");
    public static final Item IRON_NUGGET = register("iron_nugget");
    public static final Item IRON_SWORD = register("iron_sword", new Item.Properties().durability(250));
    public static final Item JACK_O_LANTERN = register("jack_o_lantern");
    public static final Item MAGMA_BLOCK = register("magma_block");
    public static final Item MAGMA_CREAM = register("magma_cream");
    public static final Item MELON_SEEDS = register("melon_seeds");
    public static final Item MUD = register("mud");
    public static final Item NETHER_STAR = register("nether_star");
    public static final Item OBSIDIAN = register("obsidian");
    public static final Item PACKED_ICE = register("packed_ice");
    public static final Item PRISMARINE_CRYSTALS = register("prismarine_crystals");
    public static final Item PRISMARINE_SHARD = register("prismarine_shard");
    public static final Item PUMPKIN_SEEDS = register("pumpkin_seeds");
    public static final Item SAND = register("sand");
    public static final Item SHORT_GRASS = register("short_grass");
    public static final Item SLIME_BALL = register("slime_ball");
    public static final Item SOUL_CAMPFIRE = register("soul_campfire");
    public static final Item SOUL_TORCH = register("soul_torch");
    public static final Item SPECTRAL_ARROW = register("spectral_arrow");
    public static final Item SPLASH_POTION = register("splash_potion");
    public static final Item STONE = register("stone");
    public static final Item STONE_SWORD = register("stone_sword");
    public static final Item SWEET_BERRIES = register("sweet_berries");
    public static final Item TRIDENT = register("trident");
    /**
     * Only plain and oxidized lightning rods exist here; Minecraft also has the stages between and
     * waxed forms.
     */
    public static final WeatheringCopperItems LIGHTNING_ROD = new WeatheringCopperItems(
            new WeatheringCopperItems.Stages(register("lightning_rod"), register("oxidized_lightning_rod")));

    static {
        // Vanilla items the mod names only by id: the biome locator's icons.
        for (String name : new String[] {"acacia_sapling", "azalea", "bamboo", "basalt", "birch_sapling", "cherry_sapling",
                "cornflower", "crimson_fungus", "dark_oak_sapling", "end_stone", "ice", "jungle_sapling", "lily_pad",
                "mangrove_propagule", "netherrack", "oak_sapling", "pale_oak_sapling", "pointed_dripstone", "poppy",
                "red_mushroom", "red_sand", "sculk", "snow_block", "soul_sand", "spruce_sapling", "structure_void",
                "sunflower", "warped_fungus", "water_bucket"}) {
            // water_bucket is a plain Item here, not a bucket that places water.
            register(name);
        }
    }

    private Items() {
    }

    private static Item register(String name) {
        return register(name, new Item.Properties());
    }

    private static Item register(String name, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key, new Item(properties.setId(key)));
    }
}
