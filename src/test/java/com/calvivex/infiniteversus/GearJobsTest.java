/*
 * Runs the gear jobs against a single server and client started once for the class, in a flat
 * grass world split between plains and desert. The tests share one player and its level through
 * static fields. Before each test, a reset clears other entities, the inventory, cooldowns,
 * effects and damage, and puts the player back at the origin. Helpers spawn goblins with no AI in
 * front of the player, use items as a right click would, read whether the wings' glow is drawn,
 * and wait for the locator's background search to report in chat. Tests that change the game mode
 * or add a player undo it before they end.
 */
package com.calvivex.infiniteversus;

import static com.calvivex.infiniteversus.RelicJobsTest.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvivex.infiniteversus.client.model.InfinityWingsModel;
import com.calvivex.infiniteversus.client.screen.BiomeLocatorScreen;
import com.calvivex.infiniteversus.entity.Goblin;
import com.calvivex.infiniteversus.item.transcendent.AbyssalTridentItem;
import com.calvivex.infiniteversus.item.transcendent.ThunderCrossbowItem;
import com.calvivex.infiniteversus.item.transcendent.TranscendentGear;
import com.calvivex.infiniteversus.network.LocateBiomePayload;
import com.calvivex.infiniteversus.network.ModNetworking;
import com.calvivex.infiniteversus.registry.ModDataComponents;
import com.calvivex.infiniteversus.registry.ModEntities;
import com.calvivex.infiniteversus.registry.ModItems;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.flat.FlatLayerInfo;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Host;

/** J37–J39: the infinity chestplate, transcendent gear and the biome locator. */
class GearJobsTest {
    /**
     * Shared by every test and set once in start; each test leans on the reset for a clean player
     * rather than on a new host.
     */
    static Host host;
    static ServerPlayer player;
    static ServerLevel level;

    /** A flat grass world, plains west of x = 100 and desert from there on. */
    @BeforeAll
    static void start() {
        Holder<Biome> plains = Host.biome("minecraft:plains");
        Holder<Biome> desert = Host.biome("minecraft:desert");
        // The world's only biome source: it declares both biomes as possible, and the locator
        // refusal test expects ocean, which is absent here, to be turned away.
        BiomeSource halves = new BiomeSource() {
            @Override
            public Set<Holder<Biome>> possibleBiomes() {
                return Set.of(plains, desert);
            }

            @Override
            public Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler) {
                // Noise biome coordinates are quarter-block cells, so the border at 25 cells falls
                // at block x = 100, as the class comment states.
                return x < 25 ? plains : desert;
            }
        };
        // Layers stack from the world's bottom up: one stone, two dirt, one grass. The overridden
        // getBiomeSource replaces the single plains biome the settings would give with the split
        // source.
        host = Host.start(new FlatLevelSource(new FlatLevelGeneratorSettings(List.of(new FlatLayerInfo(1, Blocks.STONE),
                new FlatLayerInfo(2, Blocks.DIRT), new FlatLayerInfo(1, Blocks.GRASS_BLOCK)), plains)) {
            @Override
            public BiomeSource getBiomeSource() {
                return halves;
            }
        });
        player = host.player;
        level = player.level();
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    @BeforeEach
    void reset() {
        // Removes every entity except the player, including goblins and arrows left by an earlier
        // test.
        level.getAllEntities().stream().filter(e -> e != player).forEach(Entity::discard);
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            player.getInventory().setItem(slot, ItemStack.EMPTY);
        }
        // Yaw and pitch 0 face the player toward +z on level ground, which is where foe places
        // goblins and where the bow and crossbow shots fly.
        player.snapTo(0.5, -60, 0.5, 0, 0);
        host.tick(1);
        // Ticks the item cooldowns alone a hundred times, so any cooldown of up to 100 ticks left
        // by an earlier use has expired without ticking the world.
        for (int tick = 0; tick < 100; tick++) player.getCooldowns().tick();
        player.removeAllEffects();
        player.setHealth(player.getMaxHealth());
    }

    static Goblin foe(double ahead) {
        // With no AI the goblin stays where it is put and neither moves nor fights back, so hits,
        // effects and health changes come only from the player's gear.
        Goblin goblin = ModEntities.GOBLIN.create(level, EntitySpawnReason.COMMAND);
        goblin.setNoAi(true);
        goblin.snapTo(player.getX(), player.getY(), player.getZ() + ahead);
        level.addFreshEntity(goblin);
        return goblin;
    }

    static void use(Item item) {
        // A fresh stack replaces whatever was held, then the server runs the same use path as a
        // right click in the air.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        player.gameMode.useItem(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND);
    }

    /** Whether the player's client draws the wings' glow this frame. */
    static boolean wingsDrawn() {
        // Renders one frame at partial tick 0 and checks whether the eyes render type for the glow
        // texture was submitted anywhere in it.
        return host.client.levelRenderer.renderLevel(0).renderTypes.contains(
                RenderTypes.eyes(InfiniteVersus.id("textures/entity/infinitus_glow.png")));
    }

    /** The yaw of the right wing as this client poses the wings on the wearer. */
    static float wingYaw(ServerPlayer wearer) {
        // A new model is baked on every call, so no pose from an earlier call carries over;
        // setupAnim poses it from the wearer's freshly extracted render state.
        InfinityWingsModel wings = new InfinityWingsModel(InfinityWingsModel.createLayer().bakeRoot());
        wings.setupAnim((HumanoidRenderState) host.client.getEntityRenderDispatcher().extractEntity(wearer, 0));
        return wings.root().getChild("right_wing").yRot;
    }

    @Test
    void J37() {
        // Another player, so that this client sees the wings on its back.
        ServerPlayer wearer = host.join("Wearer");
        // Four blocks along +z puts the wearer in front of the player, who faces that way after
        // the reset.
        wearer.snapTo(0.5, player.getY(), 4.5);
        wearer.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ModItems.INFINITY_CHESTPLATE));
        host.tick(1);
        assertTrue(wearer.getAbilities().mayfly && wingsDrawn());
        // The wings idle on the ground and take their flight pose in the air.
        assertEquals(0.45F, wingYaw(wearer));
        // The flag is set without a tick; wingYaw extracts a new render state on each call, so the
        // flight pose shows at once.
        wearer.getAbilities().flying = true;
        assertEquals(0.2F, wingYaw(wearer));
        wearer.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        host.tick(1);
        assertFalse(wearer.getAbilities().mayfly || wearer.getAbilities().flying || wingsDrawn());
        // Removed so that later tests see only the main player.
        host.server.getPlayerList().remove(wearer);
    }

    @Test
    void J38() {
        // Worn powers: the crown's night vision and haste, the leggings' frost walk, the boots' slowed arrows.
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(TranscendentGear.ARCHITECT_CROWN));
        player.setItemSlot(EquipmentSlot.LEGS, new ItemStack(TranscendentGear.BOREAL_LEGGINGS));
        player.setItemSlot(EquipmentSlot.FEET, new ItemStack(TranscendentGear.TIME_BOOTS));
        // One water block at ground level two blocks east and one three blocks off on both axes
        // (about 4.24 blocks away): the first must freeze and the second must stay water.
        BlockPos near = player.blockPosition().below().offset(2, 0, 0);
        BlockPos far = player.blockPosition().below().offset(3, 0, 3);
        level.setBlockAndUpdate(near, Blocks.WATER.defaultBlockState());
        level.setBlockAndUpdate(far, Blocks.WATER.defaultBlockState());
        Goblin archer = foe(8);
        // The goblin's arrow starts 8 blocks ahead and flies toward the player along -z at speed
        // 1.0; after 20 ticks it must be under 0.35.
        Arrow arrow = new Arrow(level, archer, new ItemStack(Items.ARROW), null);
        arrow.shoot(0, 0, -1, 1.0f, 0);
        level.addFreshEntity(arrow);
        host.tick(20);
        assertTrue(has(player, MobEffects.NIGHT_VISION) && has(player, MobEffects.HASTE));
        assertTrue(level.getBlockState(near).is(Blocks.FROSTED_ICE) && level.getBlockState(far).is(Blocks.WATER));
        assertTrue(arrow.getDeltaMovement().length() < 0.35);
        // The full set, with the infinity chestplate: resistance and regeneration.
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ModItems.INFINITY_CHESTPLATE));
        host.tick(20);
        assertTrue(has(player, MobEffects.RESISTANCE) && has(player, MobEffects.REGENERATION));
        // The forge hammer breaks the ring around the block mined, in the face looked at.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(TranscendentGear.FORGE_HAMMER));
        // Looking straight down makes the top face the one mined, so the 3 by 3 ring lies flat
        // around the block under the feet.
        player.setXRot(90);
        BlockPos ground = player.blockPosition().below();
        assertTrue(player.gameMode.destroyBlock(ground));
        for (BlockPos pos : BlockPos.betweenClosed(ground.offset(-1, 0, -1), ground.offset(1, 0, 1))) {
            assertTrue(level.getBlockState(pos).isAir());
            // Each block of the ring is set back to grass so later steps still stand on a floor;
            // immutable is needed because betweenClosed reuses one mutable position.
            level.setBlockAndUpdate(pos.immutable(), Blocks.GRASS_BLOCK.defaultBlockState());
        }
        // Dirt still under the mined block shows the hammer took no second layer.
        assertTrue(level.getBlockState(ground.below()).is(Blocks.DIRT));
        player.setXRot(0);
        // Mined in a wall with air behind it, the ring stands in the wall's plane.
        player.setYRot(0);
        // A 3 by 3 stone wall two blocks ahead and one up, standing in the x-y plane with air
        // behind it.
        BlockPos wall = player.blockPosition().offset(0, 1, 2);
        BlockPos.betweenClosed(wall.offset(-1, -1, 0), wall.offset(1, 1, 0))
                .forEach(pos -> level.setBlockAndUpdate(pos.immutable(), Blocks.STONE.defaultBlockState()));
        assertTrue(player.gameMode.destroyBlock(wall));
        for (BlockPos pos : BlockPos.betweenClosed(wall.offset(-1, -1, 0), wall.offset(1, 1, 0))) {
            assertTrue(level.getBlockState(pos).isAir(), pos.toString());
        }
        // The sap bow roots what it hits; the thunder crossbow's bolt (6) brings down a thunder hit.
        Goblin rooted = foe(6);
        use(TranscendentGear.SAP_BOW);
        host.tick(5);
        assertTrue(has(rooted, MobEffects.SLOWNESS));
        rooted.discard();
        Goblin struck = foe(6);
        use(TranscendentGear.THUNDER_CROSSBOW);
        host.tick(5);
        // Expects exactly the bolt's 6 plus the thunder damage taken from a full-health goblin.
        assertEquals(struck.getMaxHealth() - 6 - ThunderCrossbowItem.THUNDER_DAMAGE, struck.getHealth());
        // The dream blade dazes, the ferryman's blade withers and heals, the abyssal trident takes breath.
        player.setHealth(10);
        // Each weapon strikes its own new goblin two blocks ahead, so the blindness, wither and
        // air checks look at separate targets.
        List<Goblin> hit = Stream.of(TranscendentGear.DREAM_BLADE, TranscendentGear.FERRYMAN_BLADE,
                TranscendentGear.ABYSSAL_TRIDENT).map(blade -> {
                    player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(blade));
                    Goblin goblin = foe(2);
                    player.attack(goblin);
                    return goblin;
                }).toList();
        assertTrue(has(hit.get(0), MobEffects.BLINDNESS) && has(hit.get(1), MobEffects.WITHER));
        assertEquals(12, player.getHealth());
        // Mobs start with 300 ticks of air, so the trident's drain appears as the difference from
        // 300.
        assertEquals(300 - AbyssalTridentItem.AIR_DRAIN, hit.get(2).getAirSupply());
    }

    /** Ticks until the background search has reported back. */
    static void awaitSearch() throws InterruptedException {
        // Clears chat first so an old " found " line cannot end the wait early.
        host.chat.clear();
        // Waits at most 200 rounds of 10 ms plus a tick, giving the background thread real time to
        // run. It does not fail on timeout; the caller's asserts catch a search that never
        // finished.
        for (int i = 0; i < 200 && host.chat.stream().noneMatch(line -> line.contains(" found ")); i++) {
            Thread.sleep(10);
            host.tick(1);
        }
    }

    @Test
    void J39() throws InterruptedException {
        ItemStack locator = new ItemStack(ModItems.BIOME_LOCATOR);
        player.setItemInHand(InteractionHand.MAIN_HAND, locator);
        // Using the locator opens its screen on the client, which is why the current screen can be
        // cast to it.
        player.gameMode.useItem(player, level, locator, InteractionHand.MAIN_HAND);
        BiomeLocatorScreen screen = (BiomeLocatorScreen) host.client.gui.screen();
        Identifier desert = Identifier.withDefaultNamespace("desert");
        assertEquals(List.of(desert, Identifier.withDefaultNamespace("plains")), screen.visibleBiomes());
        // Search, pick the desert row: the search runs in the background, the target is stored on its return.
        ((EditBox) screen.widgets().get(0)).setValue("des");
        assertEquals(List.of(desert), screen.visibleBiomes());
        // rowAnchor gives the x and y of the first row; clicking it with button 0 starts the
        // search.
        int[] row = screen.rowAnchor(0);
        screen.mouseClicked(new MouseButtonEvent(row[0], row[1], 0, false), false);
        awaitSearch();
        // The biome is read from the same stack instance the player holds, so the check depends on
        // the server storing the result on that stack.
        assertEquals(desert, locator.get(ModDataComponents.LOCATED_BIOME));
        // Held, it shows the distance left, then the arrival.
        BlockPos target = locator.get(DataComponents.LODESTONE_TRACKER).target().orElseThrow().pos();
        host.chat.clear();
        host.tick(10);
        // The player stands at the origin, so the expected text is the rounded horizontal distance
        // to the target; a target at (100, 0) would read "Desert: 100 blocks".
        assertEquals(List.of("Desert: " + Math.round(Math.hypot(target.getX(), target.getZ())) + " blocks"),
                host.chat);
        player.snapTo(target.getX() + 0.5, player.getY(), target.getZ() + 0.5);
        host.tick(10);
        assertEquals("You are in Desert.", host.chat.getLast());
        // Vanilla biomes show the vanilla item their keyword names, e.g. a snow block.
        List<Identifier> vanilla = Stream.of("snowy_plains", "cherry_grove", "deep_dark", "warped_forest")
                .map(Identifier::withDefaultNamespace).toList();
        // Opens the screen straight from the server with four vanilla biomes and no current
        // target; sets are compared because only membership matters.
        ModNetworking.openBiomeLocator(player, vanilla, Optional.empty());
        assertEquals(Set.copyOf(vanilla), Set.copyOf(((BiomeLocatorScreen) host.client.gui.screen()).visibleBiomes()));
    }

    @Test
    void flightOnlyTakenFromWhomItWasGiven() {
        // Flight the chestplate never gave is left alone.
        player.getAbilities().mayfly = true;
        host.tick(1);
        assertTrue(player.getAbilities().mayfly);
        // In creative the game mode owns flight: taking the chestplate off keeps it.
        player.setGameMode(GameType.CREATIVE);
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ModItems.INFINITY_CHESTPLATE));
        host.tick(1);
        player.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        host.tick(1);
        assertTrue(player.getAbilities().mayfly);
        // Returns to survival so later tests do not run in creative.
        player.setGameMode(GameType.SURVIVAL);
    }

    @Test
    void gearPowersLimits() {
        // Sneaking, the hammer breaks the one block mined.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(TranscendentGear.FORGE_HAMMER));
        player.setXRot(90);
        // The sixth flag of Input is shift, which marks the player as sneaking for the hammer.
        player.setLastClientInput(new Input(false, false, false, false, false, true, false));
        BlockPos ground = player.blockPosition().below();
        player.gameMode.destroyBlock(ground);
        player.setLastClientInput(Input.EMPTY);
        // The neighbouring grass still standing shows only the mined block broke.
        assertTrue(level.getBlockState(ground.offset(1, 0, 0)).is(Blocks.GRASS_BLOCK));
        level.setBlockAndUpdate(ground, Blocks.GRASS_BLOCK.defaultBlockState());
        // The boots leave alone the wearer's own arrows and arrows flying away from it.
        player.setItemSlot(EquipmentSlot.FEET, new ItemStack(TranscendentGear.TIME_BOOTS));
        Arrow own = new Arrow(level, player, new ItemStack(Items.ARROW), null);
        // The goblin stands two blocks ahead and shoots along +z, away from the player.
        Arrow away = new Arrow(level, foe(2), new ItemStack(Items.ARROW), null);
        for (Arrow arrow : List.of(own, away)) {
            arrow.shoot(0, 0, 1, 1.0f, 0);
            level.addFreshEntity(arrow);
        }
        host.tick(1);
        // After one tick both arrows are still near their launch speed of 1.0, so the boots slowed
        // neither.
        assertTrue(own.getDeltaMovement().z > 0.9 && away.getDeltaMovement().z > 0.9);
        // Covered water does not freeze under the leggings.
        player.setItemSlot(EquipmentSlot.LEGS, new ItemStack(TranscendentGear.BOREAL_LEGGINGS));
        BlockPos covered = ground.offset(-2, 0, 0);
        level.setBlockAndUpdate(covered, Blocks.WATER.defaultBlockState());
        // Stone directly above the water covers it, so the leggings must leave it unfrozen.
        level.setBlockAndUpdate(covered.above(), Blocks.STONE.defaultBlockState());
        host.tick(1);
        assertTrue(level.getBlockState(covered).is(Blocks.WATER));
    }

    @Test
    void locatorRefusals() throws InterruptedException {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BIOME_LOCATOR));
        // A biome that cannot generate in this dimension is refused at once.
        ClientPlayNetworking.send(new LocateBiomePayload(Identifier.withDefaultNamespace("ocean")));
        // Ocean is not among the two biomes this world's source offers.
        assertEquals("Ocean can't be found in this dimension.", host.chat.getLast());
        // A second search during the first one's three seconds is turned away.
        ClientPlayNetworking.send(new LocateBiomePayload(Identifier.withDefaultNamespace("plains")));
        // The second request arrives while the first search is still running, so it is refused.
        ClientPlayNetworking.send(new LocateBiomePayload(Identifier.withDefaultNamespace("plains")));
        assertEquals("The locator is still searching...", host.chat.getLast());
        // Waits for the first search to finish so it cannot report into the check that follows.
        awaitSearch();
        // Without a locator in hand nothing is searched.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        host.chat.clear();
        ClientPlayNetworking.send(new LocateBiomePayload(Identifier.withDefaultNamespace("desert")));
        // With empty hands the request draws no chat reply at all.
        assertEquals(List.of(), host.chat);
    }
}
