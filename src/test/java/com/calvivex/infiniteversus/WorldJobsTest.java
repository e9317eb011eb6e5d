package com.calvivex.infiniteversus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvivex.infiniteversus.client.screen.PortableWaystoneScreen;
import com.calvivex.infiniteversus.client.screen.RiftAltarScreen;
import com.calvivex.infiniteversus.client.screen.WaystoneScreen;
import com.calvivex.infiniteversus.entity.Infinitus;
import com.calvivex.infiniteversus.entity.realm.Architect;
import com.calvivex.infiniteversus.entity.realm.LanternAngler;
import com.calvivex.infiniteversus.entity.realm.RealmBoss;
import com.calvivex.infiniteversus.infinity.InfinityAltarBlock;
import com.calvivex.infiniteversus.infinity.InfinityAltarBlockEntity;
import com.calvivex.infiniteversus.infinity.InfinityDimension;
import com.calvivex.infiniteversus.infinity.InfinitySanctum;
import com.calvivex.infiniteversus.network.PortableWaystoneTravelPayload;
import com.calvivex.infiniteversus.network.RiftAltarActionPayload;
import com.calvivex.infiniteversus.network.WaystoneActionPayload;
import com.calvivex.infiniteversus.realm.Realm;
import com.calvivex.infiniteversus.realm.RealmRiftBlock;
import com.calvivex.infiniteversus.realm.Realms;
import com.calvivex.infiniteversus.realm.RiftAltarBlock;
import com.calvivex.infiniteversus.realm.RiftAltars;
import com.calvivex.infiniteversus.realm.TempestStorm;
import com.calvivex.infiniteversus.realm.Titles;
import com.calvivex.infiniteversus.registry.ModAttachments;
import com.calvivex.infiniteversus.registry.ModBlocks;
import com.calvivex.infiniteversus.registry.ModEntities;
import com.calvivex.infiniteversus.registry.ModItems;
import com.calvivex.infiniteversus.waystone.Waystone;
import com.calvivex.infiniteversus.waystone.Waystones;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Host;

/** J40–J46: waystones, the Infinity altar and dimension, the rift altar, the realms and the Tempest storm. */
class WorldJobsTest {
    static Host host;
    static ServerPlayer player;
    static ServerLevel overworld;

    @BeforeAll
    static void start() {
        host = Host.start();
        player = host.player;
        overworld = host.server.overworld();
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    /** Each job starts on the overworld's grass, alive, in survival, empty-handed, with no cooldown. */
    @BeforeEach
    void reset() {
        go(overworld, 0.5, -60, 0.5);
        player.setHealth(player.getMaxHealth());
        player.setGameMode(GameType.SURVIVAL);
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            player.getInventory().setItem(slot, ItemStack.EMPTY);
        }
        host.client.gui.setScreen(null);
        host.tick(20);
    }

    static void go(ServerLevel level, double x, double y, double z) {
        player.teleport(new TeleportTransition(level, new Vec3(x, y, z), Vec3.ZERO, 0, 0, TeleportTransition.DO_NOTHING));
    }

    /** Right-clicks the top of this block with the main hand, as the game's use path does. */
    static void use(ServerPlayer who, BlockPos pos) {
        who.gameMode.useItemOn(who, who.level(), who.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    static void use(ItemStack held, BlockPos pos) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        use(player, pos);
    }

    /** Places a block item on the grass at (x, z); the block's position. */
    static BlockPos place(ServerPlayer who, Item item, int x, int z) {
        who.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        use(who, new BlockPos(x, -61, z));
        return new BlockPos(x, -60, z);
    }

    static void click(double x, double y) {
        host.client.gui.screen().mouseClicked(new MouseButtonEvent(x, y, 0, false), false);
    }

    static void press(String label) {
        host.client.gui.screen().widgets().stream().filter(w -> w.getMessage().getString().equals(label))
                .map(Button.class::cast).findFirst().orElseThrow().onPress();
    }

    static String last() {
        return host.chat.getLast();
    }

    /** Stands in the rift over this block until it takes the player. */
    static void enterRift(BlockPos altar) {
        go(player.level(), altar.getX() + 0.8, altar.getY() + 1, altar.getZ() + 0.5);
        host.tick(41);
    }

    /** A rift altar on the grass holding this realm's key: its rift leads there. */
    static BlockPos riftTo(Realm realm, int x) {
        BlockPos altar = place(player, ModItems.RIFT_ALTAR, x, 3);
        use(new ItemStack(realm.key()), altar);
        return altar;
    }

    static <T extends Entity> T only(ServerLevel level, Class<T> type) {
        return level.getEntitiesOfClass(type, new AABB(-60, 60, -60, 60, 160, 60), Entity::isAlive).getFirst();
    }

    /** Walks up to the dormant boss, which wakes; then, out of harm's way, waits out its roar and strikes. */
    static void fight(ServerLevel level, LivingEntity boss) {
        go(level, 0.5, boss.getY(), 12.5);
        host.tick(10);
        player.setGameMode(GameType.CREATIVE);
        host.tick(60);
        boss.hurtServer(level, level.damageSources().playerAttack(player), 50_000);
        player.setGameMode(GameType.SURVIVAL);
    }

    @Test
    void J40() {
        player.experienceLevel = 7;
        // Placed stones are the placer's, known at once and free.
        BlockPos home = place(player, ModItems.WAYSTONE, 2, 0);
        place(player, ModItems.WAYSTONE, 2, 6);
        Waystone owned = Waystones.at(overworld, home);
        assertTrue(owned.isOwner(player) && !owned.shared() && Waystones.knows(player, owned.id()));
        // A stone found in the world is adopted unowned and shared; attuning costs five levels.
        BlockPos found = new BlockPos(-3, -60, 0);
        overworld.setBlock(found, ModBlocks.WAYSTONE.defaultBlockState(), 3);
        use(ItemStack.EMPTY, found);
        assertEquals(2, player.experienceLevel);
        assertEquals("Waystone (-3, 0) attuned for 5 levels.", last());
        // The owner's screen: rename, share, then travel by clicking the found stone's row.
        use(player, home);
        WaystoneScreen screen = assertInstanceOf(WaystoneScreen.class, host.client.gui.screen());
        screen.widgets().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).findFirst()
                .orElseThrow().setValue("Home");
        press("Rename");
        press("Share");
        assertEquals(List.of("WaystoneScreen", "Home", "Shared", "Destinations"), host.screen().subList(0, 4));
        assertTrue(host.screen().containsAll(List.of("Waystone (2, 6)", "Overworld  2, -60, 6", "Make private",
                "Right-click a row to forget it")));
        assertTrue(Waystones.at(overworld, home).shared());
        UUID adopted = Waystones.at(overworld, found).id();
        click(100, 87 + WaystoneScreen.ROW_HEIGHT * screen.data().destinations().stream().map(e -> e.id()).toList()
                .indexOf(adopted));
        assertEquals(new Vec3(-2.5, -60, -0.5), player.position());
        assertEquals("Arrived at Waystone (-3, 0).", last());
        // Forgetting another stone: a right-click on its row; the screen stays open without it.
        use(player, found);
        WaystoneScreen there = assertInstanceOf(WaystoneScreen.class, host.client.gui.screen());
        int row = there.data().destinations().stream().map(e -> e.id()).toList().indexOf(owned.id());
        there.mouseClicked(new MouseButtonEvent(100, 87 + WaystoneScreen.ROW_HEIGHT * row, 1, false), false);
        assertFalse(Waystones.knows(player, owned.id()));
        assertFalse(host.screen().contains("Home"));
        // Break protection: only the owner breaks a claimed stone.
        ServerPlayer other = new ServerPlayer(host.server, overworld, UUID.randomUUID(), "Alex", 0);
        other.snapTo(0.5, -60, 8.5);
        BlockPos theirs = place(other, ModItems.WAYSTONE, 0, 9);
        assertFalse(player.gameMode.destroyBlock(theirs));
        assertEquals("This waystone belongs to Alex.", last());
        UUID id = Waystones.at(overworld, theirs).id();
        assertTrue(other.gameMode.destroyBlock(theirs));
        assertNull(Waystones.get(host.server, id));
    }

    /** Opens the portable waystone's screen and clicks this destination's row. */
    static void jump(UUID id) {
        go(overworld, 0.5, -60, 0.5);
        host.tick(1);
        player.gameMode.useItem(player, overworld, player.getMainHandItem(), InteractionHand.MAIN_HAND);
        PortableWaystoneScreen screen = assertInstanceOf(PortableWaystoneScreen.class, host.client.gui.screen());
        click(100, screen.rowY(screen.data().destinations().stream().map(e -> e.id()).toList().indexOf(id)) + 5);
    }

    @Test
    void J41() {
        UUID id = Waystones.at(overworld, place(player, ModItems.WAYSTONE, -8, -8)).id();
        Vec3 landing = new Vec3(-7.5, -60, -8.5);
        player.experienceLevel = 2;
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.PORTABLE_WAYSTONE));
        jump(id);
        assertEquals(landing, player.position());
        assertEquals(1, player.experienceLevel);
        // The stone rests for a second after a jump: it does not open.
        player.gameMode.useItem(player, overworld, player.getMainHandItem(), InteractionHand.MAIN_HAND);
        assertNull(host.client.gui.screen());
        host.tick(20);
        jump(id);
        assertEquals(landing, player.position());
        assertEquals(0, player.experienceLevel);
    }

    /** Slots every relic key in the altar, in order. */
    static void insertAll(BlockPos altar) {
        for (Item key : InfinityAltarBlockEntity.keys()) {
            use(new ItemStack(key), altar);
        }
    }

    @Test
    void J42() {
        BlockPos altar = place(player, ModItems.INFINITY_ALTAR, 20, 3);
        List<Item> keys = InfinityAltarBlockEntity.keys();
        assertEquals(10, keys.size());
        use(new ItemStack(keys.getFirst()), altar);
        assertEquals("Relic placed: 1/10", last());
        use(ItemStack.EMPTY, altar);
        assertTrue(last().startsWith("Relics: 1/10. Missing: "), last());
        // Shift-use takes the relics back.
        player.setLastClientInput(new Input(false, false, false, false, false, true, false));
        use(ItemStack.EMPTY, altar);
        player.setLastClientInput(Input.EMPTY);
        assertEquals("Relic taken back.", last());
        assertTrue(player.getInventory().contains(stack -> stack.is(keys.getFirst())));
        insertAll(altar);
        assertEquals("The altar awakens... a rift to Infinity is opening!", last());
        host.tick(59);
        assertFalse(overworld.getBlockState(altar.above()).is(ModBlocks.INFINITY_RIFT));
        host.tick(1);
        assertTrue(overworld.getBlockState(altar.above()).is(ModBlocks.INFINITY_RIFT));
        assertTrue(overworld.getBlockState(altar.above(2)).is(ModBlocks.INFINITY_RIFT));
        assertTrue(overworld.getBlockState(altar).getValue(InfinityAltarBlock.ACTIVE));
    }

    @Test
    void J43() {
        BlockPos altar = place(player, ModItems.INFINITY_ALTAR, 24, 3);
        insertAll(altar);
        host.tick(60);
        enterRift(altar);
        ServerLevel infinity = player.level();
        assertEquals(InfinityDimension.LEVEL, infinity.dimension());
        assertEquals(Vec3.atBottomCenterOf(InfinityDimension.ARRIVAL), player.position());
        // The sanctum was built with its throne and a dormant Infinitus.
        assertTrue(infinity.getBlockState(InfinitySanctum.THRONE).is(ModBlocks.INFINITY_THRONE));
        Infinitus boss = only(infinity, Infinitus.class);
        assertTrue(boss.isDormant());
        ItemStack star = new ItemStack(Items.NETHER_STAR);
        use(star, InfinitySanctum.THRONE);
        assertEquals("Infinitus is already awake.", last());
        // The platform's rift leads back beside the altar, on the side the player entered from.
        enterRift(new BlockPos(0, 100, 92));
        assertEquals(new Vec3(26.1, -60, 3.5), player.position());
        enterRift(altar);
        // Coming near wakes him; his defeat places the rift altar and awards the advancement.
        fight(infinity, boss);
        host.tick(1);
        assertEquals("Player has defeated Infinitus!", last());
        assertTrue(player.getAdvancements().getOrStartProgress(host.server.getAdvancements()
                .get(InfiniteVersus.id("infinity/defeat_infinitus"))).isDone());
        assertTrue(infinity.getBlockState(InfinitySanctum.RIFT_ALTAR).is(ModBlocks.RIFT_ALTAR));
        assertTrue(infinity.getBlockState(InfinitySanctum.VICTORY_RIFT).is(ModBlocks.INFINITY_RIFT));
        // A nether star on the throne wakes a new Infinitus and closes the victory rift.
        use(ItemStack.EMPTY, InfinitySanctum.THRONE);
        assertEquals("Offer a Nether Star to wake Infinitus.", last());
        use(star, InfinitySanctum.THRONE);
        assertTrue(star.isEmpty());
        Infinitus again = only(infinity, Infinitus.class);
        assertNotEquals(boss, again);
        assertFalse(again.isDormant());
        assertTrue(infinity.getBlockState(InfinitySanctum.VICTORY_RIFT).isAir());
    }

    @Test
    void J44() {
        go(overworld, 34.5, -60, 1.5);
        BlockPos altar = place(player, ModItems.RIFT_ALTAR, 34, 3);
        // A key in the inventory unlocks its realm on the altar's screen.
        player.getInventory().setItem(9, new ItemStack(Realm.ABYSS.key()));
        use(ItemStack.EMPTY, altar);
        RiftAltarScreen screen = assertInstanceOf(RiftAltarScreen.class, host.client.gui.screen());
        assertTrue(screen.data().isUnlocked(3));
        assertTrue(host.screen().containsAll(List.of("Abyss", "Leviathan")));
        click(100, 101); // the Abyss card, third in the left column
        assertEquals(Realm.ABYSS.number(), overworld.getBlockState(altar.above()).getValue(RealmRiftBlock.TARGET));
        assertEquals("A rift to Abyss opens.", last());
        press("Close the rift");
        assertTrue(overworld.getBlockState(altar.above()).isAir());
        assertFalse(overworld.getBlockState(altar).getValue(RiftAltarBlock.ACTIVE));
        // A key slotted in the altar opens its realm; the screen gives it back.
        ItemStack key = new ItemStack(Realm.ONIRIA.key());
        use(key, altar);
        assertTrue(key.isEmpty());
        assertEquals(Realm.ONIRIA.number(), overworld.getBlockState(altar.above()).getValue(RealmRiftBlock.TARGET));
        use(ItemStack.EMPTY, altar);
        press("Take the key back");
        assertTrue(overworld.getBlockState(altar.above()).isAir());
        assertTrue(player.getInventory().contains(stack -> stack.is(Realm.ONIRIA.key())));
    }

    @Test
    void J45() {
        BlockPos altar = riftTo(Realm.CHRONOSPHERE, 44);
        enterRift(altar);
        ServerLevel realm = player.level();
        assertEquals(Realm.CHRONOSPHERE.level(), realm.dimension());
        assertNotNull(player.getAttached(ModAttachments.REALM_RETURN));
        // The arena with its seal, and the dormant boss.
        assertTrue(realm.getBlockState(new BlockPos(0, 100, 0)).is(ModBlocks.REALM_SEAL));
        RealmBoss boss = Realms.boss(realm, Realm.CHRONOSPHERE);
        assertTrue(boss.isDormant());
        BlockPos seal = new BlockPos(0, 100, 0);
        use(new ItemStack(Items.NETHER_STAR), seal);
        assertEquals("The guardian of this realm is already awake.", last());
        fight(realm, boss);
        // Victory: the title, and rifts home and to the next realm, which is now unlocked.
        assertTrue(Titles.has(player, "chronosphere"));
        assertTrue(RiftAltars.unlocked(player, Realm.ONIRIA));
        assertEquals(Realm.ONIRIA.number(), realm.getBlockState(Realms.arena(Realm.CHRONOSPHERE).nextRift())
                .getValue(RealmRiftBlock.TARGET));
        assertEquals(0, realm.getBlockState(Realms.arena(Realm.CHRONOSPHERE).returnRift()).getValue(RealmRiftBlock.TARGET));
        // A nether star on the seal starts a new fight; the boss's health passes the vanilla cap.
        use(ItemStack.EMPTY, seal);
        assertEquals("Offer a Nether Star to break the seal.", last());
        use(new ItemStack(Items.NETHER_STAR), seal);
        RealmBoss again = Realms.boss(realm, Realm.CHRONOSPHERE);
        assertFalse(again.isDormant());
        assertEquals(1200, again.getMaxHealth());
        assertTrue(realm.getBlockState(Realms.arena(Realm.CHRONOSPHERE).nextRift()).isAir());
    }

    @Test
    void J46() {
        enterRift(riftTo(Realm.TEMPEST, 54));
        ServerLevel tempest = player.level();
        assertEquals(Realm.TEMPEST.level(), tempest.dimension());
        // Distant lightning, visual only, strikes around the player now and then.
        boolean struck = false;
        for (int tick = 0; tick < 2400 && !struck; tick++) {
            host.tick(1);
            struck = !tempest.getEntitiesOfClass(LightningBolt.class, new AABB(-70, -10, 20, 70, 200, 160)).isEmpty();
        }
        assertTrue(struck);
        // Falling off the arena, the wind net throws the player back onto the ring, hurt and slowed.
        go(tempest, 30.5, 80, 30.5);
        host.tick(5);
        assertEquals(15.5, player.getX());
        assertEquals(15.5, player.getZ());
        assertTrue(player.getY() >= 104);
        assertEquals(16, player.getHealth());
        assertTrue(player.getActiveEffects().stream().anyMatch(effect -> effect.is(MobEffects.SLOW_FALLING)));
    }

    @Test
    void waystoneRefusals() {
        ServerPlayer other = new ServerPlayer(host.server, overworld, UUID.randomUUID(), "Sam", 0);
        other.snapTo(-12.5, -60, 1.5);
        BlockPos theirs = place(other, ModItems.WAYSTONE, -12, 0);
        go(overworld, -11.5, -60, 1.5);
        player.experienceLevel = 30;
        // Another player's private stone: no attunement, no levels taken, no screen.
        use(ItemStack.EMPTY, theirs);
        assertEquals("This waystone is private to Sam.", last());
        assertEquals(30, player.experienceLevel);
        assertNull(host.client.gui.screen());
        // Once shared, it costs the usual levels; too few levels are refused.
        Waystones.handle(other, theirs, Waystones.Action.TOGGLE_SHARED, UUID.randomUUID(), "");
        player.experienceLevel = 4;
        use(ItemStack.EMPTY, theirs);
        assertEquals("Attuning costs 5 levels (you have 4).", last());
        player.setGameMode(GameType.CREATIVE);
        use(ItemStack.EMPTY, theirs);
        assertEquals(4, player.experienceLevel);
        // Only the owner renames or shares; a name is stripped and at most 32 long.
        UUID id = Waystones.at(overworld, theirs).id();
        ClientPlayNetworking.send(new WaystoneActionPayload(theirs, Waystones.Action.RENAME.ordinal(), id, "Mine"));
        ClientPlayNetworking.send(new WaystoneActionPayload(theirs, Waystones.Action.TOGGLE_SHARED.ordinal(), id, ""));
        assertEquals("", Waystones.get(host.server, id).name());
        assertTrue(Waystones.get(host.server, id).shared());
        Waystones.handle(other, theirs, Waystones.Action.RENAME, id, "x".repeat(33));
        assertEquals("", Waystones.get(host.server, id).name());
        Waystones.handle(other, theirs, Waystones.Action.RENAME, id, "  Camp  ");
        assertEquals("Camp", Waystones.get(host.server, id).name());
        // The stone in use cannot be forgotten from its own screen, nor used from afar.
        ClientPlayNetworking.send(new WaystoneActionPayload(theirs, Waystones.Action.FORGET.ordinal(), id, ""));
        assertTrue(Waystones.knows(player, id));
        go(overworld, 0.5, -60, 0.5);
        ClientPlayNetworking.send(new WaystoneActionPayload(theirs, Waystones.Action.TELEPORT.ordinal(), id, ""));
        assertEquals(new Vec3(0.5, -60, 0.5), player.position());
    }

    @Test
    void portableRefusals() {
        UUID id = Waystones.at(overworld, place(player, ModItems.WAYSTONE, -16, 4)).id();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.PORTABLE_WAYSTONE));
        player.experienceLevel = 0;
        host.tick(1);
        player.gameMode.useItem(player, overworld, player.getMainHandItem(), InteractionHand.MAIN_HAND);
        // The screen ignores rows the player can't afford; the server refuses the jump too.
        PortableWaystoneScreen screen = assertInstanceOf(PortableWaystoneScreen.class, host.client.gui.screen());
        click(100, screen.rowY(0) + 5);
        assertNotNull(host.client.gui.screen());
        ClientPlayNetworking.send(new PortableWaystoneTravelPayload(0, id));
        assertEquals("Traveling costs 1 levels (you have 0).", last());
        assertEquals(new Vec3(0.5, -60, 0.5), player.position());
        // Without the stone in that hand, or to an unknown stone, nothing happens; creative travels free.
        assertFalse(Waystones.travelPortable(player, 1, id));
        player.setGameMode(GameType.CREATIVE);
        assertFalse(Waystones.travelPortable(player, 0, UUID.randomUUID()));
        assertTrue(Waystones.travelPortable(player, 0, id));
    }

    @Test
    void infinityAltarRules() {
        BlockPos altar = place(player, ModItems.INFINITY_ALTAR, 60, 3);
        Item first = InfinityAltarBlockEntity.keys().getFirst();
        use(new ItemStack(first), altar);
        // A second copy of a slotted relic is refused and kept; any other item reads the status.
        ItemStack again = new ItemStack(first);
        use(again, altar);
        assertTrue(last().startsWith("The altar already holds "));
        assertEquals(1, again.getCount());
        use(new ItemStack(Items.NETHER_STAR), altar);
        assertTrue(last().startsWith("Relics: 1/10."));
        // Taking the relics back from an awakened altar closes its rift; breaking it drops them.
        insertAll(altar);
        host.tick(60);
        player.setLastClientInput(new Input(false, false, false, false, false, true, false));
        use(ItemStack.EMPTY, altar);
        player.setLastClientInput(Input.EMPTY);
        assertTrue(overworld.getBlockState(altar.above()).isAir());
        assertFalse(overworld.getBlockState(altar).getValue(InfinityAltarBlock.ACTIVE));
        use(new ItemStack(first), altar);
        player.gameMode.destroyBlock(altar);
        assertEquals(1, overworld.getEntitiesOfClass(ItemEntity.class,
                new AABB(altar).inflate(2), item -> item.getItem().is(first)).size());
    }

    @Test
    void throneAndSealOnlyAtHome() {
        use(new ItemStack(Items.NETHER_STAR), place(player, ModItems.INFINITY_THRONE, 64, 0));
        assertEquals("The throne only answers in Infinity.", last());
        ItemStack star = new ItemStack(Items.NETHER_STAR);
        use(star, place(player, ModItems.REALM_SEAL, 66, 0));
        assertEquals("The seal only works in a realm.", last());
        assertEquals(1, star.getCount());
    }

    @Test
    void riftAltarRules() {
        go(overworld, 70.5, -60, 1.5);
        BlockPos altar = place(player, ModItems.RIFT_ALTAR, 70, 3);
        // A locked realm is refused even when asked for directly.
        ClientPlayNetworking.send(new RiftAltarActionPayload(altar, RiftAltars.Action.CHOOSE.ordinal(), 10));
        assertEquals("This realm is still locked.", last());
        assertTrue(overworld.getBlockState(altar.above()).isAir());
        // The previous realm's title unlocks the next one; infinite materials unlock all.
        assertFalse(RiftAltars.unlocked(player, Realm.FORGE));
        Titles.unlock(player, Realm.ABYSS.id());
        assertTrue(RiftAltars.unlocked(player, Realm.FORGE));
        player.setGameMode(GameType.CREATIVE);
        assertEquals(0b11_1111_1111, RiftAltars.unlockedMask(player));
        // Choosing a realm while a key is slotted hands the key back first.
        ItemStack key = new ItemStack(Realm.MIRROR.key());
        use(key, altar);
        ClientPlayNetworking.send(new RiftAltarActionPayload(altar, RiftAltars.Action.CHOOSE.ordinal(), 1));
        assertEquals(1, overworld.getBlockState(altar.above()).getValue(RealmRiftBlock.TARGET));
        assertTrue(player.getInventory().contains(stack -> stack.is(Realm.MIRROR.key())));
        // Closing twice with nothing left is harmless.
        ClientPlayNetworking.send(new RiftAltarActionPayload(altar, RiftAltars.Action.CLOSE.ordinal(), 0));
        ClientPlayNetworking.send(new RiftAltarActionPayload(altar, RiftAltars.Action.CLOSE.ordinal(), 0));
        assertTrue(overworld.getBlockState(altar.above()).isAir());
        assertEquals("The rift closes.", last());
    }

    @Test
    void bossHealthPassesTheVanillaCapUpTo4096() {
        RealmBoss architect = (RealmBoss) ModEntities.ARCHITECT.create(overworld, EntitySpawnReason.COMMAND);
        assertEquals(3000, architect.getMaxHealth());
        architect.getAttribute(Attributes.MAX_HEALTH).setBaseValue(10_000);
        assertEquals(4096, architect.getMaxHealth());
        architect.getAttribute(Attributes.ARMOR).setBaseValue(100);
        assertEquals(30, architect.getAttributeValue(Attributes.ARMOR));
    }

    @Test
    void blueprintStrikesOnlyTheMarkedDisc() {
        // Cell (-7, -1) lies in the marked disc, cell (-8, 0) of the same colour outside it.
        Architect architect = (Architect) ModEntities.ARCHITECT.create(overworld, EntitySpawnReason.COMMAND);
        Vec3 center = player.position();
        go(overworld, center.x - 8 * Architect.BLUEPRINT_CELL + 2, center.y, center.z + 2);
        assertEquals(0, architect.gridStrike(overworld, center, 0));
        go(overworld, center.x - 7 * Architect.BLUEPRINT_CELL + 2, center.y, center.z - 2);
        assertEquals(1, architect.gridStrike(overworld, center, 0));
    }

    @Test
    void bossWithOneAttackInReachCastsItAgain() {
        // 36 blocks away, only the Chronarch's time bolt (reach 40) is drawn: after the first, the next one comes.
        RealmBoss boss = (RealmBoss) ModEntities.CHRONARCH.create(overworld, EntitySpawnReason.COMMAND);
        boss.snapTo(player.getX() + 36, player.getY(), player.getZ());
        overworld.addFreshEntity(boss);
        boss.setTarget(player);
        int casts = 0;
        boolean casting = false;
        for (int t = 0; t < 600 && casts < 2; t++) {
            go(overworld, boss.getX() - 36, boss.getY(), boss.getZ());
            player.setHealth(player.getMaxHealth());
            host.tick(1);
            if (boss.attack() != null && !casting) casts++;
            casting = boss.attack() != null;
        }
        boss.discard();
        assertEquals(2, casts);
    }

    @Test
    void windNetSparesFliersAndTheBoss() {
        ServerLevel tempest = host.server.getLevel(Realm.TEMPEST.level());
        go(tempest, 40.5, 70, 0.5);
        player.setGameMode(GameType.CREATIVE);
        player.getAbilities().flying = true;
        assertFalse(TempestStorm.windNet(tempest, player));
        assertEquals(new Vec3(40.5, 70, 0.5), player.position());
        RealmBoss boss = (RealmBoss) ModEntities.FULGURION.create(tempest, EntitySpawnReason.COMMAND);
        boss.snapTo(-40.5, 70, 0.5);
        assertTrue(TempestStorm.windNet(tempest, boss));
        assertEquals(new Vec3(-21.5, 104, 0.5), boss.position());
        assertEquals(boss.getMaxHealth(), boss.getHealth());
    }

    @Test
    void abyssSwimmersChaseUnderWater() {
        // In the Abyss lagoon a Lantern Angler swims straight at its target, up through the water.
        ServerLevel abyss = host.server.getLevel(Realm.ABYSS.level());
        Realms.ensureBuilt(abyss, Realm.ABYSS);
        go(abyss, -19.5, 96, -3.5);
        LanternAngler angler = ModEntities.LANTERN_ANGLER.create(abyss, EntitySpawnReason.COMMAND);
        angler.snapTo(-23.5, 96, -3.5);
        abyss.addFreshEntity(angler);
        angler.setTarget(player);
        host.tick(16);
        assertTrue(angler.isInWater());
        assertTrue(angler.distanceTo(player) < 1.5, angler.position().toString());
        assertTrue(angler.getY() > 96.5);
    }
}
