/*
 * Tests the /iv commands end to end against a server and client started by Host, with a second
 * server player, Alex, whose connection only records system chat as text. The host, Alex, the two
 * chat logs, the game directory and the wheel counter are static and shared by every test. start
 * builds them once; tidy runs after each test to stop matches, leave the party and close the
 * screen; stop checks that shutting the server ends a running tournament. Helpers place wheels,
 * drive setup screens by their button labels and run commands as Alex. Each test asserts both a
 * command's integer result and the chat or screen lines it produces.
 */
package com.calvivex.infiniteversus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvivex.infiniteversus.client.screen.MobIndexScreen;
import com.calvivex.infiniteversus.companion.Companions;
import com.calvivex.infiniteversus.fighter.FighterRoster;
import com.calvivex.infiniteversus.game.Match;
import com.calvivex.infiniteversus.game.MatchManager;
import com.calvivex.infiniteversus.game.MatchPhase;
import com.calvivex.infiniteversus.game.MatchMode;
import com.calvivex.infiniteversus.game.Parties;
import com.calvivex.infiniteversus.game.PlayerStats;
import com.calvivex.infiniteversus.game.SpawnSettings;
import com.calvivex.infiniteversus.network.ApplySpawnConfigPayload;
import com.calvivex.infiniteversus.realm.Titles;
import com.calvivex.infiniteversus.registry.ModAttachments;
import com.calvivex.infiniteversus.registry.ModBlocks;
import com.calvivex.infiniteversus.registry.ModItems;
import com.calvivex.infiniteversus.registry.ModSpawns;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

/** J1–J9: the /iv commands, with a second player, Alex, whose client runs without the mod. */
class CommandJobsTest {
    /**
     * host.chat is the main player's chat and host.screen() the open screen's lines, its first
     * entry being the screen's class name.
     */
    static Host host;
    static ServerPlayer alex;
    /**
     * Alex's system chat text in arrival order; tests read its tail or note its size before a
     * command.
     */
    static final List<String> alexChat = new ArrayList<>();
    /**
     * The temporary game directory; spawnPresets reads the preset file under it.
     */
    static Path gameDir;
    /**
     * How many wheels wheel() has placed so far; it spreads them over distinct spots.
     */
    static int wheels;

    @BeforeAll
    static void start() throws IOException {
        gameDir = Files.createTempDirectory("iv-commands");
        // Set before Host.start, so the game directory, and with it the config files, lie in the
        // temporary directory.
        System.setProperty("standin.gameDir", gameDir.toString());
        host = Host.start();
        // Alex joins once and stays for every test; partyScreen removes Alex and places Alex back
        // again.
        alex = join("Alex", alexChat);
    }

    @AfterEach
    void tidy() {
        // Runs after every test so no match, tournament, party or open screen carries into the
        // next. The results are ignored, since there may be nothing to stop or leave.
        host.command("/iv stopall");
        host.command("/iv party leave");
        host.client.gui.setScreen(null);
    }

    /** J9's second start: stopping the server stops the tournament still running. */
    @AfterAll
    static void stop() {
        // A fresh wheel opens a one-player, one-bot tournament, and the size check proves it
        // exists before host.stop.
        tournament(wheel(), 1, 1);
        assertEquals(1, MatchManager.get().tournaments().size());
        host.stop();
        System.clearProperty("standin.gameDir");
        // After stop, the manager's tournament list is empty, so the shutdown has stopped the
        // tournament.
        assertTrue(MatchManager.get().tournaments().isEmpty());
    }

    /** A player joins from a client without the mod: it announces no payload channel. */
    static ServerPlayer join(String name, List<String> chat) {
        // nameUUIDFromBytes is deterministic, so a name gives the same UUID each time it is used.
        ServerPlayer player = new ServerPlayer(host.server, host.server.overworld(), UUID.nameUUIDFromBytes(name.getBytes()),
                name, 0);
        // Packets go to this lambda instead of a network; only system chat is kept, as plain text.
        // The empty set passed as the last argument is what makes Alex's client announce no
        // payload channel.
        player.connection = new ServerGamePacketListenerImpl(player, packet -> {
            if (packet instanceof ClientboundSystemChatPacket message) chat.add(message.content().getString());
        }, Set.of());
        // Alex stands two blocks along -X from the main player, at the same height.
        player.snapTo(host.player.getX() - 2, host.player.getY(), host.player.getZ());
        host.server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    static String last(List<String> chat) {
        // getLast throws NoSuchElementException if nothing has been received yet.
        return chat.getLast();
    }

    static int as(ServerPlayer player, String line) {
        // Lines are written with a leading slash like host.command's, and substring(1) removes it
        // before dispatch; the result is the command's integer return value.
        return host.server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line.substring(1));
    }

    static void use(ServerPlayer player, BlockPos pos) {
        // A right click on the top face at the block's centre, through the game mode's normal use
        // path, with whatever is in the main hand; with an empty hand the block's useWithoutItem
        // handles it.
        player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    static void hold(Item item) {
        // null stands for an empty hand.
        host.player.setItemInHand(InteractionHand.MAIN_HAND, item == null ? ItemStack.EMPTY : new ItemStack(item));
    }

    /** A new spin wheel placed from its item within reach of the player. */
    static BlockPos wheel() {
        // The X offset cycles through -3, -1, 1, 3 and the Z offset is +2 for the first four
        // wheels and -2 after that. Example: with wheels at 5, X is 5 % 4 * 2 - 3 = -1 and Z is
        // -2, since the comparison uses 5 before the increment. The ninth wheel would reuse the
        // fifth one's spot.
        BlockPos ground = host.player.blockPosition().offset(wheels % 4 * 2 - 3, -1, wheels++ < 4 ? 2 : -2);
        hold(ModBlocks.SPIN_WHEEL.asItem());
        // Using the wheel item on the ground block places the wheel on top of it, which is why
        // above() is returned.
        use(host.player, ground);
        // The hand is emptied so later use() calls reach the wheel's own right click instead of
        // placing another block.
        hold(null);
        return ground.above();
    }

    /** Right-clicks the wheel and starts this mode from its setup screen. */
    static void start(BlockPos wheel, String mode) {
        // The player's click on the wheel opens its setup screen; pressing the mode label and then
        // Start launches that mode.
        use(host.player, wheel);
        press(mode);
        press("Start");
    }

    /** Opens a tournament signup from the wheel's setup screen. */
    static void tournament(BlockPos wheel, int players, int bots) {
        use(host.player, wheel);
        press("Tournament");
        // Counters are set after Tournament is pressed, on the screen that press leaves open.
        count("Players: ", players);
        count("Bots: ", bots);
        press("Start");
    }

    /** Sets a setup counter: down to its floor with its - button, then up by clicking its value. */
    static void count(String name, int value) {
        List<AbstractWidget> widgets = host.client.gui.screen().widgets();
        // The label is a regex, so "Players: \d+" finds the counter whatever number it shows now.
        AbstractWidget counter = widget(name + "\\d+");
        // The - button is taken to be the widget just before the counter in the list. Sixteen
        // presses reach the floor only if the counter starts at most 16 above it. The while loop
        // that follows ends only when the exact text name + value appears.
        for (int i = 0; i < 16; i++) click(widgets.get(widgets.indexOf(counter) - 1), 1);
        while (!counter.getMessage().getString().equals(name + value)) click(counter, 1);
    }

    static AbstractWidget widget(String label) {
        for (AbstractWidget widget : host.client.gui.screen().widgets()) {
            // The first widget whose whole message matches wins; on failure the error lists the
            // screen's lines.
            if (widget.getMessage().getString().matches(label)) return widget;
        }
        throw new AssertionError("no widget " + label + " in " + host.screen());
    }

    /** A click dx pixels into the widget. */
    static void click(AbstractWidget widget, int dx) {
        // Left button (0), one pixel below the top edge and dx pixels from the left. J7 clicks the
        // spawn-rate widget 4 pixels in and then expects 0%.
        widget.mouseClicked(new MouseButtonEvent(widget.getX() + dx, widget.getY() + 1, 0, false), false);
    }

    static void press(String label) {
        // Pattern.quote makes labels such as "Presets..." match literally rather than as a regex.
        click(widget(java.util.regex.Pattern.quote(label)), 1);
    }

    static boolean shows(String start) {
        // Prefix matching serves lines whose ending changes, such as the obtained counts or the
        // spawn forecast.
        return host.screen().stream().anyMatch(line -> line.startsWith(start));
    }

    static EditBox box(int index) {
        // The index counts only text boxes, in screen order: 0 is the search field or the preset
        // name, and 1 the import box on the presets screen.
        return (EditBox) host.client.gui.screen().widgets().stream().filter(EditBox.class::isInstance).toList()
                .get(index);
    }

    @Test
    void J1() {
        // 0 is the refusal result when the player is in nothing that can be left.
        assertEquals(0, host.command("/iv leave"));
        assertEquals("You are not in a match, duel, tournament or signup.", last(host.chat));
        BlockPos wheel = wheel();
        start(wheel, "PvP duel");
        // "quitter" works as an alias of leave; on this duel it cancels it.
        assertEquals(1, host.command("/iv quitter"));
        assertEquals("Duel cancelled.", last(host.chat));
        // Alex watches the player's match from its wheel, then each one leaves it.
        Vec3 seat = alex.position();
        // Alex's click on the wheel while this match runs makes Alex a spectator of it.
        start(wheel, "PvE");
        use(alex, wheel);
        Match match = MatchManager.get().findByPlayer(host.player.getUUID());
        // The loop runs until Alex has left the overworld or 2000 ticks have passed. While the
        // match is SPINNING, the player clicks the wheel once every 20 ticks.
        for (int i = 0; i < 2000 && alex.level() == host.server.overworld(); i++) {
            if (match.phase() == MatchPhase.SPINNING && i % 20 == 0) use(host.player, wheel);
            host.tick(1);
        }
        assertEquals(GameType.SPECTATOR, alex.gameMode());
        assertEquals(1, as(alex, "/infiniteversus leave"));
        assertEquals("You stopped spectating.", last(alexChat));
        // Leaving as a spectator puts Alex back at the exact position taken before and in survival
        // mode.
        assertEquals(seat, alex.position());
        assertEquals(GameType.SURVIVAL, alex.gameMode());
        assertEquals(1, host.command("/iv leave"));
        assertEquals("Player abandoned the match.", last(host.chat));
        // After abandoning, the player is in no match at all.
        assertNull(MatchManager.get().findByPlayer(host.player.getUUID()));
    }

    @Test
    void J2() {
        // In creative every mob counts as unlocked (179/179); back in survival the same screen
        // reports 16.
        host.player.setGameMode(GameType.CREATIVE);
        // The command returns the roster size.
        assertEquals(FighterRoster.all().size(), host.command("/iv mobs"));
        MobIndexScreen index = (MobIndexScreen) host.client.gui.screen();
        assertTrue(shows("Unlocked 179/179  •  Obtained "));
        assertTrue(host.screen().contains("Zombie"));
        // Searching shows the cyclops' detail, with its ability and its loot tab.
        box(0).setValue("cyclops");
        // Tabs switch on the screen object directly; host.screen() then reads the new lines.
        index.showTab(MobIndexScreen.TAB_ABILITY);
        List<String> detail = host.screen();
        assertTrue(detail.contains("Cyclops"), detail.toString());
        assertTrue(detail.contains("Ability"));
        index.showTab(MobIndexScreen.TAB_LOOT);
        assertTrue(host.screen().contains("Each player rolls their own loot."), host.screen().toString());
        // The crocodile lives in the swamps and rivers of the conventional biome tags.
        box(0).setValue("crocodile");
        assertTrue(host.screen().contains("Where: Frozen River, River  +4"), host.screen().toString());
        host.player.setGameMode(GameType.SURVIVAL);
        // The item opens it too, and its Companions tab leads back through RequestMobIndexPayload.
        host.client.gui.setScreen(null);
        hold(ModItems.MOB_INDEX);
        host.player.gameMode.useItem(host.player, host.player.level(), host.player.getMainHandItem(),
                InteractionHand.MAIN_HAND);
        hold(null);
        // The Companions button and its Mob Index button go back and forth between the two
        // screens.
        press("Companions");
        assertEquals("CompanionsScreen", host.screen().getFirst());
        press("Mob Index");
        assertTrue(shows("Unlocked 16/179  •  Obtained "));
        // Alex's client can't show the index: Alex gets the roster in chat.
        int seen = alexChat.size();
        // Without the mod Alex gets chat instead: a header plus one line per mob, 1 + 179 = 180
        // lines.
        assertEquals(FighterRoster.all().size(), as(alex, "/iv mobs"));
        assertEquals("Roster: 179 mobs", alexChat.get(seen));
        assertEquals(" • Zombie — Common — 30 PV — 1.1 %", alexChat.get(seen + 1));
        assertEquals(seen + 180, alexChat.size());
    }

    @Test
    void J3() {
        assertEquals(1, host.command("/iv stats"));
        assertEquals(List.of("PlayerStatsScreen", "Stats of Player", "No match played yet."), host.screen());
        // Two recorded matches, a PvE one with "troll" and a PvP one, which the screen shows as 2
        // matches at a 50 % win rate with Troll listed.
        alex.setAttached(ModAttachments.PLAYER_STATS, PlayerStats.EMPTY
                .withMatch(MatchMode.PVE, 1, 40, 2, "troll", 40).withMatch(MatchMode.PVP, -1, 5, 0, "", 0));
        hold(ModItems.COMBAT_RECORD);
        // The screen from /iv stats is closed first, so the one read next comes from the item.
        host.client.gui.setScreen(null);
        host.player.gameMode.useItem(host.player, host.player.level(), host.player.getMainHandItem(),
                InteractionHand.MAIN_HAND);
        assertEquals("Stats of Player", host.screen().get(1));
        // Used on Alex, the record shows Alex's stats, as /iv stats Alex does.
        host.player.interactOn(alex, InteractionHand.MAIN_HAND);
        hold(null);
        List<String> stats = host.screen();
        assertEquals("Stats of Alex", stats.get(1));
        assertTrue(stats.containsAll(List.of("Matches: 2", "Win rate: 50 %", "Troll")), stats.toString());
        host.client.gui.setScreen(null);
        assertEquals(1, host.command("/iv stats Alex"));
        // The command for Alex shows the same lines as using the item on Alex.
        assertEquals(stats, host.screen());
    }

    @Test
    void J4() {
        assertEquals(0, host.command("/iv tournament"));
        assertEquals("There is no tournament to show.", last(host.chat));
        BlockPos wheel = wheel();
        tournament(wheel, 2, 0);
        // "tournoi" is accepted as an alias of tournament.
        assertEquals(1, host.command("/iv tournoi"));
        assertEquals("Tournament signup: 1/2 players, starts in 120s", last(host.chat));
        // 40 ticks are 2 seconds at 20 ticks a second, so the countdown goes from 120s to 118s.
        host.tick(40);
        host.command("/iv tournament");
        assertEquals("Tournament signup: 1/2 players, starts in 118s", last(host.chat));
        // Alex signs up: the tournament begins and the command shows its bracket.
        use(alex, wheel);
        host.client.gui.setScreen(null);
        // Once the tournament has begun, the command opens the bracket screen instead of writing
        // to chat.
        assertEquals(1, host.command("/iv tournament"));
        List<String> bracket = host.screen();
        assertEquals("TournamentScreen", bracket.getFirst());
        assertTrue(bracket.containsAll(List.of("Alex", "Player (you)", "Grand final")), bracket.toString());
        assertEquals(1, as(alex, "/iv leave"));
        assertEquals("You left the tournament.", last(alexChat));
    }

    @Test
    void signupLeaving() {
        BlockPos wheel = wheel();
        // Three slots keep the signup open after Alex joins, so it is still a signup each time
        // someone leaves.
        tournament(wheel, 3, 0);
        use(alex, wheel);
        // Someone else leaving a signup only leaves it; the host leaving cancels it for all.
        assertEquals(1, as(alex, "/iv quitter"));
        assertEquals("You left the tournament.", last(alexChat));
        host.command("/iv tournament");
        // After Alex leaves, the count goes back to 1/3.
        assertEquals("Tournament signup: 1/3 players, starts in 120s", last(host.chat));
        use(alex, wheel);
        assertEquals(1, host.command("/iv leave"));
        assertEquals("The tournament was cancelled.", last(host.chat));
        assertEquals("The tournament was cancelled.", last(alexChat));
        // With the signup cancelled, Alex has no tournament to show.
        assertEquals(0, as(alex, "/iv tournament"));
    }

    @Test
    void J5() {
        assertEquals(0, host.command("/iv title"));
        assertEquals("You have not unlocked any title yet.", last(host.chat));
        Titles.unlock(host.player, "abyss");
        Titles.unlock(host.player, Titles.TRANSCENDENT);
        // The result is the number of unlocked titles; the header shows 2 of 11.
        assertEquals(2, host.command("/iv titre"));
        assertEquals(List.of("Titles unlocked (2/11):", " ▶ Abyss Diver (abyss)", " • Transcendent (transcendent)"),
                host.chat.subList(host.chat.size() - 3, host.chat.size()));
        assertEquals(1, host.command("/iv title transcendent"));
        assertEquals("You now wear the title Transcendent.", last(host.chat));
        // Wearing a title puts it in brackets before the display name.
        assertEquals("[Transcendent] Player", host.player.getDisplayName().getString());
        host.command("/iv title");
        assertEquals(" ▶ Transcendent (transcendent)", last(host.chat));
        assertEquals(0, host.command("/iv title forge"));
        assertEquals("Title locked or unknown: forge", last(host.chat));
        // The French words "titre" and "aucun" remove the worn title.
        assertEquals(1, host.command("/iv titre aucun"));
        assertEquals("Title removed.", last(host.chat));
        assertEquals("Player", host.player.getDisplayName().getString());
        host.command("/iv title");
        assertEquals(" • Transcendent (transcendent)", last(host.chat));
        // Each language's "none" word is only its own: in English "aucun" is a title id.
        assertEquals(0, host.command("/iv title aucun"));
    }

    @Test
    void J6() {
        assertEquals(1, host.command("/iv party invite Alex"));
        assertEquals("Invitation sent to Alex.", last(host.chat));
        assertEquals("Player invites you to their party. [Accept] [Decline]", last(alexChat));
        // The French aliases work, and the inviter's name is matched regardless of case
        // ("player").
        assertEquals(1, as(alex, "/iv groupe accepter player"));
        assertEquals("You joined Player's party.", last(alexChat));
        assertEquals("Alex joined the party.", last(host.chat));
        // The player sees the party screen; Alex, without the mod, the list in chat.
        assertEquals(1, host.command("/iv party"));
        assertTrue(host.screen().containsAll(List.of("Members (2/6)", "★ Player", "Alex")), host.screen().toString());
        // The chat form returns the member count, 2.
        assertEquals(2, as(alex, "/iv party"));
        assertEquals(List.of("Party (2/6):", " • Player [Leader]", " • Alex"), alexChat.subList(alexChat.size() - 3,
                alexChat.size()));
        // Names in party commands also ignore case ("alex").
        assertEquals(1, host.command("/iv party promote alex"));
        assertEquals("Alex is now the party leader.", last(alexChat));
        // Alex, now leader, kicks the only other member, which leaves a party of one that is
        // disbanded.
        assertEquals(1, as(alex, "/iv party kick Player"));
        assertEquals("You were kicked from the party.", last(host.chat));
        assertEquals(List.of("The party was disbanded.", "Player was kicked from the party."),
                alexChat.subList(alexChat.size() - 2, alexChat.size()));
        // The disband removes the party for Alex too.
        assertNull(Parties.of(host.server, alex.getUUID()));
        host.command("/iv party invite Alex");
        assertEquals(1, as(alex, "/iv party decline Player"));
        assertEquals("Alex declined your invitation.", last(host.chat));
        host.command("/iv party invite Alex");
        as(alex, "/iv party accept Player");
        assertEquals(1, as(alex, "/iv party leave"));
        assertEquals("You left the party.", last(alexChat));
        // The host's last chat line is a later message, so the leave notice is read one line back.
        assertEquals("Alex left the party.", host.chat.get(host.chat.size() - 2));
        host.command("/iv party invite Alex");
        as(alex, "/iv party accept Player");
        // "groupe dissoudre" is the French form of party disband.
        assertEquals(1, host.command("/iv groupe dissoudre"));
        assertEquals("The party was disbanded.", last(alexChat));
        assertNull(Parties.of(host.server, host.player.getUUID()));
    }

    @Test
    void partyRefusals() {
        assertEquals(0, host.command("/iv party invite Player"));
        assertEquals("You can't invite yourself.", last(host.chat));
        assertEquals(0, host.command("/iv party accept Alex"));
        assertEquals("You have no invitation from that player.", last(host.chat));
        assertEquals(0, host.command("/iv party kick Alex"));
        assertEquals("You are not in a party.", last(host.chat));
        host.command("/iv party invite Alex");
        as(alex, "/iv party accept Player");
        assertEquals(0, host.command("/iv party invite Alex"));
        assertEquals("Alex is already in your party.", last(host.chat));
        assertEquals(0, as(alex, "/iv party invite Player"));
        assertEquals("Only the party leader can do that.", last(alexChat));
        assertEquals(0, as(alex, "/iv party disband"));
        assertEquals("Only the party leader can do that.", last(alexChat));
        assertEquals(0, host.command("/iv party kick Nobody"));
        assertEquals("That player is not a member of your party.", last(host.chat));
        // Promoting oneself is refused with result 0.
        assertEquals(0, host.command("/iv party promote Player"));
    }

    @Test
    void partyOfSix() {
        List<ServerPlayer> guests = new ArrayList<>();
        // Five guests plus the leader make six members.
        for (int i = 0; i < 5; i++) {
            guests.add(join("Guest" + i, new ArrayList<>()));
            host.command("/iv party invite Guest" + i);
            assertEquals(1, as(guests.get(i), "/iv party accept Player"));
        }
        host.command("/iv party invite Alex");
        // The party already has six members, so inviting Alex is refused.
        assertEquals("The party is full (6 members max).", last(host.chat));
        host.command("/iv party disband");
        // The guests are removed so they are not online in later tests.
        guests.forEach(host.server.getPlayerList()::remove);
    }

    @Test
    void partyScreen() {
        // The inventory's party button opens the screen, which closes back to the inventory.
        host.client.gui.setScreen(new InventoryScreen());
        // The party button is the inventory screen's last widget.
        click(host.client.gui.screen().widgets().getLast(), 1);
        assertEquals("PartyScreen", host.screen().getFirst());
        // Key code 256 is GLFW's Escape, which closes the party screen back to the inventory.
        host.client.gui.screen().keyPressed(new KeyEvent(256));
        assertEquals("InventoryScreen", host.screen().getFirst());
        host.command("/iv party");
        press("Invite");
        assertEquals("Player invites you to their party. [Accept] [Decline]", last(alexChat));
        assertTrue(host.screen().contains("Invited"));
        // Alex's invitation reaches the open screen; invitations last 60 seconds of server time.
        as(alex, "/iv party invite Player");
        assertTrue(host.screen().containsAll(List.of("1 members ", "Accept")), host.screen().toString());
        // 20 * 61 ticks are 61 seconds, one second past the 60-second lifetime, so Alex's
        // invitation has expired.
        host.tick(20 * 61);
        // The expired invitation is gone from the screen, and accepting it afterwards fails.
        assertTrue(host.screen().contains("None"), host.screen().toString());
        assertEquals(0, as(alex, "/iv party accept Player"));
        as(alex, "/iv party invite Player");
        press("Accept");
        assertEquals("Player joined the party.", last(alexChat));
        assertTrue(host.screen().containsAll(List.of("Members (2/6)", "★ Alex", "Player")), host.screen().toString());
        // Alex leaving and coming back shows on the screen.
        host.server.getPlayerList().remove(alex);
        host.tick(1);
        assertTrue(host.screen().contains("offline"), host.screen().toString());
        host.server.getPlayerList().placeNewPlayer(alex);
        assertFalse(host.screen().contains("offline"));
        press("Leave");
        assertEquals("You left the party.", last(host.chat));
        assertTrue(host.screen().contains("Members (0/6)"));
        // As leader, the player's buttons kick, promote and disband.
        press("Invite");
        as(alex, "/iv party accept Player");
        press("Lead");
        // After the player presses Lead, the player's name follows "★ Alex", so Alex now leads.
        assertEquals("Player", host.screen().get(host.screen().indexOf("★ Alex") + 1));
        // Alex hands the lead back, so the Kick and Disband buttons act as the leader's.
        as(alex, "/iv party promote Player");
        press("Kick");
        assertEquals("You were kicked from the party.", last(alexChat));
        press("Invite");
        as(alex, "/iv party accept Player");
        press("Disband");
        assertNull(Parties.of(host.server, alex.getUUID()));
    }

    @Test
    void J7() {
        // "apparitions" opens the spawn settings screen, as "spawns" does later in this test.
        assertEquals(1, host.command("/iv apparitions"));
        // The forecast follows the toggle.
        assertTrue(shows("Mod mobs: "), host.screen().toString());
        // Pressing the toggle turns natural spawning off, and the forecast then says no mod mob
        // would spawn.
        press("Natural spawning: On");
        assertTrue(shows("No mod mob would"));
        click(widget("Spawn rate: 100%"), 4);
        assertTrue(host.screen().contains("Spawn rate: 0%"));
        press("Save");
        assertEquals("Spawn settings saved.", last(host.chat));
        GameRules rules = host.server.overworld().getGameRules();
        // Saving writes both settings into the overworld's game rules.
        assertFalse(rules.get(ModSpawns.NATURAL_SPAWNING));
        assertEquals(0, rules.get(ModSpawns.SPAWN_RATE));
        // The Mob Index reads the rule too.
        host.command("/iv mobs");
        ((MobIndexScreen) host.client.gui.screen()).showMob("troll");
        assertTrue(host.screen().contains("Natural spawning is off"), host.screen().toString());
        host.command("/iv spawns");
        assertTrue(host.screen().containsAll(List.of("Natural spawning: Off", "Spawn rate: 0%")));
        press("Defaults");
        press("Save");
        assertEquals(SpawnSettings.DEFAULT, SpawnSettings.read(host.server));
        // A plain player has neither the command nor the right to apply settings.
        assertEquals(0, as(alex, "/iv spawns"));
        // The payload is handed straight to the server's receiver as if Alex's client had sent it.
        // The rate stays at 100, the value saved by Defaults just before.
        ServerPlayNetworking.receive(alex.getUUID(), new ApplySpawnConfigPayload(SpawnSettings.DEFAULT.withRate(5)));
        assertEquals("You are not allowed to change spawn settings.", last(alexChat));
        assertEquals(100, rules.get(ModSpawns.SPAWN_RATE));
    }

    @Test
    void spawnPresets() throws IOException {
        host.command("/iv spawns");
        press("Natural spawning: On");
        // The share code of the defaults with spawning off, the settings the screen holds after
        // the toggle.
        String off = SpawnSettings.DEFAULT.withEnabled(false).toCode();
        press("Presets...");
        assertTrue(host.screen().containsAll(List.of(off, "No saved presets.")));
        box(0).setValue("calm");
        press("Save");
        // The preset file maps each name to its share code.
        assertTrue(Files.readString(gameDir.resolve("config/infiniteversus/spawn_presets.json"))
                .contains("\"calm\": \"" + off + "\""));
        press("Back");
        press("Defaults");
        press("Presets...");
        press("calm");
        assertTrue(host.screen().contains("Natural spawning: Off"));
        // Codes are imported with or without their prefix; a bad one is refused.
        press("Presets...");
        box(1).setValue("nope");
        press("Import");
        assertTrue(host.screen().contains("Invalid code."));
        // substring(3) drops the code's three-character prefix, as in shareCodes, which shows that
        // a code without it still imports.
        box(1).setValue(SpawnSettings.DEFAULT.toCode().substring(3));
        press("Import");
        assertTrue(host.screen().contains("Natural spawning: On"));
        press("Presets...");
        // X deletes the only saved preset.
        press("X");
        assertTrue(host.screen().contains("No saved presets."));
        // A value that is not a string is skipped: the presets after it outlast the next save.
        Path file = gameDir.resolve("config/infiniteversus/spawn_presets.json");
        // The "odd" entry is an object, not a string, and sits before "calm" in the file.
        Files.writeString(file, "{\"odd\": {}, \"calm\": \"" + off + "\"}");
        box(0).setValue("busy");
        press("Save");
        assertTrue(Files.readString(file).contains("\"calm\": \"" + off + "\""));
        // Two presses remove the two presets listed on the screen.
        press("X");
        press("X");
    }

    @Test
    void shareCodes() {
        SpawnSettings settings = new SpawnSettings(false, 250, 3, 40, List.of(0, 10, 20, 1000, 5, 7));
        String code = settings.toCode();
        // Surrounding spaces and a lowercase "iv-" prefix still decode to equal settings.
        assertEquals(Optional.of(settings), SpawnSettings.fromCode(" iv-" + code.substring(3) + " "));
        // Values are clamped, a flipped character fails the checksum, a short code its length.
        assertEquals(SpawnSettings.MAX_RATE, new SpawnSettings(true, 5000, 99, 1, List.of()).rate());
        // An empty rarity list gives six rates of 100.
        assertEquals(List.of(100, 100, 100, 100, 100, 100), new SpawnSettings(true, 1, 1, 1, List.of()).rarityRates());
        // The replacement always differs from the original character, so the code changes in
        // exactly one place.
        char flipped = code.charAt(10) == 'A' ? 'B' : 'A';
        assertEquals(Optional.empty(), SpawnSettings.fromCode(code.substring(0, 10) + flipped + code.substring(11)));
        assertEquals(Optional.empty(), SpawnSettings.fromCode(code.substring(0, 20)));
        // Characters such as "*" are refused.
        assertEquals(Optional.empty(), SpawnSettings.fromCode("IV-***"));
    }

    @Test
    void J8() {
        int own = Companions.roster(host.player).companions().size();
        // The result is the number of companions given, here 2 to one player.
        assertEquals(2, host.command("/iv companion add Player troll 2"));
        assertEquals("Gave 2 Troll companions to Player.", last(host.chat));
        // "@a" picks both players, one troll each, so the result is 2 and the player's roster
        // grows by 2 + 1 = 3 in all.
        assertEquals(2, host.command("/iv compagnon ajouter @a troll"));
        assertEquals("Gave 1 Troll companions to 2 players.", last(host.chat));
        assertEquals("Troll hatched and joined your team!", last(alexChat));
        assertEquals(own + 3, Companions.roster(host.player).companions().size());
        // Ids without a companion form, and plain players, get nothing.
        assertEquals(0, host.command("/iv companion add Player zombie"));
        assertEquals("Unknown mob: zombie", last(host.chat));
        // Alex, a plain player, is refused, and Alex's roster keeps only the troll from the "@a"
        // grant.
        assertEquals(0, as(alex, "/iv companion add Alex troll"));
        assertEquals(1, Companions.roster(alex).companions().size());
    }

    @Test
    void J9() {
        tournament(wheel(), 1, 1);
        // Two ticks pass before stopping, so that the tournament and its first match both exist.
        host.tick(2);
        // Alex lacks the right to stop everything, so the result is 0.
        assertEquals(0, as(alex, "/iv stopall"));
        // The tournament and its first match.
        assertEquals(2, host.command("/iv stopall"));
        assertEquals("2 matches and tournaments stopped.", last(host.chat));
        // After the stop the player is in nothing, so leave is refused.
        assertEquals(0, host.command("/iv leave"));
    }
}
