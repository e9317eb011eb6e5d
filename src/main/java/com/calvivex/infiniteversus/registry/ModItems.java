/*
 * Registers the mod's items and places them in vanilla creative tabs. The static fields initialize
 * in textual order: block items wrap blocks from ModBlocks, standalone items are built from their
 * own properties, and one spawn egg is created for each entry of ModEntities.all(). Reading fields
 * of ModBlocks and ModDataComponents here initializes those classes first, so their registrations
 * happen before the items that use them. init runs after all fields exist and only attaches
 * creative-tab listeners that feed the items into four tabs.
 */
package com.calvivex.infiniteversus.registry;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.companion.CompanionEggItem;
import com.calvivex.infiniteversus.companion.EggBagContents;
import com.calvivex.infiniteversus.companion.EggBagItem;
import com.calvivex.infiniteversus.item.BiomeLocatorItem;
import com.calvivex.infiniteversus.item.CombatRecordItem;
import com.calvivex.infiniteversus.item.InfinityChestplateItem;
import com.calvivex.infiniteversus.item.MobIndexItem;
import com.calvivex.infiniteversus.item.relic.BossRelics;
import com.calvivex.infiniteversus.item.relic.RelicHolsterItem;
import com.calvivex.infiniteversus.waystone.PortableWaystoneItem;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.Block;

public final class ModItems {
    /**
     * Must stay above SPIN_WHEEL because registerBlockItem() reads it; fields initialize top to
     * bottom, so swapping the two would pass a null key to setId.
     */
    public static final ResourceKey<Item> SPIN_WHEEL_KEY = ResourceKey.create(Registries.ITEM, InfiniteVersus.id("spin_wheel"));
    public static final Item SPIN_WHEEL = registerBlockItem();
    // Epic-rarity block items.
    public static final Item INFINITY_ALTAR = registerBlockItem(ModBlocks.INFINITY_ALTAR, ModBlocks.INFINITY_ALTAR_KEY.identifier().getPath());
    public static final Item INFINITY_THRONE = registerBlockItem(ModBlocks.INFINITY_THRONE, ModBlocks.INFINITY_THRONE_KEY.identifier().getPath());
    public static final Item RIFT_ALTAR = registerBlockItem(ModBlocks.RIFT_ALTAR, ModBlocks.RIFT_ALTAR_KEY.identifier().getPath());
    public static final Item REALM_SEAL = registerBlockItem(ModBlocks.REALM_SEAL, ModBlocks.REALM_SEAL_KEY.identifier().getPath());
    public static final ResourceKey<Item> COMBAT_RECORD_KEY = ResourceKey.create(Registries.ITEM, InfiniteVersus.id("combat_record"));
    /**
     * Each Item.Properties gets setId with the same key that Registry.register uses. The item
     * takes its id from the properties when it is constructed, so the two keys must agree.
     */
    public static final Item COMBAT_RECORD = Registry.register(
        BuiltInRegistries.ITEM,
        COMBAT_RECORD_KEY,
        new CombatRecordItem(new Item.Properties().setId(COMBAT_RECORD_KEY).stacksTo(1))
    );
    public static final ResourceKey<Item> MOB_INDEX_KEY = ResourceKey.create(Registries.ITEM, InfiniteVersus.id("mob_index"));
    public static final Item MOB_INDEX = Registry.register(
        BuiltInRegistries.ITEM,
        MOB_INDEX_KEY,
        new MobIndexItem(new Item.Properties().setId(MOB_INDEX_KEY).stacksTo(1))
    );
    public static final ResourceKey<Item> BIOME_LOCATOR_KEY = ResourceKey.create(Registries.ITEM, InfiniteVersus.id("biome_locator"));
    public static final Item BIOME_LOCATOR = Registry.register(
        BuiltInRegistries.ITEM,
        BIOME_LOCATOR_KEY,
        new BiomeLocatorItem(new Item.Properties().setId(BIOME_LOCATOR_KEY).stacksTo(1))
    );
    public static final ResourceKey<Item> INFINITY_CHESTPLATE_KEY = ResourceKey.create(Registries.ITEM, InfiniteVersus.id("infinity_chestplate"));
    /**
     * The properties reach the constructor only after passing through
     * InfinityChestplateItem.properties, and they already carry the id when they enter it.
     */
    public static final Item INFINITY_CHESTPLATE = Registry.register(
        BuiltInRegistries.ITEM,
        INFINITY_CHESTPLATE_KEY,
        new InfinityChestplateItem(
            InfinityChestplateItem.properties(new Item.Properties().setId(INFINITY_CHESTPLATE_KEY))
        )
    );

    // Spawn eggs — one per registered mod entity type.
    public static final List<Item> SPAWN_EGGS = registerSpawnEggs();

    /**
     * Common-rarity block items. Each item id is taken from its block key's path, so "incubator"
     * gives the block and the item the same id.
     */
    public static final Item INCUBATOR = registerPlainBlockItem(ModBlocks.INCUBATOR, ModBlocks.INCUBATOR_KEY.identifier().getPath());
    public static final Item HEALING_STATION = registerPlainBlockItem(ModBlocks.HEALING_STATION, ModBlocks.HEALING_STATION_KEY.identifier().getPath());
    public static final Item MERCHANT_STALL = registerPlainBlockItem(ModBlocks.MERCHANT_STALL, ModBlocks.MERCHANT_STALL_KEY.identifier().getPath());
    public static final Item WAYSTONE = registerPlainBlockItem(ModBlocks.WAYSTONE, ModBlocks.WAYSTONE_KEY.identifier().getPath());

    public static final ResourceKey<Item> COMPANION_EGG_KEY = ResourceKey.create(Registries.ITEM, InfiniteVersus.id("companion_egg"));
    /**
     * Stacks to 16, unlike the single-stack tools around it.
     */
    public static final Item COMPANION_EGG = Registry.register(
        BuiltInRegistries.ITEM,
        COMPANION_EGG_KEY,
        new CompanionEggItem(new Item.Properties().setId(COMPANION_EGG_KEY).stacksTo(16))
    );
    public static final ResourceKey<Item> EGG_BAG_KEY = ResourceKey.create(Registries.ITEM, InfiniteVersus.id("egg_bag"));
    /**
     * Because of the default EGG_BAG component, every new bag stack starts with
     * EggBagContents.EMPTY instead of lacking the component. Reading ModDataComponents.EGG_BAG
     * here also makes that class register first.
     */
    public static final Item EGG_BAG = Registry.register(
        BuiltInRegistries.ITEM,
        EGG_BAG_KEY,
        new EggBagItem(new Item.Properties().setId(EGG_BAG_KEY).stacksTo(1)
            .component(ModDataComponents.EGG_BAG, EggBagContents.EMPTY))
    );
    public static final ResourceKey<Item> RELIC_HOLSTER_KEY = ResourceKey.create(Registries.ITEM, InfiniteVersus.id("relic_holster"));
    /**
     * Uses the vanilla CONTAINER component with an empty container as the default. fireResistant
     * lets the dropped item survive fire and lava.
     */
    public static final Item RELIC_HOLSTER = Registry.register(
        BuiltInRegistries.ITEM,
        RELIC_HOLSTER_KEY,
        new RelicHolsterItem(
            new Item.Properties().setId(RELIC_HOLSTER_KEY).stacksTo(1).fireResistant()
                .component(DataComponents.CONTAINER, ItemContainerContents.EMPTY))
    );

    public static final ResourceKey<Item> PORTABLE_WAYSTONE_KEY = ResourceKey.create(Registries.ITEM, InfiniteVersus.id("portable_waystone"));
    public static final Item PORTABLE_WAYSTONE = Registry.register(
        BuiltInRegistries.ITEM,
        PORTABLE_WAYSTONE_KEY,
        new PortableWaystoneItem(new Item.Properties().setId(PORTABLE_WAYSTONE_KEY).stacksTo(1))
    );

    private ModItems() {
    }

    /**
     * Takes the same steps as registerPlainBlockItem but is fixed to the spin wheel, and it reuses
     * SPIN_WHEEL_KEY instead of building a key from a path.
     */
    private static Item registerBlockItem() {
        BlockItem item = new BlockItem(ModBlocks.SPIN_WHEEL, new Item.Properties().setId(SPIN_WHEEL_KEY).useBlockDescriptionPrefix());
        item.registerBlocks(Item.BY_BLOCK, item);
        return Registry.register(BuiltInRegistries.ITEM, SPIN_WHEEL_KEY, item);
    }

    /** Register an epic-rarity block item under {@code id}. */
    private static Item registerBlockItem(Block block, String id) {
        // Builds the item key from the given path, so "infinity_altar" becomes an item key with
        // that path in the mod's namespace.
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, InfiniteVersus.id(id));
        // useBlockDescriptionPrefix makes the item's name come from the block's translation key.
        BlockItem item = new BlockItem(block,
                new Item.Properties().setId(key).useBlockDescriptionPrefix().rarity(Rarity.EPIC));
        // Mapping the block to this item in Item.BY_BLOCK lets Block.asItem and similar lookups
        // find it; without this mapping the block would resolve to air.
        item.registerBlocks(Item.BY_BLOCK, item);
        return Registry.register(BuiltInRegistries.ITEM, key, item);
    }

    /** Register a plain (common-rarity) block item. */
    private static Item registerPlainBlockItem(Block block, String id) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, InfiniteVersus.id(id));
        BlockItem item = new BlockItem(block, new Item.Properties().setId(key).useBlockDescriptionPrefix());
        item.registerBlocks(Item.BY_BLOCK, item);
        return Registry.register(BuiltInRegistries.ITEM, key, item);
    }

    /**
     * Follows the order of ModEntities.all(), so the eggs show in the tab in that same order. An
     * entry named "x" gets the item id "x_spawn_egg", and with no entries the result is an empty
     * list.
     */
    private static List<Item> registerSpawnEggs() {
        List<Item> eggs = new ArrayList<>();
        for (ModEntities.Entry<?> entry : ModEntities.all()) {
            ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, InfiniteVersus.id(entry.name() + "_spawn_egg"));
            // spawnEgg binds each egg to its entry's entity type, which decides what the egg
            // spawns.
            eggs.add(Registry.register(BuiltInRegistries.ITEM, key,
                new SpawnEggItem(new Item.Properties().setId(key).spawnEgg(entry.type()))));
        }
        // List.copyOf returns an unmodifiable list that rejects null elements, so SPAWN_EGGS
        // cannot change after initialization.
        return List.copyOf(eggs);
    }

    /**
     * Each call adds another listener to the four tab events, so it belongs in mod setup exactly
     * once. The listeners run whenever a tab's contents are built, and their accept order sets the
     * order of these items within the tab.
     */
    public static void init() {
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.FUNCTIONAL_BLOCKS).register(output -> {
            output.accept(SPIN_WHEEL);
            output.accept(INFINITY_ALTAR);
            output.accept(INFINITY_THRONE);
            output.accept(RIFT_ALTAR);
            output.accept(REALM_SEAL);
            output.accept(INCUBATOR);
            output.accept(HEALING_STATION);
            output.accept(MERCHANT_STALL);
            output.accept(WAYSTONE);
        });
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.TOOLS_AND_UTILITIES).register(output -> {
            output.accept(COMBAT_RECORD);
            output.accept(MOB_INDEX);
            output.accept(BIOME_LOCATOR);
            output.accept(EGG_BAG);
            output.accept(RELIC_HOLSTER);
            output.accept(PORTABLE_WAYSTONE);
        });
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.COMBAT).register(output -> {
            // Adds the relics from BossRelics.all() before the chestplate.
            BossRelics.all().forEach(output::accept);
            output.accept(INFINITY_CHESTPLATE);
        });
        // Adds every spawn egg from SPAWN_EGGS in entity order.
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.SPAWN_EGGS).register(output ->
            SPAWN_EGGS.forEach(output::accept));
    }
}
