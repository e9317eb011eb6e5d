package com.calvivex.infiniteversus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvivex.infiniteversus.arena.ArenaManager;
import com.calvivex.infiniteversus.client.hud.CompanionHud;
import com.calvivex.infiniteversus.client.screen.CompanionInfoScreen;
import com.calvivex.infiniteversus.client.screen.CompanionsScreen;
import com.calvivex.infiniteversus.client.screen.EggBagScreen;
import com.calvivex.infiniteversus.client.screen.HealingStationScreen;
import com.calvivex.infiniteversus.companion.Companion;
import com.calvivex.infiniteversus.companion.CompanionRoster;
import com.calvivex.infiniteversus.companion.Companions;
import com.calvivex.infiniteversus.companion.EggBags;
import com.calvivex.infiniteversus.companion.EggOwner;
import com.calvivex.infiniteversus.entity.VersusMonster;
import com.calvivex.infiniteversus.fighter.FighterRoster;
import com.calvivex.infiniteversus.game.LootOwner;
import com.calvivex.infiniteversus.registry.ModAttachments;
import com.calvivex.infiniteversus.registry.ModDataComponents;
import com.calvivex.infiniteversus.registry.ModEntities;
import com.calvivex.infiniteversus.registry.ModItems;
import com.calvivex.infiniteversus.registry.ModSpawns;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.loot.functions.LootItemConditionalFunction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Host;

/** J23–J29: companion eggs, incubator, companions screen, companion loop, riding, healing station, egg bag. */
class CompanionJobsTest {
    static Host host;

    @BeforeAll
    static void start() {
        host = Host.start();
        // No wild fighters: the plains would bring them, and these jobs count and pick mobs of their own.
        host.server.overworld().getGameRules().set(ModSpawns.NATURAL_SPAWNING, false, host.server);
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    /** Each job starts with no companion, no screen, an empty inventory, at the spawn. */
    @BeforeEach
    void reset() {
        Companions.recallAll(host.player, false);
        Companions.setRoster(host.player, CompanionRoster.EMPTY);
        for (int slot = 0; slot < host.player.getInventory().getContainerSize(); slot++) {
            host.player.getInventory().setItem(slot, ItemStack.EMPTY);
        }
        host.client.gui.setScreen(null);
        BlockPos spawn = host.server.overworld().getRespawnData().pos();
        host.player.teleportTo(host.server.overworld(), spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, Set.of(), 0, 0, false);
        host.tick(1);
        host.chat.clear();
    }

    // --- J23 companion eggs ----------------------------------------------------------

    /** Kills this many goblins with one blow each, in that level; the companion eggs they left. */
    private static List<ItemEntity> killGoblins(ServerLevel level, int count) {
        for (int i = 0; i < count; i++) {
            VersusMonster goblin = ModEntities.GOBLIN.create(level, EntitySpawnReason.NATURAL);
            goblin.snapTo(host.player.getX() + 1, host.player.getY(), host.player.getZ());
            level.addFreshEntity(goblin);
            goblin.setHealth(1.0F);
            host.player.attack(goblin);
        }
        return level.getEntitiesOfClass(ItemEntity.class, host.player.getBoundingBox().inflate(8),
                item -> Companions.eggFighter(item.getItem()) != null);
    }

    @Test
    void J23() {
        // Each kill rolls 10 % for its one participant: about 30 eggs out of 300 kills.
        List<ItemEntity> eggs = killGoblins(host.server.overworld(), 300);
        assertTrue(eggs.size() > 10 && eggs.size() < 60, eggs.size() + " eggs");
        ItemEntity egg = eggs.getFirst();
        assertEquals("goblin", Companions.eggFighter(egg.getItem()).id());
        LootOwner owner = egg.getAttached(ModAttachments.LOOT_OWNER);
        assertEquals(host.player.getUUID(), owner.owner());
        eggs.forEach(ItemEntity::discard);
    }

    @Test
    void eggsNeverDropInTheArenaAndTheLootFunctionMakesEggs() {
        assertEquals(List.of(), killGoblins(host.server.getLevel(ArenaManager.ARENA_LEVEL), 100));
        // A loot table naming infiniteversus:companion_egg decodes it from the registry the mod filled.
        var type = BuiltInRegistries.LOOT_FUNCTION_TYPE.getValue(InfiniteVersus.id("companion_egg"));
        LootItemConditionalFunction troll = type.codec().parse(JsonOps.INSTANCE,
                JsonParser.parseString("{\"mob\":\"troll\"}")).getOrThrow();
        ItemStack eggs = troll.apply(new ItemStack(Items.FEATHER, 3), null);
        assertEquals("troll", Companions.eggFighter(eggs).id());
        assertEquals(3, eggs.getCount());
        // An unknown mob leaves the rolled stack as it was.
        LootItemConditionalFunction unknown = type.codec().parse(JsonOps.INSTANCE,
                JsonParser.parseString("{\"mob\":\"nobody\"}")).getOrThrow();
        assertEquals(Items.FEATHER, unknown.apply(new ItemStack(Items.FEATHER, 3), null).getItem());
    }

    // --- J24 incubator -------------------------------------------------------------------

    /** Right-clicks the top of this block with that stack in the main hand, as the player. */
    private static InteractionResult use(ServerPlayer player, BlockPos pos, ItemStack held) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        return player.gameMode.useItemOn(player, player.level(), held, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /** Places this block item on the ground beside the spawn; where it stands. */
    private static BlockPos place(ItemStack block, int east) {
        BlockPos ground = host.player.blockPosition().offset(east, -1, 0);
        use(host.player, ground, block);
        return ground.above();
    }

    /** How many companion eggs the player carries. */
    private static int eggsHeld() {
        int eggs = 0;
        for (int slot = 0; slot < host.player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = host.player.getInventory().getItem(slot);
            eggs += stack.is(ModItems.COMPANION_EGG) ? stack.getCount() : 0;
        }
        return eggs;
    }

    /** The client holds shift (or lets go), as the game sends it to the server. */
    private static void sneak(boolean shift) {
        host.client.player.input.keyPresses = new Input(false, false, false, false, false, shift, false);
        host.tick(1);
    }

    @Test
    void J24() {
        BlockPos incubator = place(new ItemStack(ModItems.INCUBATOR), 3);
        ItemStack eggs = Companions.egg(FighterRoster.byId("goblin")).copyWithCount(2);
        assertEquals(InteractionResult.SUCCESS, use(host.player, incubator, eggs));
        assertEquals(1, eggs.getCount());
        assertEquals("Goblin egg placed: hatches in 10min.", host.chat.getLast());
        // Status with an empty hand, then the owner takes it back sneaking.
        use(host.player, incubator, ItemStack.EMPTY);
        assertEquals("Goblin egg of Player: hatches in 10min", host.chat.getLast());
        sneak(true);
        use(host.player, incubator, ItemStack.EMPTY);
        sneak(false);
        assertEquals("Egg taken back.", host.chat.getLast());
        assertEquals(1, eggsHeld());
        // In again; it hatches within the second after its ten minutes are up.
        use(host.player, incubator, eggs);
        host.tick(12020);
        assertEquals("Goblin hatched and joined your team!", host.chat.getLast());
        Companion goblin = Companions.roster(host.player).companions().getFirst();
        assertEquals("goblin", goblin.fighter());
        assertTrue(Companions.roster(host.player).inTeam(goblin.id()));
        use(host.player, incubator, ItemStack.EMPTY);
        assertEquals("The incubator is empty.", host.chat.getLast());
        // The hand that placed the last egg holds an empty stack: no egg, and EMPTY stays bare.
        use(host.player, incubator, eggs);
        assertEquals("The incubator is empty.", host.chat.getLast());
        assertFalse(ItemStack.EMPTY.has(ModDataComponents.EGG_OWNER));
    }

    @Test
    void incubatorRefusesOthersEggsAndASecondEggAndWaitsForItsOwner() {
        BlockPos incubator = place(new ItemStack(ModItems.INCUBATOR), -3);
        ServerPlayer other = host.join("Other");
        ItemStack egg = Companions.egg(FighterRoster.byId("goblin"));
        assertEquals(InteractionResult.SUCCESS, use(other, incubator, egg.copy()));
        // A second egg doesn't fit.
        assertEquals(InteractionResult.FAIL, use(host.player, incubator, egg.copy()));
        assertEquals("Goblin egg of Other: hatches in 10min", host.chat.getLast());
        // The owner may take it back; anyone else only sees the status.
        sneak(true);
        use(host.player, incubator, ItemStack.EMPTY);
        assertEquals("Goblin egg of Other: hatches in 10min", host.chat.getLast());
        sneak(false);
        // Ready while its owner is away: it waits, then hatches when they are back.
        host.server.getPlayerList().remove(other);
        host.tick(12000);
        use(host.player, incubator, ItemStack.EMPTY);
        assertEquals("Goblin egg is ready: it hatches when Other is online.", host.chat.getLast());
        other = host.join("Other");
        host.tick(20);
        assertEquals("goblin", Companions.roster(other).companions().getFirst().fighter());
        host.server.getPlayerList().remove(other);
        // An egg bound to another player is refused.
        egg.set(ModDataComponents.EGG_OWNER, new EggOwner(other.getUUID(), "Other"));
        assertEquals(InteractionResult.FAIL, use(host.player, incubator, egg));
        assertEquals("This egg belongs to Other.", host.chat.getLast());
    }

    // --- J25 companions screen -------------------------------------------------------------

    /** Clicks the open screen's button that shows this text. */
    private static void click(String text) {
        Screen screen = host.client.gui.screen();
        AbstractWidget button = screen.widgets().stream()
                .filter(widget -> widget.visible && widget.getMessage().getString().equals(text)).findFirst().orElseThrow();
        screen.mouseClicked(new MouseButtonEvent(button.getX() + 1, button.getY() + 1, 0, false), false);
    }

    /** The mob index, then its companions tab. */
    private static CompanionsScreen openCompanions() {
        host.command("/iv mobs");
        click("Companions");
        return assertInstanceOf(CompanionsScreen.class, host.client.gui.screen());
    }

    private static Companion companion(UUID id) {
        return Companions.roster(host.player).get(id);
    }

    /** A new goblin companion (J8's command) summoned from the companions screen. */
    private static VersusMonster summonGoblin() {
        host.command("/iv companion add Player goblin");
        openCompanions().select(Companions.roster(host.player).companions().getLast());
        click("Summon");
        return Companions.live(Companions.roster(host.player).companions().getLast().id());
    }

    @Test
    void J25() {
        host.command("/iv companion add Player goblin 2");
        CompanionsScreen screen = openCompanions();
        UUID first = screen.selected().id();
        click("Summon");
        assertEquals(Companion.State.OUT, companion(first).state());
        assertNotNull(Companions.live(first));
        click("Recall");
        assertEquals(Companion.State.READY, companion(first).state());
        assertNull(Companions.live(first));
        click("Remove from team");
        assertFalse(Companions.roster(host.player).inTeam(first));
        click("Add to team");
        assertTrue(Companions.roster(host.player).inTeam(first));
        click("Summon team");
        assertEquals(2, Companions.roster(host.player).count(Companion.State.OUT));
        assertTrue(host.screen().contains("2 companions • 2/6 out"), host.screen().toString());
        click("Recall all");
        assertEquals(2, Companions.roster(host.player).count(Companion.State.READY));
    }

    @Test
    void aTeamHoldsSixAndCompanionsGoHomeWhereTheyMayNotBeOut() {
        host.command("/iv companion add Player goblin 7");
        CompanionsScreen screen = openCompanions();
        UUID reserve = Companions.roster(host.player).reserve().getFirst().id();
        // Double-clicking the reserve row (below the team header, six rows and the reserve header) asks to add it.
        screen.mouseClicked(new MouseButtonEvent((screen.width - 464) / 2 + 20,
                (screen.height - 254) / 2 + 26 + 13 + 6 * 22 + 4 + 13 + 5, 0, false), true);
        assertEquals(reserve, screen.selected().id());
        assertEquals("Your team is full (6 companions max).", host.chat.getLast());
        assertFalse(Companions.roster(host.player).inTeam(reserve));
        // The whole team comes out; a spectator's companions are called back.
        click("Summon team");
        assertEquals(6, Companions.roster(host.player).count(Companion.State.OUT));
        host.player.setGameMode(GameType.SPECTATOR);
        host.tick(10);
        host.player.setGameMode(GameType.SURVIVAL);
        assertEquals(0, Companions.roster(host.player).count(Companion.State.OUT));
        assertEquals("Companions recalled.", host.chat.getLast());
    }

    // --- J26 companion loop ------------------------------------------------------------------

    /** The owner walks (or is carried) this far south, clear of the blocks placed east and west. */
    private static void moveOwner(ServerLevel level, double south) {
        host.player.teleportTo(level, host.player.getX(), host.player.getY(), host.player.getZ() + south, Set.of(), 0, 0, false);
    }

    @Test
    void J26() {
        ServerLevel overworld = host.server.overworld();
        // Far from the blocks the other jobs left at the spawn: a stroll could take it behind one, and the host's
        // straight-line walk does not go around blocks.
        moveOwner(overworld, -40);
        VersusMonster goblin = summonGoblin();
        UUID id = Companions.tag(goblin).companion();
        host.client.gui.setScreen(null);
        host.tick(10);
        List<String> hud = host.client.gui.extract(0, 0).texts();
        assertTrue(hud.contains("Companions") && hud.contains("22/22"), hud.toString());
        // It walks after its owner, and teleports to them from afar.
        moveOwner(overworld, 10);
        for (int t = 0; t < 200 && goblin.distanceTo(host.player) >= 6; t++) host.tick(1);
        assertTrue(goblin.distanceTo(host.player) < 6, "follows");
        moveOwner(overworld, 40);
        for (int t = 0; t < 10 && goblin.distanceTo(host.player) >= 1; t++) host.tick(1);
        assertTrue(goblin.distanceTo(host.player) < 1, "teleported");
        // It fights a wild goblin by its owner and counts the victory.
        VersusMonster wild = ModEntities.GOBLIN.create(overworld, EntitySpawnReason.NATURAL);
        wild.snapTo(host.player.getX(), host.player.getY(), host.player.getZ() + 3);
        overworld.addFreshEntity(wild);
        wild.setHealth(1.0F);
        host.tick(60);
        assertFalse(wild.isAlive());
        assertEquals(1, companion(id).victories());
        // Its owner's blows don't hurt it.
        float health = goblin.getHealth();
        host.player.attack(goblin);
        assertEquals(health, goblin.getHealth());
        assertFalse(goblin.doHurtTarget(overworld, host.player));
        // Another dimension recalls it.
        moveOwner(host.server.getLevel(ResourceKey.create(Registries.DIMENSION, InfiniteVersus.id("hiemal"))), 0);
        host.tick(10);
        assertEquals(Companion.State.READY, companion(id).state());
        assertFalse(goblin.isAlive());
        assertEquals("Companions recalled.", host.chat.getLast());
        assertEquals(List.of(), CompanionHud.entries());
        // Back home and out again, it is knocked out when it dies.
        moveOwner(overworld, 0);
        openCompanions();
        click("Summon");
        goblin = Companions.live(id);
        goblin.hurtServer(overworld, overworld.damageSources().magic(), 100.0F);
        assertEquals(Companion.State.KO, companion(id).state());
        assertEquals(0.0F, companion(id).health());
        assertEquals("Your companion Goblin was knocked out!", host.chat.getLast());
    }

    // --- J27 riding ----------------------------------------------------------------------------

    @Test
    void J27() {
        VersusMonster goblin = summonGoblin();
        host.client.gui.setScreen(null);
        assertEquals(InteractionResult.SUCCESS, host.player.interactOn(goblin, InteractionHand.MAIN_HAND));
        assertEquals(host.player, goblin.getFirstPassenger());
        // The client holds forward; the server steers the mount the way its rider looks (south).
        double z = goblin.getZ();
        host.client.player.input.keyPresses = new Input(true, false, false, false, false, false, false);
        host.tick(20);
        host.client.player.input.keyPresses = Input.EMPTY;
        assertTrue(goblin.getZ() > z + 3, goblin.position().toString());
        // Another player right-clicking it sees its card.
        ServerPlayer other = host.join("Other");
        other.interactOn(goblin, InteractionHand.MAIN_HAND);
        CompanionInfoScreen card = assertInstanceOf(CompanionInfoScreen.class, host.client.gui.screen());
        assertFalse(card.data().own());
        assertTrue(host.screen().contains("Companion of Player"), host.screen().toString());
        host.server.getPlayerList().remove(other);
    }

    // --- J28 healing station -----------------------------------------------------------------

    /** A goblin companion summoned, then knocked out; its id. */
    private static UUID knockedOutGoblin() {
        VersusMonster goblin = summonGoblin();
        goblin.hurtServer(host.server.overworld(), host.server.overworld().damageSources().magic(), 100.0F);
        host.client.gui.setScreen(null);
        return Companions.tag(goblin).companion();
    }

    @Test
    void J28() {
        BlockPos station = place(new ItemStack(ModItems.HEALING_STATION), 5);
        UUID id = knockedOutGoblin();
        use(host.player, station, ItemStack.EMPTY);
        assertInstanceOf(HealingStationScreen.class, host.client.gui.screen());
        click("Put");
        assertEquals(Companion.State.HEALING, companion(id).state());
        click("Take");
        assertEquals(Companion.State.READY, companion(id).state());
        // Put back, it heals 0.2 a second and goes home once whole: 22 health in 110 seconds.
        click("Put");
        host.tick(2180);
        assertEquals(Companion.State.HEALING, companion(id).state());
        host.tick(40);
        assertEquals(Companion.State.READY, companion(id).state());
        assertEquals(22.0F, companion(id).health());
        assertEquals("Goblin is fully healed.", host.chat.getLast());
    }

    @Test
    void stationTakesOnlyTheHurtAndSendsThemHomeWhenBroken() {
        BlockPos station = place(new ItemStack(ModItems.HEALING_STATION), 7);
        host.command("/iv companion add Player goblin");
        use(host.player, station, ItemStack.EMPTY);
        assertTrue(host.screen().contains("No companion to heal."), host.screen().toString());
        UUID id = knockedOutGoblin();
        use(host.player, station, ItemStack.EMPTY);
        click("Put");
        host.tick(100);
        host.player.gameMode.destroyBlock(station);
        assertEquals(Companion.State.READY, companion(id).state());
        assertEquals(1.0F, companion(id).health(), 0.05F);
    }

    // --- J29 egg bag ----------------------------------------------------------------------------

    /** Clicks the egg bag screen's row at this index, shift held or not. */
    private static void clickRow(EggBagScreen screen, int index, boolean shift) {
        screen.mouseClicked(new MouseButtonEvent((screen.width - 300) / 2 + 20,
                (screen.height - 230) / 2 + 35 + index * 24, 0, shift), false);
    }

    @Test
    void J29() {
        ItemStack bag = new ItemStack(ModItems.EGG_BAG);
        host.player.setItemInHand(InteractionHand.MAIN_HAND, bag);
        host.player.getInventory().add(Companions.egg(FighterRoster.byId("goblin")).copyWithCount(3));
        host.player.getInventory().add(Companions.egg(FighterRoster.byId("fairy")).copyWithCount(16));
        host.player.getInventory().add(Companions.egg(FighterRoster.byId("fairy")).copyWithCount(4));
        host.player.gameMode.useItem(host.player, host.player.level(), bag, InteractionHand.MAIN_HAND);
        EggBagScreen screen = assertInstanceOf(EggBagScreen.class, host.client.gui.screen());
        click("Store all");
        assertEquals(0, eggsHeld());
        host.tick(1);
        assertTrue(host.screen().contains("23 eggs, 2 kinds"), host.screen().toString());
        // Rows: Fairy, then Goblin. One goblin, then a stack of fairies.
        clickRow(screen, 1, false);
        clickRow(screen, 0, true);
        assertEquals(17, eggsHeld());
        assertEquals(2, EggBags.contents(bag).count("goblin"));
        assertEquals(4, EggBags.contents(bag).count("fairy"));
        // An egg picked up goes straight into the bag.
        ItemEntity drop = new ItemEntity(host.player.level(), host.player.getX(), host.player.getY(), host.player.getZ(),
                Companions.egg(FighterRoster.byId("goblin")).copyWithCount(2));
        host.player.level().addFreshEntity(drop);
        host.tick(1);
        assertFalse(drop.isAlive());
        assertEquals(4, EggBags.contents(bag).count("goblin"));
        assertEquals(17, eggsHeld());
    }

    @Test
    void bagKeepsOwnedEggsOutAndClosesWithoutTheBag() {
        ItemStack bag = new ItemStack(ModItems.EGG_BAG);
        host.player.setItemInHand(InteractionHand.MAIN_HAND, bag);
        ItemStack owned = Companions.egg(FighterRoster.byId("goblin"));
        owned.set(ModDataComponents.EGG_OWNER, new EggOwner(host.player.getUUID(), "Player"));
        host.player.getInventory().add(owned.copy());
        host.player.gameMode.useItem(host.player, host.player.level(), bag, InteractionHand.MAIN_HAND);
        click("Store all");
        host.player.level().addFreshEntity(new ItemEntity(host.player.level(), host.player.getX(), host.player.getY(),
                host.player.getZ(), owned.copy()));
        host.tick(1);
        assertEquals(2, eggsHeld());
        assertTrue(EggBags.contents(bag).isEmpty());
        host.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        host.tick(1);
        assertNull(host.client.gui.screen());
    }
}
