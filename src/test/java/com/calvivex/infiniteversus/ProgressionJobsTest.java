/*
 * Drives a shared running server through progression rules: kills that unlock mobs for a killer
 * and nearby party members, eye drops owned and timed per player, the starter mob index, loot
 * containers that keep a separate roll for each player, and guarded sites whose Cyclops must fall
 * before looting and later returns. The server, the overworld and three players are set up once in
 * start and reused by every test. Most tests move all players to their own x coordinate through
 * area, so drops and mobs from other tests stay outside the small boxes they search. The helpers
 * set attack damage, spawn mobs beside the main player, place containers on the Cyclops loot table
 * and simulate right clicks, sneaking and inventory counts.
 */
package com.calvivex.infiniteversus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvivex.infiniteversus.arena.ArenaManager;
import com.calvivex.infiniteversus.entity.VersusMonster;
import com.calvivex.infiniteversus.game.LootExpiry;
import com.calvivex.infiniteversus.game.LootOwner;
import com.calvivex.infiniteversus.game.MobUnlocks;
import com.calvivex.infiniteversus.registry.ModAttachments;
import com.calvivex.infiniteversus.registry.ModEntities;
import com.calvivex.infiniteversus.registry.ModItems;
import com.calvivex.infiniteversus.registry.ModSpawns;
import com.calvivex.infiniteversus.structure.GuardedSites;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

/** J17–J21: unlocks, per-player loot, the starter index, shared containers and guarded sites. */
class ProgressionJobsTest {
    /**
     * Shared by every test: the server, the main player and the chat lines the assertions read.
     */
    static Host host;
    /**
     * The overworld, where area, spawn, guardian, lootChest and drops all act.
     */
    static ServerLevel level;
    /** In the player's party. */
    static ServerPlayer ally;
    /** In no party. */
    static ServerPlayer stranger;
    /**
     * The cyclops_eye item from the registry; drops keeps only these, and container checks compare
     * slot 0 against it.
     */
    static Item eye;

    @BeforeAll
    static void start() {
        host = Host.start();
        // No wild fighters: the plains would bring them, and these jobs count and pick mobs of their own.
        host.server.overworld().getGameRules().set(ModSpawns.NATURAL_SPAWNING, false, host.server);
        level = host.server.overworld();
        ally = host.join("Ally");
        stranger = host.join("Stranger");
        // The invite has to exist before the accept, which runs as the ally's own command source
        // and names the inviting player.
        host.command("/iv party invite Ally");
        host.server.getCommands().performPrefixedCommand(ally.createCommandSourceStack(), "iv party accept Player");
        eye = BuiltInRegistries.ITEM.getValue(InfiniteVersus.id("cyclops_eye"));
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    @Test
    void J17() {
        // The kill is checked on the killer, the party ally standing beside them and the stranger
        // outside the party.
        area(0);
        VersusMonster goblin = spawn(ModEntities.GOBLIN, 3, 0);
        hit(host.player, goblin, 100);
        assertTrue(unlocked(host.player, "goblin"));
        assertTrue(unlocked(ally, "goblin"));
        assertFalse(unlocked(stranger, "goblin"));
        assertTrue(host.chat.contains("New mob unlocked: Goblin!"));
    }

    @Test
    void killsThatUnlockNothing() {
        // A kill in the arena dimension.
        ServerLevel arena = host.server.getLevel(ArenaManager.ARENA_LEVEL);
        // The main player moves into the arena dimension, so this kill happens there.
        host.player.teleportTo(arena, 0.5, 64, 0.5, Set.of(), 0, 0, false);
        VersusMonster wisp = ModEntities.WISP.create(arena, EntitySpawnReason.COMMAND);
        wisp.snapTo(2.5, 64, 0.5);
        arena.addFreshEntity(wisp);
        // Attacks without the hit helper; area then brings all three players back to the overworld
        // before anything is checked.
        host.player.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(100);
        host.player.attack(wisp);
        area(40);
        assertTrue(wisp.isDeadOrDying());
        assertFalse(unlocked(host.player, "wisp"));
        // A kill by a mob that no player hurt.
        VersusMonster harpy = spawn(ModEntities.HARPY, 3, 0);
        VersusMonster troll = spawn(ModEntities.TROLL, 0, -40);
        // The damage source names the troll as attacker, so no player has hurt the harpy.
        harpy.hurtServer(level, level.damageSources().mobAttack(troll), 100);
        // Left alive, it could wander up and kill the player in the long waits that follow.
        troll.discard();
        assertTrue(harpy.isDeadOrDying());
        assertFalse(unlocked(host.player, "harpy"));
        // An ally too far from the kill.
        ally.snapTo(ally.getX() + 100, ally.getY(), ally.getZ());
        hit(host.player, spawn(ModEntities.MUMMY, 3, 0), 100);
        assertTrue(unlocked(host.player, "mummy"));
        assertFalse(unlocked(ally, "mummy"));
    }

    @Test
    void J18() {
        area(80);
        VersusMonster cyclops = spawn(ModEntities.CYCLOPS, 3, 0);
        // Read before hit, because hit ticks 11 more times after the kill, and the expiry is
        // checked against the kill time.
        long killedAt = level.getGameTime();
        hit(host.player, cyclops, 200);
        List<ItemEntity> drops = drops(cyclops.blockPosition());
        // One eye for each party member standing by; the stranger never hurt the Cyclops, so it
        // gets none.
        assertEquals(2, drops.size());
        for (ItemEntity drop : drops) {
            LootOwner owner = drop.getAttached(ModAttachments.LOOT_OWNER);
            // Any owner that is not the ally is taken to be the main player.
            ServerPlayer player = owner.owner().equals(ally.getUUID()) ? ally : host.player;
            assertEquals(player.getScoreboardName(), drop.getName().getString());
            assertEquals(owner.color(), drop.getTeamColor());
            assertEquals(killedAt + LootExpiry.LIFETIME, drop.getAttached(ModAttachments.LOOT_EXPIRY));
        }
        assertNotEquals(drops.get(0).getAttached(ModAttachments.LOOT_OWNER).owner(),
                drops.get(1).getAttached(ModAttachments.LOOT_OWNER).owner());
        // Standing on both drops, each player picks up their own only.
        host.player.snapTo(cyclops.getX(), cyclops.getY(), cyclops.getZ());
        ally.snapTo(cyclops.getX(), cyclops.getY(), cyclops.getZ());
        // Eleven ticks cover the default ten-tick pickup delay of a dropped item.
        host.tick(11);
        assertEquals(1, count(host.player, eye));
        assertEquals(1, count(ally, eye));
        assertTrue(drops(cyclops.blockPosition()).isEmpty());
    }

    @Test
    void lootShares() {
        area(120);
        // A stranger below a tenth of the health gets no roll; at a tenth they do.
        VersusMonster first = spawn(ModEntities.CYCLOPS, 10, 0);
        // Ten damage falls short of the tenth share, so the first kill gives 2 eyes; eleven
        // reaches it on the second, giving 3.
        hit(stranger, first, 10);
        hit(host.player, first, 200);
        assertEquals(2, drops(first.blockPosition()).size());
        assertTrue(drops(first.blockPosition()).stream()
                .noneMatch(drop -> drop.getAttached(ModAttachments.LOOT_OWNER).owner().equals(stranger.getUUID())));
        VersusMonster second = spawn(ModEntities.CYCLOPS, -10, 0);
        hit(stranger, second, 11);
        hit(host.player, second, 200);
        assertEquals(3, drops(second.blockPosition()).size());
        // Killed by no player: the plain drop, owned by nobody but still timed.
        VersusMonster third = spawn(ModEntities.CYCLOPS, 0, 10);
        // Magic damage has no attacker, so no player earns a share.
        third.hurtServer(level, level.damageSources().magic(), 200);
        ItemEntity plain = drops(third.blockPosition()).getFirst();
        assertNull(plain.getAttached(ModAttachments.LOOT_OWNER));
        assertNotNull(plain.getAttached(ModAttachments.LOOT_EXPIRY));
        // Owned loot expires after its lifetime.
        ItemEntity owned = drops(first.blockPosition()).getFirst();
        // Ticks to one tick short of expiry: with the expiry 100 ticks away this ticks 99, the eye
        // is still there, and the next tick removes it.
        host.tick((int) (owned.getAttached(ModAttachments.LOOT_EXPIRY) - level.getGameTime() - 1));
        assertFalse(owned.isRemoved());
        host.tick(1);
        assertTrue(owned.isRemoved());
    }

    @Test
    void J19() {
        assertEquals(1, count(host.player, ModItems.MOB_INDEX));
        // The main player received the index on joining, and the attachment records that it was
        // given.
        assertEquals(Boolean.TRUE, host.player.getAttached(ModAttachments.STARTER_INDEX));
        // Died and respawned without one: a new one.
        stranger.hurtServer(level, level.damageSources().magic(), 1000);
        // Respawning returns a new player object, so the shared field is replaced for the tests
        // that run later.
        stranger = host.server.getPlayerList().respawn(stranger, false);
        assertEquals(1, count(stranger, ModItems.MOB_INDEX));
    }

    @Test
    void starterIndexGivenOnce() {
        ServerPlayer player = host.join("Newcomer");
        assertEquals(1, count(player, ModItems.MOB_INDEX));
        // Rejoining without it gives none.
        clear(player);
        host.server.getPlayerList().remove(player);
        host.server.getPlayerList().placeNewPlayer(player);
        assertEquals(0, count(player, ModItems.MOB_INDEX));
        // Coming back alive (from the End) gives none either.
        player = host.server.getPlayerList().respawn(player, true);
        assertEquals(0, count(player, ModItems.MOB_INDEX));
        // Removed so the newcomer does not stay in the world for later tests.
        host.server.getPlayerList().remove(player);
    }

    @Test
    void J20() {
        BlockPos pos = lootChest(Blocks.CHEST, area(200).offset(2, 0, 0));
        // Using the chest opens it for the player, and slot 0 holds the eye rolled from the
        // Cyclops table.
        assertEquals(InteractionResult.SUCCESS, use(host.player, pos));
        Container mine = view(host.player);
        assertEquals(eye, mine.getItem(0).getItem());
        // The player takes their roll; the ally still finds their own.
        mine.setItem(0, ItemStack.EMPTY);
        use(ally, pos);
        assertEquals(eye, view(ally).getItem(0).getItem());
        use(host.player, pos);
        // Reopening shows the main player's emptied roll, not a fresh one.
        assertTrue(view(host.player).getItem(0).isEmpty());
        // Breaking takes sneaking, and drops the breaker's own loot.
        assertFalse(ally.gameMode.destroyBlock(pos));
        assertTrue(host.chat.getLast().contains("Sneak to break"));
        sneak(ally, true);
        assertTrue(ally.gameMode.destroyBlock(pos));
        sneak(ally, false);
        // One eye drops: the ally's untaken roll, since the main player's was emptied.
        assertEquals(1, drops(pos).size());
    }

    @Test
    void sharedContainerRules() {
        BlockPos at = area(240);
        // A chest under a block does not open; a barrel does.
        BlockPos chest = lootChest(Blocks.CHEST, at.offset(2, 0, 0));
        // Stone above each container: the chest is blocked like a vanilla chest, while the barrel
        // still opens.
        level.setBlockAndUpdate(chest.above(), Blocks.STONE.defaultBlockState());
        BlockPos barrel = lootChest(Blocks.BARREL, at.offset(-2, 0, 0));
        level.setBlockAndUpdate(barrel.above(), Blocks.STONE.defaultBlockState());
        assertEquals(InteractionResult.PASS, use(host.player, chest));
        assertEquals(InteractionResult.SUCCESS, use(host.player, barrel));
        assertEquals(eye, view(host.player).getItem(0).getItem());
        // A breaker who never opened it drops a roll of their own; a creative break drops nothing.
        sneak(ally, true);
        // The ally never opened the barrel, yet breaking it rolls and drops a share for the ally.
        assertTrue(ally.gameMode.destroyBlock(barrel));
        sneak(ally, false);
        assertEquals(1, drops(barrel).size());
        host.player.setGameMode(GameType.CREATIVE);
        // A creative break removes the block with no drops.
        assertTrue(host.player.gameMode.destroyBlock(chest));
        host.player.setGameMode(GameType.SURVIVAL);
        assertTrue(drops(chest).isEmpty());
    }

    @Test
    void J21() {
        BlockPos pos = lootChest(Blocks.CHEST, area(400).offset(0, 0, 4));
        VersusMonster guardian = guardian(pos.offset(6, 0, 0));
        host.tick(1);
        // Refused while the guardian lives, which then glows.
        AbstractContainerMenu menu = host.player.containerMenu;
        assertEquals(InteractionResult.SUCCESS, use(host.player, pos));
        assertSame(menu, host.player.containerMenu);
        // The message gives the guardian's distance, 6 blocks, matching where guardian placed it.
        assertEquals("Cyclops still guards this place (6 blocks away).", host.chat.getLast());
        assertTrue(guardian.getActiveEffects().stream().anyMatch(effect -> effect.getEffect() == MobEffects.GLOWING));
        // The victors loot; the others are refused.
        hit(host.player, guardian, 200);
        use(host.player, pos);
        assertEquals(eye, view(host.player).getItem(0).getItem());
        // The stranger stands where the victor stands, so only the victor rule can refuse it.
        stranger.snapTo(host.player.getX(), host.player.getY(), host.player.getZ());
        use(stranger, pos);
        assertEquals("Only those who defeated Cyclops may loot here.", host.chat.getLast());
        // A countdown shows above its home, and it comes back when it runs out.
        BlockPos home = guardian.blockPosition();
        host.tick(40);
        Display.TextDisplay timer = GuardedSites.timer(level, guardian.getUUID(), home);
        // After 40 ticks, two seconds, a twenty-minute countdown reads 19:58, and the pattern also
        // accepts 19:59 to allow for rounding.
        assertTrue(timer.getText().getString().matches("Cyclops returns in 19:5[89]"));
        // The players wait 100 blocks off the site while the respawn time runs.
        area(500);
        host.tick(GuardedSites.LEGENDARY_RESPAWN);
        String site = guardian.getAttached(ModAttachments.GUARDIAN_OF);
        // The returned Cyclops is found by the same site id in GUARDIAN_OF as the first one, and
        // must be alive.
        VersusMonster back = level.getEntitiesOfClass(VersusMonster.class, new AABB(home).inflate(32),
                mob -> site.equals(mob.getAttached(ModAttachments.GUARDIAN_OF)) && mob.isAlive()).getFirst();
        assertEquals(ModEntities.CYCLOPS, back.getType());
        assertTrue(timer.isRemoved());
        host.player.snapTo(pos.getX() - 1.5, pos.getY(), pos.getZ() + 0.5);
        menu = host.player.containerMenu;
        use(host.player, pos);
        // With the guardian back, using the chest again leaves the menu unchanged.
        assertSame(menu, host.player.containerMenu);
    }

    @Test
    void guardedSiteRules() {
        BlockPos pos = lootChest(Blocks.CHEST, area(600).offset(0, 0, 4));
        // A second chest, two blocks west, used only to test the creative break.
        BlockPos other = lootChest(Blocks.CHEST, pos.offset(-2, 0, 0));
        VersusMonster guardian = guardian(pos.offset(6, 0, 0));
        host.tick(1);
        // Breaking is refused too, even sneaking.
        sneak(host.player, true);
        // Sneaking, which lets a shared container break, does not help while the guardian lives.
        assertFalse(host.player.gameMode.destroyBlock(pos));
        sneak(host.player, false);
        assertEquals("Cyclops still guards this place (6 blocks away).", host.chat.getLast());
        // Taken down by no player, it forbids nobody.
        guardian.hurtServer(level, level.damageSources().magic(), 200);
        use(stranger, pos);
        assertEquals(eye, view(stranger).getItem(0).getItem());
        use(host.player, pos);
        view(host.player).setItem(0, ItemStack.EMPTY);
        // Back a round later: only creative breaks, and the victor's emptied roll is rolled anew.
        GuardedSites.elapse(level, GuardedSites.LEGENDARY_RESPAWN);
        host.tick(20);
        VersusMonster back = level.getEntitiesOfClass(VersusMonster.class, new AABB(pos).inflate(16),
                VersusMonster::isAlive).getFirst();
        host.player.setGameMode(GameType.CREATIVE);
        // While the guardian is back, only this creative break goes through.
        assertTrue(host.player.gameMode.destroyBlock(other));
        host.player.setGameMode(GameType.SURVIVAL);
        hit(host.player, back, 200);
        use(host.player, pos);
        // After the new kill, the main player's roll emptied above is filled again.
        assertEquals(eye, view(host.player).getItem(0).getItem());
    }

    /** Moves the three players, rested, to a fresh spot of the flat world; the spot. */
    static BlockPos area(int x) {
        // The height comes from the world's respawn point; x picks the spot and z stays 0.
        BlockPos pos = new BlockPos(x, level.getRespawnData().pos().getY(), 0);
        for (ServerPlayer player : List.of(host.player, ally, stranger)) {
            player.teleportTo(level, x + 0.5, pos.getY(), 0.5, Set.of(), 0, 0, false);
            // Full health so that damage from earlier steps cannot kill a player during this test.
            player.setHealth(player.getMaxHealth());
        }
        return pos;
    }

    static <T extends VersusMonster> T spawn(EntityType<T> type, double dx, double dz) {
        T mob = type.create(level, EntitySpawnReason.COMMAND);
        // Placed relative to the main player, so callers give offsets from wherever area put them.
        mob.snapTo(host.player.getX() + dx, host.player.getY(), host.player.getZ() + dz);
        level.addFreshEntity(mob);
        return mob;
    }

    /** A Cyclops standing guard, tagged as a structure places it. */
    static VersusMonster guardian(BlockPos pos) {
        VersusMonster mob = ModEntities.CYCLOPS.create(level, EntitySpawnReason.STRUCTURE);
        mob.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        // The tag and the STRUCTURE spawn reason together mark it as a site guardian.
        mob.addTag(GuardedSites.TAG);
        level.addFreshEntity(mob);
        return mob;
    }

    /** One melee hit of this strength, then the victim's hurt cooldown passes. */
    static void hit(ServerPlayer player, LivingEntity target, double damage) {
        player.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(damage);
        player.attack(target);
        // Eleven ticks let the target's post-hurt invulnerability lapse, so a following hit lands
        // in full, and give a kill time to drop loot.
        host.tick(11);
    }

    /** A chest or barrel holding the Cyclops loot table, as a structure leaves it. */
    static BlockPos lootChest(Block block, BlockPos pos) {
        level.setBlockAndUpdate(pos, block.defaultBlockState());
        ((RandomizableContainerBlockEntity) level.getBlockEntity(pos)).setLootTable(
                ResourceKey.create(Registries.LOOT_TABLE, InfiniteVersus.id("entities/cyclops")), 42L);
        return pos;
    }

    static InteractionResult use(ServerPlayer player, BlockPos pos) {
        // An empty-handed right click on the top face at the block's centre.
        return player.gameMode.useItemOn(player, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    static Container view(ServerPlayer player) {
        // Fails the test when the open menu is not a ChestMenu; barrels also open one.
        return assertInstanceOf(ChestMenu.class, player.containerMenu).getContainer();
    }

    static void sneak(ServerPlayer player, boolean shift) {
        // Only the sixth flag, shift, is set, which is the sneak input the break rules read.
        player.setLastClientInput(new Input(false, false, false, false, false, shift, false));
    }

    /** The Cyclops eyes lying around this spot (a kill may also drop a companion egg). */
    static List<ItemEntity> drops(BlockPos pos) {
        // A two-block box around the spot; removed items and other drops are left out.
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(2),
                drop -> !drop.isRemoved() && drop.getItem().is(eye));
    }

    static boolean unlocked(ServerPlayer player, String id) {
        // A player with nothing unlocked has no attachment, and the empty value stands in for it.
        return player.getAttachedOrElse(ModAttachments.MOB_UNLOCKS, MobUnlocks.EMPTY).killed().contains(id);
    }

    static int count(ServerPlayer player, Item item) {
        int count = 0;
        for (ItemStack stack : player.getInventory()) {
            // Sums counts across every stack, so a split stack still counts fully.
            if (stack.is(item)) count += stack.getCount();
        }
        return count;
    }

    static void clear(ServerPlayer player) {
        // Walks every slot of the inventory container, not only the main rows.
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            player.getInventory().setItem(slot, ItemStack.EMPTY);
        }
    }
}
