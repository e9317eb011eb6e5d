/*
 * Creates five blocks for each realm (stone, soil, bricks, tile and bloom) in the static block,
 * registers each with a block item, and keeps them per realm as a Kit. Stone, soil and bloom go to
 * NATURAL, while bricks and tile go to BUILDING. init feeds those lists to the matching creative
 * tabs, and blocks() joins them. All registration happens when the class is first initialised,
 * which includes a first call to init.
 */
package com.calvivex.infiniteversus.realm;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.biome.DecorPlantBlock;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/** Il set di blocchi di ogni reame. */
public final class RealmBlocks {

    /**
     * The lists are filled in realm order and, within a realm, in creation order, which becomes
     * the order in the creative tab.
     */
    private static final List<Block> NATURAL = new ArrayList<>();
    private static final List<Block> BUILDING = new ArrayList<>();
    /**
     * The map holds one Kit per realm, and the static block covers all ten constants, so of never
     * returns null for a Realm.
     */
    private static final Map<Realm, Kit> SETS = new EnumMap<>(Realm.class);

    static {
        set(Realm.CHRONOSPHERE, MapColor.SAND, SoundType.SAND, MapColor.COLOR_YELLOW, SoundType.STONE, 12);
        set(Realm.ONIRIA, MapColor.SNOW, SoundType.WOOL, MapColor.COLOR_PURPLE, SoundType.CALCITE, 13);
        set(Realm.ABYSS, MapColor.SAND, SoundType.SAND, MapColor.COLOR_CYAN, SoundType.STONE, 12);
        set(Realm.FORGE, MapColor.COLOR_BLACK, SoundType.BASALT, MapColor.COLOR_ORANGE, SoundType.NETHER_BRICKS, 10);
        set(Realm.WORLDTREE, MapColor.COLOR_GREEN, SoundType.MOSS, MapColor.COLOR_BROWN, SoundType.WOOD, 11);
        set(Realm.MIRROR, MapColor.QUARTZ, SoundType.GLASS, MapColor.QUARTZ, SoundType.GLASS, 14);
        set(Realm.HIEMAL, MapColor.COLOR_BLUE, SoundType.SNOW, MapColor.ICE, SoundType.GLASS, 12);
        set(Realm.NECROPOLIS, MapColor.COLOR_GRAY, SoundType.SOUL_SOIL, MapColor.COLOR_GRAY, SoundType.DEEPSLATE, 9);
        set(Realm.TEMPEST, MapColor.COLOR_LIGHT_BLUE, SoundType.GRAVEL, MapColor.COLOR_GRAY, SoundType.STONE, 12);
        set(Realm.ATELIER, MapColor.COLOR_BLUE, SoundType.STONE, MapColor.COLOR_LIGHT_BLUE, SoundType.STONE, 13);
    }

    public record Kit(Block stone, Block soil, Block bricks, Block tile, Block bloom) {
        /**
         * The order is fixed as stone, soil, bricks, tile, bloom, in an unmodifiable list.
         */
        public List<Block> all() {
            return List.of(stone, soil, bricks, tile, bloom);
        }
    }

    private RealmBlocks() {}

    public static Kit of(Realm realm) {
        return SETS.get(realm);
    }

    /** `bloomLight` è la luce emessa dai fiori del reame. */
    private static void set(Realm realm, MapColor landColor, SoundType landSound,
                            MapColor stoneColor, SoundType stoneSound, int bloomLight) {
        // Block names derive from the realm id, for example oniria_stone or oniria_bloom.
        String id = realm.id();
        // Natural stone has hardness 1.5 and blast resistance 6, and drops only when mined with
        // the right tool.
        Block stone = block(id + "_stone", Block::new,
                BlockBehaviour.Properties.of().mapColor(stoneColor)
                        .instrument(NoteBlockInstrument.BASEDRUM).requiresCorrectToolForDrops()
                        .strength(1.5F, 6.0F).sound(stoneSound), NATURAL);
        Block soil = block(id + "_soil", Block::new,
                BlockBehaviour.Properties.of().mapColor(landColor).strength(0.6F).sound(landSound), NATURAL);
        // Mattoni e piastrelle da costruzione: duri quanto l'ossidiana.
        Block bricks = block(id + "_bricks", Block::new,
                BlockBehaviour.Properties.of().mapColor(stoneColor)
                        .instrument(NoteBlockInstrument.BASEDRUM).requiresCorrectToolForDrops()
                        .strength(50.0F, 1200.0F).sound(stoneSound), BUILDING);
        // Tile is the same as bricks, except that it emits light level 15 in every state.
        Block tile = block(id + "_tile", Block::new,
                BlockBehaviour.Properties.of().mapColor(stoneColor)
                        .instrument(NoteBlockInstrument.BASEDRUM).requiresCorrectToolForDrops()
                        .strength(50.0F, 1200.0F).sound(stoneSound).lightLevel(state -> 15), BUILDING);
        // Blooms have no collision, break instantly and pop off when pushed. They glow at
        // bloomLight, which is 13 for Oniria, and each position shifts them randomly on x and z.
        Block bloom = block(id + "_bloom", DecorPlantBlock::new,
                BlockBehaviour.Properties.of().mapColor(landColor)
                        .noCollision().instabreak().sound(SoundType.GRASS).pushReaction(PushReaction.POPPED)
                        .lightLevel(state -> bloomLight).offsetType(BlockBehaviour.OffsetType.XZ), NATURAL);
        SETS.put(realm, new Kit(stone, soil, bricks, tile, bloom));
    }

    /** Un blocco, la sua voce d'inventario e il suo posto nella creative. */
    private static Block block(String name, Function<BlockBehaviour.Properties, Block> constructor,
                               BlockBehaviour.Properties properties, List<Block> into) {
        Block block = Blocks.register(ResourceKey.create(Registries.BLOCK, InfiniteVersus.id(name)), constructor, properties);
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, InfiniteVersus.id(name));
        // useBlockDescriptionPrefix makes the item use the block's translation key.
        BlockItem item = new BlockItem(block, new Item.Properties().setId(key).useBlockDescriptionPrefix());
        // This maps the block to this item in Item.BY_BLOCK, which Block.asItem reads.
        item.registerBlocks(Item.BY_BLOCK, item);
        Registry.register(BuiltInRegistries.ITEM, key, item);
        // The list passed in decides which creative tab shows the block.
        into.add(block);
        return block;
    }

    /** Tutti i blocchi dei reami. */
    public static List<Block> blocks() {
        // Each call builds a fresh list with the natural blocks first, so callers cannot alter the
        // internal lists.
        List<Block> all = new ArrayList<>(NATURAL);
        all.addAll(BUILDING);
        return all;
    }

    /**
     * Calling init initialises the class first, so the lists are full before the tab listeners are
     * added.
     */
    public static void init() {
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.NATURAL_BLOCKS)
                .register(output -> NATURAL.forEach(output::accept));
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.BUILDING_BLOCKS)
                .register(output -> BUILDING.forEach(output::accept));
    }
}
