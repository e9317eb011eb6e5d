package com.calvivex.infiniteversus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvivex.infiniteversus.biome.CloudFeature;
import com.calvivex.infiniteversus.biome.ThemeBlocks;
import com.calvivex.infiniteversus.entity.Troll;
import com.calvivex.infiniteversus.game.MatchManager;
import com.calvivex.infiniteversus.infinity.CrystalSpikeFeature;
import com.calvivex.infiniteversus.infinity.RealmShardFeature;
import com.calvivex.infiniteversus.realm.GiantRootFeature;
import com.calvivex.infiniteversus.realm.Realm;
import com.calvivex.infiniteversus.realm.RealmBlocks;
import com.calvivex.infiniteversus.realm.WireframeFeature;
import com.calvivex.infiniteversus.registry.ModEntities;
import com.calvivex.infiniteversus.registry.ModSpawns;
import com.calvivex.infiniteversus.waystone.Waystones;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.flat.FlatLayerInfo;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.levelgen.structure.structures.JigsawStructure;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

/** J48, J49, J52 and J53 on the flat grass world (ground at y -61). */
class WorldgenJobsTest {
    static Host host;
    static ServerLevel level;

    @BeforeAll
    static void start() {
        host = Host.start();
        level = host.server.overworld();
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    /** The player right-clicks the top of this block with one of these in hand. */
    private static InteractionResult useOn(ItemLike item, BlockPos clicked) {
        ServerPlayer player = host.player;
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        return player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(clicked), Direction.UP, clicked, false));
    }

    @Test
    void J48() {
        // Theme blocks go down from their items: a plant, a gravestone, a steam vent, a sapling on grass.
        List<Block> blocks = List.of(ThemeBlocks.GLOWSHROOM, ThemeBlocks.GRAVESTONE, ThemeBlocks.STEAM_VENT,
                ThemeBlocks.FAIRY.sapling());
        for (Block block : blocks) {
            BlockPos ground = new BlockPos(20 + 2 * blocks.indexOf(block), -61, 20);
            useOn(block, ground);
            assertTrue(level.getBlockState(ground.above()).is(block), block.toString());
        }
        // By the steam vent, the client's tick animates the blocks around the player: the vent's plume shows.
        host.player.snapTo(24.5, -60, 22.5);
        int particles = host.client.level.particles();
        for (int i = 0; i < 5000 && host.client.level.particles() == particles; i++) {
            host.tick(1);
        }
        assertTrue(host.client.level.particles() > particles);
        // The player looks down and empties a fairy nectar bucket at its feet: the nectar puts its fire out and
        // regenerates it while it stands inside.
        ServerPlayer player = host.player;
        player.snapTo(-9.5, -60, -9.5, 0, 90);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ThemeBlocks.FAIRY_NECTAR.bucket()));
        player.igniteForTicks(200);
        player.gameMode.useItem(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND);
        assertTrue(level.getBlockState(player.blockPosition()).is(ThemeBlocks.FAIRY_NECTAR.block()));
        host.tick(20);
        assertFalse(player.isOnFire());
        assertTrue(player.getActiveEffects().stream().anyMatch(effect -> effect.is(MobEffects.REGENERATION)));
        // Given time (random ticks), the fairy sapling grows into a fairy tree: a trunk of fairy logs under fairy leaves.
        BlockPos sapling = new BlockPos(26, -60, 20);
        for (int i = 0; i < 300 && !level.getBlockState(sapling).is(ThemeBlocks.FAIRY.log()); i++) {
            host.tick(100);
        }
        assertTrue(level.getBlockState(sapling.above(4)).is(ThemeBlocks.FAIRY.log()));
        assertTrue(level.getBlockState(sapling.above(5)).is(ThemeBlocks.FAIRY.leaves()));
    }

    @Test
    void plantsNeedSturdyGroundAndSaplingsTheirThemeSoil() {
        BlockPos ground = new BlockPos(-20, -61, 20);
        // A decor plant does not hold on a gravestone's slab.
        useOn(ThemeBlocks.GRAVESTONE, ground);
        assertEquals(InteractionResult.FAIL, useOn(ThemeBlocks.GLOWSHROOM, ground.above()));
        // Runestone is the crystal sapling's own soil, not the fairy sapling's.
        useOn(ThemeBlocks.RUNESTONE, ground.offset(2, 0, 0));
        assertEquals(InteractionResult.FAIL, useOn(ThemeBlocks.FAIRY.sapling(), ground.offset(2, 0, 0).above()));
        assertEquals(InteractionResult.SUCCESS, useOn(ThemeBlocks.CRYSTAL.sapling(), ground.offset(2, 0, 0).above()));
        // Under a roof two blocks up, the crystal sapling has no room for its trunk: however often ticked, it stays.
        BlockPos sapling = ground.offset(2, 2, 0);
        level.setBlockAndUpdate(sapling.above(2), Blocks.STONE.defaultBlockState());
        for (int i = 0; i < 4; i++) {
            level.getBlockState(sapling).randomTick(level, sapling, level.getRandom());
        }
        assertTrue(level.getBlockState(sapling).is(ThemeBlocks.CRYSTAL.sapling()));
    }

    @Test
    void J49() {
        // Each feature type the mod registers has its configured feature in the data packs, which places its blocks
        // when run on the ground of the level.
        int x = 100;
        for (String type : List.of("cloud", "crystal_spike", "realm_shard", "giant_gear", "dream_cloud", "giant_anvil",
                "giant_root", "wireframe", "realm_fragment")) {
            Feature feature = BuiltInRegistries.ACCESS.lookupOrThrow(Registries.FEATURE).getValue(InfiniteVersus.id(type));
            // The shard is an island of the void: it is set in the open sky.
            BlockPos origin = new BlockPos(x += 60, type.equals("realm_shard") ? 0 : -60, 100);
            assertTrue(feature.place(level, level.getChunkSource().getGenerator(), RandomSource.create(7), origin), type);
            assertTrue(changed(origin) > 10, type);
        }
        // Chunks generated on flat ground in an Infinity biome get its crystal spikes, in a realm's biome its gears.
        Map<String, Block> props = Map.of("crystal_expanse", ThemeBlocks.PRISM_CRYSTAL_BLOCK,
                "chronosphere_gear_plains", RealmBlocks.of(Realm.CHRONOSPHERE).bricks());
        for (Map.Entry<String, Block> biome : props.entrySet()) {
            ServerLevel area = new ServerLevel(host.server, ResourceKey.create(Registries.DIMENSION,
                    InfiniteVersus.id(biome.getKey())), level.dimensionType(), new ServerChunkCache(new FlatLevelSource(
                    new FlatLevelGeneratorSettings(List.of(new FlatLayerInfo(3, Blocks.STONE)),
                            Host.biome(InfiniteVersus.id(biome.getKey()).toString()))), new RandomState(0L)));
            int found = 0;
            for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-12, -64, -12), new BlockPos(28, -30, 28))) {
                found += area.getBlockState(pos).is(biome.getValue()) ? 1 : 0;
            }
            assertTrue(found > 10, biome.getKey());
        }
    }

    @Test
    void featuresRefuseTheWrongSpot() {
        // A spike, a root or a wireframe does not grow from thin air; a shard needs open sky all around; a cloud
        // stays below the top of the world. Nothing is placed.
        ChunkGenerator generator = level.getChunkSource().getGenerator();
        RandomSource random = RandomSource.create(7);
        BlockState stone = Blocks.STONE.defaultBlockState();
        BlockPos air = new BlockPos(0, 20, -200);
        assertFalse(new CrystalSpikeFeature(stone, 4, 8, false).place(level, generator, random, air));
        assertFalse(new GiantRootFeature(stone, stone, 6, 10).place(level, generator, random, air));
        assertFalse(new WireframeFeature(stone, stone, 4, 6).place(level, generator, random, air));
        assertFalse(new RealmShardFeature(3, 5).place(level, generator, random, new BlockPos(0, -58, -200)));
        assertFalse(new CloudFeature(stone, 3, 5, 10, 20).place(level, generator, random, new BlockPos(0, level.getMaxY() - 8, -200)));
        assertEquals(0, changed(new BlockPos(0, -60, -200)));
    }

    @Test
    void caveStructureSitsOnTheCaveFloor() {
        // A cave under the ground: stone, then 5 blocks of air, then 4 of stone. The piece's ground goes on its floor
        // at -58, give or take the 2 blocks of tolerance every column votes with.
        pool("infiniteversus:worldgen_test/cave");
        Structure cave = BuiltInRegistries.STRUCTURE_TYPE.getValue(InfiniteVersus.id("cave")).codec().codec()
                .parse(JsonOps.INSTANCE, JsonParser.parseString("{biomes:'#infiniteversus:test',"
                        + "start_pool:'infiniteversus:worldgen_test/cave',min_y:-62,max_y:-50}")).getOrThrow();
        Structure.GenerationStub stub = cave.findGenerationPoint(context(Blocks.STONE, 6, Blocks.AIR, 5, Blocks.STONE))
                .orElseThrow();
        assertTrue(Math.abs(stub.position().getY() + 58) <= 2);
        assertEquals(stub.position().getY() - 1, stub.getPiecesBuilder().build().pieces().getFirst().getBoundingBox().minY());
        // Solid rock has no cave floor: no structure.
        assertTrue(cave.findGenerationPoint(context(Blocks.STONE, 15, Blocks.STONE, 0, Blocks.STONE)).isEmpty());
    }

    @Test
    void ourJigsawStructuresStandOnlyOnDryLand() {
        pool("infiniteversus:worldgen_test/village");
        pool("infiniteversus:realm/abyss_worldgen_test");
        pool("minecraft:worldgen_test");
        Structure.GenerationContext wet = context(Blocks.STONE, 3, Blocks.WATER, 2, Blocks.AIR);
        assertTrue(jigsaw("infiniteversus:worldgen_test/village").findGenerationPoint(wet).isEmpty());
        assertTrue(jigsaw("infiniteversus:worldgen_test/village")
                .findGenerationPoint(context(Blocks.STONE, 3, Blocks.GRASS_BLOCK, 1, Blocks.AIR)).isPresent());
        // Sunken realm pools and other mods' pools are not held to it.
        assertTrue(jigsaw("infiniteversus:realm/abyss_worldgen_test").findGenerationPoint(wet).isPresent());
        assertTrue(jigsaw("minecraft:worldgen_test").findGenerationPoint(wet).isPresent());
    }

    /** A template pool of one 5 × 3 × 5 piece, as a data pack would hold it. */
    private static void pool(String id) {
        Registry.register(BuiltInRegistries.ACCESS.lookupOrThrow(Registries.TEMPLATE_POOL), Identifier.parse(id),
                new StructureTemplatePool(List.of(new StructurePoolElement() {
                    @Override
                    public BoundingBox getBoundingBox(StructureTemplateManager templates, BlockPos at, Rotation rotation) {
                        return new BoundingBox(at.getX(), at.getY(), at.getZ(), at.getX() + 4, at.getY() + 2, at.getZ() + 4);
                    }
                })));
    }

    private static JigsawStructure jigsaw(String pool) {
        return new JigsawStructure(new Structure.StructureSettings(TagKey.create(Registries.BIOME, InfiniteVersus.id("test"))),
                BuiltInRegistries.ACCESS.lookupOrThrow(Registries.TEMPLATE_POOL).get(Identifier.parse(pool)).orElseThrow());
    }

    /** Structure generation at the origin chunk over flat layers of these blocks and heights, bottom up. */
    private static Structure.GenerationContext context(Block bottom, int low, Block middle, int mid, Block top) {
        ChunkGenerator generator = new FlatLevelSource(new FlatLevelGeneratorSettings(List.of(new FlatLayerInfo(low, bottom),
                new FlatLayerInfo(mid, middle), new FlatLayerInfo(4, top)), Host.biome("minecraft:plains")));
        return new Structure.GenerationContext(generator, new RandomState(0L), new StructureTemplateManager(),
                new WorldgenRandom(0L), new ChunkPos(0, 0), level);
    }

    /** Blocks that differ from the flat world's in the 33-wide column above and below this point. */
    private static int changed(BlockPos origin) {
        int count = 0;
        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-16, -4, -16), origin.offset(16, 60, 16))) {
            count += level.getBlockState(pos).equals(level.getChunkSource().getGenerator()
                    .getBaseColumn(pos.getX(), pos.getZ(), level, level.getChunkSource().randomState())
                    .getBlock(pos.getY())) ? 0 : 1;
        }
        return count;
    }

    @Test
    void J52() {
        // A game master writes the mod's rules with /gamerule; the mod reads them where it uses them.
        assertEquals(250, host.command("/gamerule infiniteversus:natural_spawn_rate 250"));
        host.command("/gamerule infiniteversus:natural_spawn_rate_common 40");
        host.command("/gamerule infiniteversus:portable_waystone_levels 3");
        host.command("/gamerule infiniteversus:fight_time_limit 60");
        assertEquals(1.0F, ModSpawns.rate(level, ModEntities.GOBLIN), 1e-6F);
        assertEquals(3, Waystones.portableCost(host.player));
        assertEquals(60, level.getGameRules().get(MatchManager.FIGHT_TIME_LIMIT));
        assertEquals(1, host.command("/gamerule infiniteversus:natural_spawning"));
    }

    @Test
    void ruleValuesStayInTheirRangeAndBossesNeverSpawnNaturally() {
        int limit = level.getGameRules().get(MatchManager.FIGHT_TIME_LIMIT);
        assertEquals(0, host.command("/gamerule infiniteversus:fight_time_limit 4"));
        assertEquals(0, host.command("/gamerule infiniteversus:waystone_unlock_levels 101"));
        assertEquals(0, host.command("/gamerule infiniteversus:natural_spawning maybe"));
        assertEquals(limit, level.getGameRules().get(MatchManager.FIGHT_TIME_LIMIT));
        // The infinite rarity has no rate rule: its bosses never spawn, whatever the global rate.
        host.command("/gamerule infiniteversus:natural_spawn_rate 1000");
        assertEquals(0F, ModSpawns.rate(level, ModEntities.INFINITUS));
    }

    @Test
    void J53() {
        // The creative tabs list every mod item once, but the bare companion egg (eggs come from fights).
        List<Item> shown = Stream.of(CreativeModeTabs.BUILDING_BLOCKS, CreativeModeTabs.NATURAL_BLOCKS,
                        CreativeModeTabs.FUNCTIONAL_BLOCKS, CreativeModeTabs.TOOLS_AND_UTILITIES, CreativeModeTabs.COMBAT,
                        CreativeModeTabs.SPAWN_EGGS)
                .flatMap(tab -> tab.getDisplayItems().stream()).map(ItemStack::getItem).toList();
        Set<Item> items = new HashSet<>();
        BuiltInRegistries.ITEM.entrySet().stream().filter(entry -> ours(entry.getKey().identifier()))
                .forEach(entry -> items.add(entry.getValue()));
        items.remove(BuiltInRegistries.ITEM.getValue(InfiniteVersus.id("companion_egg")));
        assertEquals(items, Set.copyOf(shown));
        assertEquals(items.size(), shown.size());
        // Each block a player can hold has its item under its own id.
        BuiltInRegistries.BLOCK.entrySet().stream().filter(entry -> ours(entry.getKey().identifier()))
                .filter(entry -> entry.getValue().asItem() != Items.AIR)
                .forEach(entry -> assertEquals(entry.getKey().identifier(),
                        BuiltInRegistries.ITEM.getKey(entry.getValue().asItem())));
        // Each block holding a block entity makes one of a registered type.
        BuiltInRegistries.BLOCK.entrySet().stream().filter(entry -> ours(entry.getKey().identifier()))
                .filter(entry -> entry.getValue() instanceof BaseEntityBlock).forEach(entry -> assertTrue(ours(
                        BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(((BaseEntityBlock) entry.getValue())
                                .newBlockEntity(BlockPos.ZERO, entry.getValue().defaultBlockState()).getType()))));
        // Every mod mob is registered under its name with its spawn egg; an egg used on the ground brings its mob.
        for (ModEntities.Entry<?> entry : ModEntities.all()) {
            assertEquals(InfiniteVersus.id(entry.name()), BuiltInRegistries.ENTITY_TYPE.getKey(entry.type()));
            assertTrue(shown.contains(BuiltInRegistries.ITEM.getValue(InfiniteVersus.id(entry.name() + "_spawn_egg"))));
        }
        BlockPos ground = new BlockPos(-40, -61, -40);
        useOn(BuiltInRegistries.ITEM.getValue(InfiniteVersus.id("troll_spawn_egg")), ground);
        assertEquals(1, level.getEntitiesOfClass(Troll.class, new AABB(ground).inflate(2)).size());
    }

    private static boolean ours(Identifier id) {
        return id.getNamespace().equals(InfiniteVersus.MOD_ID);
    }
}
