package com.calvivex.infiniteversus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvivex.infiniteversus.arena.ArenaManager;
import com.calvivex.infiniteversus.client.ClientMatchState;
import com.calvivex.infiniteversus.client.render.SpinWheelRenderState;
import com.calvivex.infiniteversus.client.screen.TournamentScreen;
import com.calvivex.infiniteversus.client.screen.WheelSetupScreen;
import com.calvivex.infiniteversus.entity.Cyclops;
import com.calvivex.infiniteversus.fighter.FighterInfoText;
import com.calvivex.infiniteversus.game.Match;
import com.calvivex.infiniteversus.game.MatchManager;
import com.calvivex.infiniteversus.game.MatchMode;
import com.calvivex.infiniteversus.game.MatchPhase;
import com.calvivex.infiniteversus.game.PlayerStats;
import com.calvivex.infiniteversus.game.tournament.Bracket;
import com.calvivex.infiniteversus.game.tournament.Tournament;
import com.calvivex.infiniteversus.mixin.MobAccessor;
import com.calvivex.infiniteversus.network.MatchHudPayload;
import com.calvivex.infiniteversus.network.OpenSetupPayload;
import com.calvivex.infiniteversus.network.StartMatchPayload;
import com.calvivex.infiniteversus.network.TournamentPayload;
import com.calvivex.infiniteversus.registry.ModAttachments;
import com.calvivex.infiniteversus.registry.ModBlockEntities;
import com.calvivex.infiniteversus.registry.ModBlocks;
import com.calvivex.infiniteversus.registry.ModEntities;
import com.calvivex.infiniteversus.wheel.SpinWheelBlockEntity;
import com.calvivex.infiniteversus.wheel.WheelLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

/** J10–J16: the spin wheel, PvE, duels, tournaments, spectating, connection bookkeeping, damage and MVP. */
class MatchJobsTest {
    private static final Input SHIFT = new Input(false, false, false, false, false, true, false);
    private static final AABB EVERYWHERE = new AABB(-1e5, -1e3, -1e5, 1e5, 1e3, 1e5);
    static Host host;
    /** What the second player's client was sent: chat lines and payloads. */
    static final List<Object> received = new ArrayList<>();
    static @Nullable ServerPlayer second;

    @BeforeAll
    static void start() {
        host = Host.start();
        // The shortest fight the rule allows: 5 seconds.
        host.server.overworld().getGameRules().set(MatchManager.FIGHT_TIME_LIMIT, 5, host.server);
    }

    @AfterEach
    void clean() {
        host.command("/iv stopall");
        if (second != null) {
            host.server.getPlayerList().remove(second);
            second = null;
        }
        host.client.gui.setScreen(null);
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    /** A second player joins as Host's own player does, at pos, carrying a previous session's data if any. */
    static ServerPlayer join(ServerLevel level, Vec3 pos, @Nullable ServerPlayer saved) {
        ServerPlayer player = new ServerPlayer(host.server, level, UUID.nameUUIDFromBytes("Second".getBytes()),
                "Second", 0);
        player.connection = new ServerGamePacketListenerImpl(player, packet -> {
            if (packet instanceof ClientboundSystemChatPacket message) {
                received.add(message.content().getString());
            } else if (packet instanceof ClientboundCustomPayloadPacket custom) {
                received.add(custom.payload());
            }
        });
        if (saved != null) {
            player.restoreFrom(saved, true);
        }
        player.snapTo(pos.x, pos.y, pos.z);
        host.server.getPlayerList().placeNewPlayer(player);
        second = player;
        return player;
    }

    static ServerPlayer joinNearHost() {
        return join(host.server.overworld(), host.player.position().add(1, 0, 1), null);
    }

    /** Right-clicks the block at pos with what the player holds, through the game's use path. */
    static void use(ServerPlayer player, BlockPos pos) {
        player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /** Places a spin wheel from its item on the ground beside the player; the wheel's position. */
    static BlockPos placeWheel(int dx, int dz) {
        BlockPos ground = host.player.blockPosition().offset(dx, -1, dz);
        host.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModBlocks.SPIN_WHEEL));
        use(host.player, ground);
        return ground.above();
    }

    /** Presses the n-th active button of the open screen showing this label. */
    static void press(String label, int n) {
        for (AbstractWidget widget : host.client.gui.screen().widgets()) {
            if (widget instanceof Button button && button.active && button.getMessage().getString().equals(label)
                    && n-- == 0) {
                button.onPress();
                return;
            }
        }
    }

    /** Right-clicks the wheel and, on its setup screen, picks the mode and the team size. */
    static void open(BlockPos wheel, String mode, int mobs) {
        use(host.player, wheel);
        assertInstanceOf(WheelSetupScreen.class, host.client.gui.screen());
        press(mode, 0);
        lower("Mobs per team: ", mobs, 0);
    }

    /** Steps the counter of this row down until it shows the value. */
    static void lower(String label, int value, int row) {
        for (int i = 0; i < 20 && !host.screen().contains(label + value); i++) {
            press("-", row);
        }
    }

    /**
     * Advances time until the match reaches the phase (or is over with null): the players right-click the wheel
     * for their turns and leave the result screen with Shift as soon as they may.
     */
    static void advance(Match match, @Nullable MatchPhase until, @Nullable BlockPos wheel, ServerPlayer... players) {
        for (int i = 0; i < 3000 && !match.isFinished() && match.phase() != until; i++) {
            for (ServerPlayer player : players) {
                if (wheel != null && match.phase() == MatchPhase.SPINNING && i % 20 == 0) {
                    use(player, wheel);
                }
                boolean skip = match.phase() == MatchPhase.ENDED && match.phaseTicks() > Match.RESULT_SKIP_DELAY;
                player.setLastClientInput(skip ? SHIFT : Input.EMPTY);
            }
            host.tick(1);
        }
        for (ServerPlayer player : players) {
            player.setLastClientInput(Input.EMPTY);
        }
    }

    static PlayerStats stats(ServerPlayer player) {
        return player.getAttachedOrElse(ModAttachments.PLAYER_STATS, PlayerStats.EMPTY);
    }

    static String lastChat() {
        return host.chat.getLast();
    }

    static List<Mob> fighters(int team) {
        return host.server.getLevel(ArenaManager.ARENA_LEVEL).getEntitiesOfClass(Mob.class, EVERYWHERE,
                mob -> mob.entityTags().contains("infiniteversus_fighter") && host.server.getScoreboard()
                        .getPlayersTeam(mob.getScoreboardName()).getName().endsWith(team == 0 ? "a" : "b"));
    }

    @Test
    void J10() {
        BlockPos wheel = placeWheel(2, 0);
        assertTrue(host.player.level().getBlockState(wheel).is(ModBlocks.SPIN_WHEEL));
        // The client picks the disc above the wheel where the player looks: a right-click there uses the wheel.
        host.client.player.snapTo(wheel.getX() + 0.5, wheel.getY(), wheel.getZ() - 2.5, 0.0F, -10.0F);
        host.tick(1);
        host.client.startUseItem();
        assertInstanceOf(WheelSetupScreen.class, host.client.gui.screen());
        // A free wheel opens its setup screen.
        open(wheel, "PvE", 1);
        press("Start", 0);
        Match match = MatchManager.get().findByPlayer(host.player.getUUID());
        // The player's turn: a right-click spins the wheel.
        use(host.player, wheel);
        assertTrue(((SpinWheelBlockEntity) host.player.level().getBlockEntity(wheel)).isSpinning());
        // Abandoned mid-spin, the wheel is free again but busy until it stops.
        assertEquals(1, host.command("/iv leave"));
        assertTrue(match.isFinished());
        use(host.player, wheel);
        assertEquals("The wheel is busy.", lastChat());
        assertNull(host.client.gui.screen());
        host.tick(110);
        use(host.player, wheel);
        assertInstanceOf(WheelSetupScreen.class, host.client.gui.screen());
        // Breaking the wheel stops the match it drives.
        press("Start", 0);
        Match next = MatchManager.get().findByPlayer(host.player.getUUID());
        assertTrue(host.player.gameMode.destroyBlock(wheel));
        host.tick(1);
        assertTrue(next.isFinished());
        assertEquals("The wheel was destroyed.", lastChat());
    }

    @Test
    void J11() {
        BlockPos wheel = placeWheel(-2, 0);
        Vec3 before = host.player.position();
        PlayerStats statsBefore = stats(host.player);
        open(wheel, "PvE", 1);
        press("Start", 0);
        Match match = MatchManager.get().findByPlayer(host.player.getUUID());
        assertEquals(MatchMode.PVE, match.mode());
        assertEquals(MatchPhase.SPINNING.ordinal(), ClientMatchState.current().phase());
        assertEquals("Your turn: right-click the wheel!", lastChat());

        // The spin: the wheel turns for the player and its renderer says so; it stops on the drawn rarity.
        use(host.player, wheel);
        SpinWheelBlockEntity spinning = (SpinWheelBlockEntity) host.player.level().getBlockEntity(wheel);
        @SuppressWarnings("unchecked")
        var renderer = ((BlockEntityRendererProvider<SpinWheelBlockEntity, SpinWheelRenderState>)
                BlockEntityRendererRegistry.get(ModBlockEntities.SPIN_WHEEL)).create(new BlockEntityRendererProvider
                        .Context(host.client.getEntityRenderDispatcher(), new ItemModelResolver()));
        SpinWheelRenderState state = renderer.createRenderState();
        renderer.extractRenderState(spinning, state, 0.0F, Vec3.ZERO, null);
        assertEquals("Player spins the wheel...", state.titleLine.getString());
        // A player without unlocks draws from the vanilla fighters only.
        assertFalse(FighterInfoText.isModMob(spinning.getResult()));
        host.tick(110);
        assertFalse(spinning.isSpinning());
        assertEquals(spinning.getResult().rarity(),
                WheelLayout.segmentAt(WheelLayout.pointerDiscAngle(spinning.getRotation(0.0F))).rarity());

        // The bot spins on its own, then the arena is built and the fighters presented.
        advance(match, MatchPhase.PRESENTATION, wheel, host.player);
        ServerLevel arena = host.server.getLevel(ArenaManager.ARENA_LEVEL);
        assertEquals(arena, host.player.level());
        assertEquals(GameType.SPECTATOR, host.player.gameMode());
        assertEquals(MatchPhase.PRESENTATION.ordinal(), ClientMatchState.current().phase());
        Mob blue = fighters(0).getFirst();
        assertTrue(((MobAccessor) blue).infiniteversus$getTargetSelector().getAvailableGoals().isEmpty());
        assertFalse(arena.getBlockState(blue.blockPosition().below()).isAir());

        advance(match, MatchPhase.FIGHT, wheel, host.player);
        assertEquals(MatchPhase.FIGHT.ordinal(), ClientMatchState.current().phase());
        advance(match, MatchPhase.ENDED, wheel, host.player);
        MatchHudPayload result = ClientMatchState.current();
        assertEquals(match.result(), result.winner());
        assertTrue(result.fightTicks() <= 5 * 20);
        // Time up with both fighters standing: the one keeping the larger share of its health wins.
        MatchHudPayload.FighterInfo mine = result.teams().get(0).fighters().getFirst();
        MatchHudPayload.FighterInfo bots = result.teams().get(1).fighters().getFirst();
        float mineShare = mine.health() / mine.maxHealth();
        float botsShare = bots.health() / bots.maxHealth();
        if (mine.alive() && bots.alive() && Math.abs(mineShare - botsShare) > 0.01F) {
            assertEquals(mineShare > botsShare ? 0 : 1, result.winner());
        }

        // Back where the player stood, with the match in its record.
        advance(match, null, wheel, host.player);
        assertNull(ClientMatchState.current());
        assertEquals(Level.OVERWORLD, host.player.level().dimension());
        assertEquals(before, host.player.position());
        assertEquals(GameType.SURVIVAL, host.player.gameMode());
        PlayerStats after = stats(host.player);
        assertEquals(statsBefore.matches() + 1, after.matches());
        assertEquals(statsBefore.pveWins() + (match.result() == 0 ? 1 : 0), after.pveWins());
    }

    @Test
    void J12() {
        ServerPlayer challenger = joinNearHost();
        PlayerStats hostBefore = stats(host.player);
        PlayerStats challengerBefore = stats(challenger);
        BlockPos wheel = placeWheel(0, 2);
        open(wheel, "PvP duel", 1);
        press("Start", 0);
        assertEquals("Duel opened with 1 mobs per team. Waiting for a challenger at the wheel.", lastChat());
        assertTrue(received.contains("Player opens a duel (1 mobs per team) at " + wheel.getX() + " " + wheel.getY()
                + " " + wheel.getZ() + ": right-click the wheel to accept!"));

        // The challenger accepts at the wheel; the host spins first.
        use(challenger, wheel);
        Match duel = MatchManager.get().findByPlayer(challenger.getUUID());
        assertEquals(MatchMode.PVP, duel.mode());
        assertEquals("Second", duel.participant(1).name());
        use(challenger, wheel);
        assertEquals("It's Player's turn.", received.getLast());
        advance(duel, null, wheel, host.player, challenger);
        assertEquals(Level.OVERWORLD, challenger.level().dimension());
        assertEquals(hostBefore.pvpWins() + (duel.result() == 0 ? 1 : 0), stats(host.player).pvpWins());
        assertEquals(challengerBefore.pvpWins() + (duel.result() == 1 ? 1 : 0), stats(challenger).pvpWins());
        assertEquals(challengerBefore.matches() + 1, stats(challenger).matches());

        // An invitation nobody takes up expires after two minutes, and the wheel is free again.
        open(wheel, "PvP duel", 1);
        press("Start", 0);
        host.tick(2400);
        assertEquals("Nobody took up your duel: the invitation expired.", lastChat());
        use(challenger, wheel);
        assertInstanceOf(OpenSetupPayload.class, received.getLast());
    }

    @Test
    void J13() {
        PlayerStats before = stats(host.player);
        BlockPos wheel = placeWheel(0, -2);
        // Two players asked, no bots: the missing one is replaced by a bot when the signup ends.
        open(wheel, "Tournament", 1);
        lower("Bots: ", 0, 2);
        lower("Players: ", 1, 1);
        press("+", 1);
        assertTrue(host.screen().contains("Entrants: 2"), host.screen()::toString);
        press("Start", 0);
        assertEquals("Tournament signup opened: 2 players, 0 bots, 1 mobs per team.", lastChat());
        assertEquals(1, host.command("/iv tournament"));
        assertTrue(lastChat().startsWith("Tournament signup: 1/2 players"));
        host.tick(2400);
        assertTrue(host.chat.contains("1 missing players replaced by bots."));
        Tournament tournament = MatchManager.get().findTournamentByPlayer(host.player.getUUID());
        assertEquals(List.of("Bot 1", "Player"),
                tournament.entrants().stream().map(Tournament.Entrant::name).sorted().toList());
        assertInstanceOf(TournamentScreen.class, host.client.gui.screen());
        assertTrue(host.screen().containsAll(List.of("Bot 1", "Player (you)")));

        // The bracket plays out, match after match, until a champion.
        for (int i = 0; i < 4000 && !tournament.isDone(); i++) {
            Match match = MatchManager.get().findByPlayer(host.player.getUUID());
            if (match != null) {
                advance(match, null, null, host.player);
            } else {
                host.tick(1);
            }
        }
        String champion = tournament.champion().name();
        assertTrue(host.chat.contains(champion + " is the tournament champion!"));
        assertTrue(host.screen().stream().anyMatch(line -> line.startsWith("Champion: " + champion)));
        PlayerStats after = stats(host.player);
        assertEquals(before.tournamentsPlayed() + 1, after.tournamentsPlayed());
        assertEquals(before.tournamentsWon() + (champion.equals("Player") ? 1 : 0), after.tournamentsWon());
        // Two entrants play at least the first round and the grand final.
        assertTrue(after.tournamentWins() + after.tournamentLosses()
                >= before.tournamentWins() + before.tournamentLosses() + 2);
    }

    @Test
    void J14() {
        ServerPlayer fighter = joinNearHost();
        Vec3 before = host.player.position();
        BlockPos wheel = placeWheel(3, 3);
        ServerPlayNetworking.receive(fighter.getUUID(), new StartMatchPayload(wheel, MatchMode.PVE.ordinal(), 1, 1, 0));
        Match match = MatchManager.get().findByPlayer(fighter.getUUID());

        // Another player right-clicks the running wheel: they watch, and follow it into the arena.
        use(host.player, wheel);
        assertEquals("You are spectating Second vs Bot.", lastChat());
        assertTrue(match.isSpectator(host.player.getUUID()));
        assertEquals(-1, ClientMatchState.current().viewerTeam());
        use(host.player, wheel);
        assertEquals("You are already spectating a match.", lastChat());
        advance(match, MatchPhase.PRESENTATION, wheel, fighter);
        assertEquals(ArenaManager.ARENA_LEVEL, host.player.level().dimension());
        assertEquals(GameType.SPECTATOR, host.player.gameMode());
        assertEquals(1, host.command("/iv leave"));
        assertEquals("You stopped spectating.", lastChat());
        assertEquals(before, host.player.position());
        assertEquals(GameType.SURVIVAL, host.player.gameMode());
        assertNull(ClientMatchState.current());
        assertEquals(0, host.command("/iv leave"));

        // Its player leaves it for a tournament: that tournament's wheel shows its running match.
        BlockPos tournamentWheel = placeWheel(-3, 3);
        host.server.getCommands().performPrefixedCommand(fighter.createCommandSourceStack(), "iv leave");
        ServerPlayNetworking.receive(fighter.getUUID(),
                new StartMatchPayload(tournamentWheel, MatchMode.TOURNAMENT.ordinal(), 1, 1, 1));
        host.tick(1);
        Match bracketMatch = MatchManager.get().findByPlayer(fighter.getUUID());
        assertEquals(MatchMode.TOURNAMENT, bracketMatch.mode());
        use(host.player, tournamentWheel);
        assertTrue(bracketMatch.isSpectator(host.player.getUUID()));
        assertEquals(1, host.command("/iv leave"));
        assertFalse(bracketMatch.isSpectator(host.player.getUUID()));
        // Hosting an open duel, they are busy: the tournament's wheel does not take them in.
        ServerPlayNetworking.receive(host.player.getUUID(),
                new StartMatchPayload(placeWheel(5, -3), MatchMode.PVP.ordinal(), 1, 1, 0));
        use(host.player, tournamentWheel);
        assertFalse(bracketMatch.isSpectator(host.player.getUUID()));
        assertEquals("You are already in a match.", lastChat());
        assertEquals(1, host.command("/iv leave"));
    }

    @Test
    void J15() {
        ServerPlayer other = joinNearHost();
        // A duel is dropped with its host: the wheel opens a new setup instead.
        BlockPos duelWheel = placeWheel(3, -3);
        ServerPlayNetworking.receive(other.getUUID(),
                new StartMatchPayload(duelWheel, MatchMode.PVP.ordinal(), 1, 1, 0));
        host.server.getPlayerList().remove(other);
        use(host.player, duelWheel);
        assertInstanceOf(WheelSetupScreen.class, host.client.gui.screen());
        host.client.gui.setScreen(null);

        // A signup is dropped with its host, for everyone who signed up.
        other = join(host.server.overworld(), other.position(), other);
        BlockPos signupWheel = placeWheel(-3, -3);
        ServerPlayNetworking.receive(other.getUUID(),
                new StartMatchPayload(signupWheel, MatchMode.TOURNAMENT.ordinal(), 1, 3, 0));
        use(host.player, signupWheel);
        assertEquals("Player joined the tournament (2/3).", lastChat());
        host.server.getPlayerList().remove(other);
        assertEquals("The tournament was cancelled.", lastChat());
        assertEquals(0, host.command("/iv tournament"));

        // A bracket match in the arena: its player disconnects and loses; back, they get the bracket and
        // their return point.
        other = join(host.server.overworld(), other.position(), other);
        Vec3 home = other.position();
        ServerPlayNetworking.receive(other.getUUID(),
                new StartMatchPayload(signupWheel, MatchMode.TOURNAMENT.ordinal(), 1, 1, 1));
        host.tick(1);
        Match match = MatchManager.get().findByPlayer(other.getUUID());
        advance(match, MatchPhase.PRESENTATION, null, other);
        assertEquals(ArenaManager.ARENA_LEVEL, other.level().dimension());
        host.server.getPlayerList().remove(other);
        assertTrue(match.isFinished());
        assertEquals("Second", match.participant(1 - match.result()).name());
        received.clear();
        other = join(other.level(), other.position(), other);
        assertTrue(received.stream().anyMatch(TournamentPayload.class::isInstance));
        assertEquals(Level.OVERWORLD, other.level().dimension());
        assertEquals(home, other.position());
        assertEquals(GameType.SURVIVAL, other.gameMode());
    }

    @Test
    void J16() {
        BlockPos wheel = placeWheel(2, 2);
        PlayerStats before = stats(host.player);
        open(wheel, "PvE", 1);
        press("Start", 0);
        Match match = MatchManager.get().findByPlayer(host.player.getUUID());
        advance(match, MatchPhase.FIGHT, wheel, host.player);
        ServerLevel arena = host.server.getLevel(ArenaManager.ARENA_LEVEL);
        Mob blue = fighters(0).getFirst();
        Mob red = fighters(1).getFirst();
        float health = red.getHealth();
        // The player's fighter strikes the bot's down: the damage and the kill are its own.
        red.hurtServer(arena, arena.damageSources().mobAttack(blue), 1000.0F);
        host.tick(1);
        assertEquals(MatchPhase.ENDED, match.phase());
        assertEquals(0, match.result());
        MatchHudPayload.FighterInfo mvp = ClientMatchState.current().teams().getFirst().fighters().getFirst();
        assertEquals(health, mvp.damageDealt(), 0.01F);
        assertEquals(1, mvp.kills());
        PlayerStats after = stats(host.player);
        assertEquals(before.kills() + 1, after.kills());
        assertEquals(before.damageDealt() + Math.round(health), after.damageDealt());
        assertTrue(after.bestMobDamage() >= (int) health);

        // No death loot in the arena; the same kill elsewhere drops it.
        for (ServerLevel level : List.of(arena, host.server.overworld())) {
            Cyclops cyclops = ModEntities.CYCLOPS.create(level, EntitySpawnReason.COMMAND);
            cyclops.snapTo(500.5, 100.0, 500.5);
            level.addFreshEntity(cyclops);
            cyclops.hurtServer(level, level.damageSources().magic(), 10000.0F);
            assertEquals(level == arena ? 0 : 1,
                    level.getEntitiesOfClass(ItemEntity.class, new AABB(490, 90, 490, 510, 110, 510)).size());
        }
    }

    @Test
    void startRequestsAreCheckedOnArrival() {
        BlockPos wheel = placeWheel(-2, 2);
        // The player walked away from the wheel before pressing Start.
        open(wheel, "PvE", 1);
        Vec3 at = host.player.position();
        host.player.snapTo(at.x + 20, at.y, at.z);
        press("Start", 0);
        assertEquals("You are too far from the wheel.", lastChat());
        host.player.snapTo(at.x, at.y, at.z);
        // Another player claimed the wheel while the screen was open.
        ServerPlayer other = joinNearHost();
        open(wheel, "PvE", 1);
        ServerPlayNetworking.receive(other.getUUID(), new StartMatchPayload(wheel, MatchMode.PVP.ordinal(), 1, 1, 0));
        press("Start", 0);
        assertEquals("This wheel is already in use.", lastChat());
        // Sizes out of range: a tournament of one is refused, nine mobs per team become five.
        BlockPos free = placeWheel(-2, -2);
        ClientPlayNetworking.send(new StartMatchPayload(free, MatchMode.TOURNAMENT.ordinal(), 1, 1, 0));
        assertEquals("A tournament needs 2 to 16 entrants.", lastChat());
        ClientPlayNetworking.send(new StartMatchPayload(free, MatchMode.PVE.ordinal(), 9, 1, 0));
        assertEquals(5, ClientMatchState.current().mobsPerTeam());
        // In a match, the player cannot answer the duel at the other wheel.
        use(host.player, wheel);
        assertEquals("You are already in a match.", lastChat());
    }

    @Test
    void bracketEndsWhenAllButTheChampionLostTwice() {
        Random random = new Random(8);
        for (int size = 2; size <= 16; size++) {
            for (int trial = 0; trial < 20; trial++) {
                Bracket bracket = new Bracket(size);
                int[] losses = new int[size];
                while (!bracket.isFinished()) {
                    Bracket.Node node = bracket.readyNodes().getFirst();
                    assertTrue(losses[node.a] < 2 && losses[node.b] < 2);
                    int winner = random.nextBoolean() ? node.a : node.b;
                    losses[winner == node.a ? node.b : node.a]++;
                    bracket.report(node.id, winner);
                }
                assertTrue(losses[bracket.champion()] < 2);
                assertEquals(size - 1, Arrays.stream(losses).filter(count -> count == 2).count());
            }
        }
    }
}
