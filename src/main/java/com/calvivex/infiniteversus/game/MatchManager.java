package com.calvivex.infiniteversus.game;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.arena.ArenaManager;
import com.calvivex.infiniteversus.game.tournament.Tournament;
import com.calvivex.infiniteversus.network.ModNetworking;
import com.calvivex.infiniteversus.registry.ModAttachments;
import com.calvivex.infiniteversus.registry.ModBlocks;
import com.calvivex.infiniteversus.wheel.SpinWheelBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.gamerule.v1.GameRuleBuilder;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRuleCategory;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.TeamColor;

import org.jspecify.annotations.Nullable;

/**
 * Central registry of the combat games started from spin wheels.
 * <p>
 * Three fight modes are offered, all reachable from the spin-wheel setup screen: Player vs Bot,
 * Player vs Player (duel invitation) and tournaments. Guards applied before anything starts:
 * <ul>
 *   <li>a player already involved in a match, duel or tournament cannot start another one;</li>
 *   <li>a wheel that is already used by a match, duel or tournament cannot be used again;</li>
 *   <li>peaceful difficulty is rejected up front.</li>
 * </ul>
 */
public final class MatchManager {

    private static final MatchManager INSTANCE = new MatchManager();

    /** Squared block distance under which the used wheel must be from the clicking player. */
    private static final double MAX_WHEEL_DISTANCE_SQR = 8 * 8;

    /** How long an open PvP invitation waits for an opponent before it expires. */
    private static final int DUEL_TIMEOUT_TICKS = 2400; // 2 minutes

    /** How long a tournament signup waits before it starts with whoever showed up (and bots). */
    private static final int TOURNAMENT_SIGNUP_TICKS = 2400; // 2 minutes

    /** Largest tournament the setup screen can ask for. */
    public static final int MAX_TOURNAMENT_ENTRANTS = 16;

    /** Length of a match on the clock, in seconds, as a server-wide game rule. */
    public static final GameRule<Integer> FIGHT_TIME_LIMIT = GameRuleBuilder.forInteger(180)
            .category(GameRuleCategory.MISC)
            .range(5, 3600)
            .buildAndRegister(InfiniteVersus.id("fight_time_limit"));

    private final List<Match> matches = new ArrayList<>();
    /** Open PvP invitations waiting for an opponent. */
    private final List<PendingDuel> duels = new ArrayList<>();
    /** Tournaments still gathering their entrants. */
    private final List<PendingTournament> signups = new ArrayList<>();
    /** Tournaments currently being played or just finished (not yet forgotten). */
    private final List<Tournament> tournaments = new ArrayList<>();
    private int nextId = 1;
    private int nextTournamentId = 1;

    /**
     * Null until SERVER_STARTED. Methods reached before that either return early or assume the
     * server is already set.
     */
    private @Nullable MinecraftServer server;

    private MatchManager() {
    }

    public static MatchManager get() {
        return INSTANCE;
    }

    public static void init() {
        ServerLifecycleEvents.SERVER_STARTED.register(INSTANCE::onServerStarted);
        // A null reason makes stopAll use its default messages for matches and tournaments.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> INSTANCE.stopAll(null));
        ServerTickEvents.END_SERVER_TICK.register(server -> INSTANCE.tick());
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> INSTANCE.onJoin(handler.getPlayer()));
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> INSTANCE.onDisconnect(handler.getPlayer()));
    }

    /**
     * The instance is static and outlives a single server in the same JVM, so all state and both
     * id counters start over on every server start.
     */
    private void onServerStarted(MinecraftServer server) {
        this.server = server;
        this.matches.clear();
        this.duels.clear();
        this.signups.clear();
        this.tournaments.clear();
        this.nextId = 1;
        this.nextTournamentId = 1;
        ArenaManager.reset();
    }

    private void tick() {
        // Iterates a copy because ticking or aborting a match can change this list, for instance
        // when a tournament callback starts its next bracket match through startTournamentMatch.
        // An exception aborts only the failing match; the others still tick this round.
        for (Match match : List.copyOf(matches)) {
            try {
                match.tick();
            } catch (Exception e) {
                InfiniteVersus.LOGGER.error("Erreur pendant le match #{}", match.id(), e);
                match.abort(Component.translatable("infiniteversus.msg.error"));
            }
        }
        // Finished matches stay in the list until here, which is why every lookup also checks
        // isFinished.
        matches.removeIf(Match::isFinished);
        tickDuels();
        tickTournaments();
    }

    public List<Match> matches() {
        return List.copyOf(matches);
    }

    /**
     * Forwards a damage event to every running match.
     *
     * @param victim the entity that took damage, real or bot.
     * @param source the source of the damage.
     * @param amount the amount of damage taken.
     */
    public void onDamage(LivingEntity victim, DamageSource source, float amount) {
        for (Match match : matches) {
            if (!match.isFinished()) {
                match.recordDamage(victim, source, amount);
            }
        }
    }

    public List<Tournament> tournaments() {
        return List.copyOf(tournaments);
    }

    /** The running match involving the given player, or {@code null} if they are free. */
    public @Nullable Match findByPlayer(UUID playerId) {
        for (Match match : matches) {
            if (!match.isFinished() && match.involves(playerId)) {
                return match;
            }
        }
        return null;
    }

    /** Whether the player is busy: in a match, hosting a pending duel or registered in a tournament. */
    private boolean isBusy(UUID playerId) {
        // findByPlayer also matches spectators (leave and onWheelUsed test isSpectator on its
        // result), so watching a match counts as busy. A duel only records its host, so nobody
        // waiting to answer one is counted.
        return findByPlayer(playerId) != null
                || findDuelByHost(playerId) != null
                || findSignupByPlayer(playerId) != null
                || findTournamentByPlayer(playerId) != null;
    }

    private @Nullable PendingTournament findSignupByPlayer(UUID playerId) {
        for (PendingTournament signup : signups) {
            if (signup.players.contains(playerId)) {
                return signup;
            }
        }
        return null;
    }

    private @Nullable PendingTournament findSignupByWheel(ResourceKey<Level> dimension, BlockPos pos) {
        for (PendingTournament signup : signups) {
            if (signup.usesWheel(dimension, pos)) {
                return signup;
            }
        }
        return null;
    }

    public @Nullable Tournament findTournamentByPlayer(UUID playerId) {
        for (Tournament tournament : tournaments) {
            if (tournament.holds(playerId)) {
                return tournament;
            }
        }
        return null;
    }

    private @Nullable Tournament findTournamentByWheel(ResourceKey<Level> dimension, BlockPos pos) {
        for (Tournament tournament : tournaments) {
            if (!tournament.isDone() && tournament.usesWheel(dimension, pos)) {
                return tournament;
            }
        }
        return null;
    }

    private @Nullable PendingDuel findDuelByHost(UUID playerId) {
        for (PendingDuel duel : duels) {
            if (duel.hostId().equals(playerId)) {
                return duel;
            }
        }
        return null;
    }

    private @Nullable PendingDuel findDuelByWheel(ResourceKey<Level> dimension, BlockPos pos) {
        for (PendingDuel duel : duels) {
            if (duel.usesWheel(dimension, pos)) {
                return duel;
            }
        }
        return null;
    }

    private @Nullable Match findByWheel(ResourceKey<Level> dimension, BlockPos pos) {
        for (Match match : matches) {
            if (!match.isFinished() && match.usesWheel(dimension, pos)) {
                return match;
            }
        }
        return null;
    }

    /**
     * A player right-clicked a spin wheel. Decides what that means: opening a match setup, joining
     * someone else's invitation, or being told that a match is already running.
     *
     * @param player the player who used the wheel.
     * @param level  the level the wheel is in.
     * @param pos    the position of the wheel that was used.
     */
    public void onWheelUsed(ServerPlayer player, ServerLevel level, BlockPos pos) {
        // A wheel that is already in combat does not open a menu any more.
        Match bound = findByWheel(level.dimension(), pos);
        // A wheel with a running match is checked first. Spectators are tested before involves,
        // because involves also matches them.
        if (bound != null) {
            if (bound.isSpectator(player.getUUID())) {
                player.sendSystemMessage(Component.translatable("infiniteversus.msg.already_spectating"), true);
            } else if (bound.involves(player.getUUID())) {
                // A fighter clicking their own wheel is handed to the match.
                bound.onWheelClicked(player);
            } else if (isBusy(player.getUUID())) {
                player.sendSystemMessage(Component.translatable("infiniteversus.msg.already_in_match"), true);
            } else {
                bound.addSpectator(player);
            }
            return;
        }

        PendingTournament signup = findSignupByWheel(level.dimension(), pos);
        if (signup != null) {
            onSignupWheelUsed(signup, player);
            return;
        }

        Tournament tournament = findTournamentByWheel(level.dimension(), pos);
        if (tournament != null) {
            spectateTournament(player, tournament);
            return;
        }

        PendingDuel duel = findDuelByWheel(level.dimension(), pos);
        if (duel != null) {
            if (duel.hostId().equals(player.getUUID())) {
                player.sendSystemMessage(Component.translatable(
                        "infiniteversus.msg.waiting_opponent", secondsLeft(duel)), true);
            } else if (isBusy(player.getUUID())) {
                player.sendSystemMessage(Component.translatable("infiniteversus.msg.already_in_match"), true);
            } else {
                joinDuel(duel, player, level);
            }
            return;
        }

        if (isBusy(player.getUUID())) {
            player.sendSystemMessage(Component.translatable("infiniteversus.msg.already_in_match"), true);
            return;
        }

        // Only a wheel whose block entity reports it is spinning is refused; any other block
        // entity passes this check.
        if (level.getBlockEntity(pos) instanceof SpinWheelBlockEntity wheel && wheel.isSpinning()) {
            player.sendSystemMessage(Component.translatable("infiniteversus.msg.wheel_busy"), true);
            return;
        }

        // Open the match setup screen.
        ModNetworking.openSetup(player, pos, 5);
    }

    /**
     * Start a match on the spin wheel at the given position.
     *
     * @param player  the player who opened the setup.
     * @param pos     the position of the wheel used to start the match.
     * @param mode    the fight mode chosen in the setup screen.
     * @param mobs    how many fighters each side feeds into the arena.
     * @param players how many real players compete in a tournament (ignored in other modes).
     * @param bots    how many bot places fill up a tournament (ignored in other modes).
     */
    public void startMatch(ServerPlayer player, BlockPos pos, MatchMode mode, int mobs, int players, int bots) {
        if (server == null) {
            return;
        }
        ServerLevel level = player.level();
        // The request can arrive some time after the screen was opened, so the block and the
        // distance are checked again. The limit is 8 blocks, compared squared against 64.
        if (!level.getBlockState(pos).is(ModBlocks.SPIN_WHEEL)
                || player.distanceToSqr(Vec3.atCenterOf(pos)) > MAX_WHEEL_DISTANCE_SQR) {
            player.sendSystemMessage(Component.translatable("infiniteversus.msg.too_far"));
            return;
        }
        // Repeats the wheel and player guards of onWheelUsed, since another player may have
        // claimed the wheel while the screen was open.
        if (findByWheel(level.dimension(), pos) != null || findDuelByWheel(level.dimension(), pos) != null
                || findSignupByWheel(level.dimension(), pos) != null
                || findTournamentByWheel(level.dimension(), pos) != null) {
            player.sendSystemMessage(Component.translatable("infiniteversus.msg.wheel_in_use"));
            return;
        }
        if (isBusy(player.getUUID())) {
            player.sendSystemMessage(Component.translatable("infiniteversus.msg.already_in_match"));
            return;
        }
        if (level.getDifficulty() == Difficulty.PEACEFUL) {
            player.sendSystemMessage(Component.translatable("infiniteversus.msg.peaceful"));
            return;
        }

        // Out-of-range requests are pulled into 1..5 rather than refused; 9 becomes 5 and 0
        // becomes 1.
        int count = Mth.clamp(mobs, 1, 5);

        if (mode == MatchMode.PVP) {
            openDuel(player, level, pos, count);
            return;
        }
        if (mode == MatchMode.TOURNAMENT) {
            openTournament(player, level, pos, count, players, bots);
            return;
        }

        // Ids start at 1 and are shared by free-standing and tournament matches.
        Match match = new Match(server, nextId++, mode, count,
                Participant.player(0, player, TeamColor.BLUE), Participant.bot(1, TeamColor.RED),
                level.dimension(), pos);
        matches.add(match);
        match.start();
    }

    private void openDuel(ServerPlayer host, ServerLevel level, BlockPos pos, int mobs) {
        // The position is stored immutably because it is later compared with equals in usesWheel.
        // The invitation expires 2400 ticks after the current server tick.
        PendingDuel duel = new PendingDuel(host.getUUID(), level.dimension(), pos.immutable(), mobs,
                server.getTickCount() + DUEL_TIMEOUT_TICKS);
        duels.add(duel);
        host.sendSystemMessage(Component.translatable("infiniteversus.msg.duel_opened", mobs));

        Component invitation = Component.translatable("infiniteversus.msg.duel_invitation",
                host.getDisplayName(), mobs, pos.getX(), pos.getY(), pos.getZ());
        for (ServerPlayer other : server.getPlayerList().getPlayers()) {
            if (other != host) {
                other.sendSystemMessage(invitation);
            }
        }
    }

    private void joinDuel(PendingDuel duel, ServerPlayer challenger, ServerLevel level) {
        ServerPlayer host = server.getPlayerList().getPlayer(duel.hostId());
        // A host who went offline ends the invitation; the challenger is only told why.
        if (host == null) {
            duels.remove(duel);
            challenger.sendSystemMessage(Component.translatable("infiniteversus.msg.duel_host_gone"), true);
            return;
        }
        // On peaceful difficulty the invitation is left open, so it can still be answered once the
        // difficulty changes.
        if (level.getDifficulty() == Difficulty.PEACEFUL) {
            challenger.sendSystemMessage(Component.translatable("infiniteversus.msg.peaceful"));
            return;
        }
        // Removed before the match is created, so the host stops counting as a duel host and the
        // wheel stops matching findDuelByWheel.
        duels.remove(duel);

        Match match = new Match(server, nextId++, MatchMode.PVP, duel.mobsPerTeam(),
                Participant.player(0, host, TeamColor.BLUE), Participant.player(1, challenger, TeamColor.RED),
                duel.dimension(), duel.wheelPos());
        matches.add(match);
        match.start();
    }

    /** Expire PvP invitations, drop those whose host or wheel is gone, and show hosts the countdown. */
    private void tickDuels() {
        if (server == null || duels.isEmpty()) {
            return;
        }
        // Iterates a copy because invitations are removed inside the loop.
        for (PendingDuel duel : List.copyOf(duels)) {
            ServerPlayer host = server.getPlayerList().getPlayer(duel.hostId());
            ServerLevel level = server.getLevel(duel.dimension());
            // A missing dimension counts as a destroyed wheel. The block is only inspected while
            // its chunk is loaded, so a wheel in an unloaded chunk keeps the invitation alive
            // until it expires.
            boolean wheelGone = level == null
                    || (level.isLoaded(duel.wheelPos())
                        && !level.getBlockState(duel.wheelPos()).is(ModBlocks.SPIN_WHEEL));
            if (host == null || wheelGone) {
                duels.remove(duel);
                if (host != null) {
                    host.sendSystemMessage(Component.translatable("infiniteversus.msg.wheel_destroyed"));
                }
                continue;
            }
            if (server.getTickCount() >= duel.expiresAt()) {
                duels.remove(duel);
                host.sendSystemMessage(Component.translatable("infiniteversus.msg.duel_expired"));
            } else if (server.getTickCount() % 20 == 0) {
                host.sendSystemMessage(Component.translatable(
                        "infiniteversus.msg.waiting_opponent", secondsLeft(duel)), true);
            }
        }
    }

    private int secondsLeft(PendingDuel duel) {
        // Integer division truncates. With 39 ticks left this shows 1 second, and past the
        // deadline it shows 0, never a negative number.
        return server == null ? 0 : Math.max(0, (duel.expiresAt() - server.getTickCount()) / 20);
    }

    /**
     * Leave whatever the player is involved in: cancel a duel, leave a signup, stop spectating,
     * withdraw from a tournament or abandon a match.
     */
    public boolean leave(ServerPlayer player) {
        // Order matters. A tournament entrant who is fighting a bracket match is withdrawn from
        // the tournament before the final branch is reached, so their match is never aborted here.
        // Only a free-standing match is abandoned.
        PendingDuel duel = findDuelByHost(player.getUUID());
        if (duel != null) {
            duels.remove(duel);
            player.sendSystemMessage(Component.translatable("infiniteversus.msg.duel_cancelled"));
            return true;
        }
        PendingTournament signup = findSignupByPlayer(player.getUUID());
        if (signup != null) {
            leaveSignup(signup, player);
            return true;
        }
        Match match = findByPlayer(player.getUUID());
        if (match != null && match.isSpectator(player.getUUID())) {
            match.removeSpectator(player, true);
            player.sendSystemMessage(Component.translatable("infiniteversus.msg.spectate_stopped"));
            return true;
        }
        Tournament tournament = findTournamentByPlayer(player.getUUID());
        if (tournament != null) {
            tournament.withdraw(player);
            player.sendSystemMessage(Component.translatable("infiniteversus.msg.tournament_left"));
            return true;
        }
        if (match == null) {
            return false;
        }
        match.abort(Component.translatable("infiniteversus.msg.match_abandoned", player.getDisplayName()));
        return true;
    }

    /** Abort all running matches, PvP invitations, tournaments and signups. */
    public int stopAll(@Nullable Component reason) {
        // Returns how many matches, invitations, tournaments and signups were stopped. Invitations
        // and signups are dropped without any message.
        int count = 0;
        for (Match match : List.copyOf(matches)) {
            match.abort(reason != null ? reason : Component.translatable("infiniteversus.msg.match_stopped"));
            count++;
        }
        matches.clear();
        count += duels.size();
        duels.clear();
        for (Tournament tournament : List.copyOf(tournaments)) {
            tournament.cancel(reason != null ? reason : Component.translatable("infiniteversus.msg.tournament_cancelled"));
            count++;
        }
        tournaments.clear();
        count += signups.size();
        signups.clear();
        return count;
    }

    private void onJoin(ServerPlayer player) {
        Tournament tournament = findTournamentByPlayer(player.getUUID());
        if (tournament != null) {
            tournament.sendBracket(player, false);
        }
        // Players still in a running match are left to it.
        if (findByPlayer(player.getUUID()) != null) {
            return;
        }
        // Players with a saved return point are sent back to it.
        if (restorePlayer(player)) {
            return;
        }
        // Anyone else arriving in the arena goes back to their respawn point.
        if (player.level().dimension().equals(ArenaManager.ARENA_LEVEL)) {
            // Only a player arriving inside the arena dimension who has no saved return point is
            // moved to their respawn point.
            player.teleport(player.findRespawnPositionAndUseSpawnBlock(false, TeleportTransition.DO_NOTHING));
        }
    }

    private void onDisconnect(ServerPlayer player) {
        // Only invitations hosted by this player are dropped; tournaments and running tournaments
        // are not touched here.
        duels.removeIf(duel -> duel.hostId().equals(player.getUUID()));
        PendingTournament signup = findSignupByPlayer(player.getUUID());
        if (signup != null) {
            leaveSignup(signup, player);
        }
        Match match = findByPlayer(player.getUUID());
        if (match != null) {
            match.onParticipantLeft(player);
        }
    }

    private void spectateTournament(ServerPlayer player, Tournament tournament) {
        Match current = findByPlayer(player.getUUID());
        if (current != null) {
            player.sendSystemMessage(Component.translatable(current.isSpectator(player.getUUID())
                    ? "infiniteversus.msg.already_spectating" : "infiniteversus.msg.already_in_match"), true);
            return;
        }
        if (findDuelByHost(player.getUUID()) != null || findSignupByPlayer(player.getUUID()) != null) {
            player.sendSystemMessage(Component.translatable("infiniteversus.msg.already_in_match"), true);
            return;
        }
        // The player is sent to watch the first unfinished bracket match; if none is running, they
        // get the bracket instead.
        for (Match match : tournament.runningMatches()) {
            if (!match.isFinished()) {
                match.addSpectator(player);
                return;
            }
        }
        player.sendSystemMessage(Component.translatable("infiniteversus.msg.tournament_no_match"), true);
        tournament.sendBracket(player, true);
    }

    // -----------------------------------------------------------------------------------------
    // Tournaments
    // -----------------------------------------------------------------------------------------

    private void openTournament(ServerPlayer host, ServerLevel level, BlockPos pos,
            int mobs, int players, int bots) {
        // Each count is clamped on its own, so the sum can still be out of range. For example, 10
        // players and 10 bots gives 20 and is refused, and 1 player with 0 bots gives 1 and is
        // refused.
        int realPlayers = Mth.clamp(players, 1, MAX_TOURNAMENT_ENTRANTS);
        int filler = Mth.clamp(bots, 0, MAX_TOURNAMENT_ENTRANTS - 1);
        if (realPlayers + filler < 2 || realPlayers + filler > MAX_TOURNAMENT_ENTRANTS) {
            host.sendSystemMessage(Component.translatable("infiniteversus.msg.tournament_invalid"));
            return;
        }

        PendingTournament signup = new PendingTournament(host.getUUID(), level.dimension(), pos.immutable(),
                mobs, realPlayers, filler, server.getTickCount() + TOURNAMENT_SIGNUP_TICKS);
        // The host is already the only real player, so the tournament starts at once and is never
        // added to signups.
        if (realPlayers == 1) {
            // A tournament against the machine needs no signup: everything is already in place.
            launchTournament(signup);
            return;
        }
        signups.add(signup);
        host.sendSystemMessage(Component.translatable(
                "infiniteversus.msg.tournament_opened", realPlayers, filler, mobs));

        Component invitation = Component.translatable("infiniteversus.msg.tournament_invitation",
                host.getDisplayName(), realPlayers - 1, pos.getX(), pos.getY(), pos.getZ());
        for (ServerPlayer other : server.getPlayerList().getPlayers()) {
            if (other != host) {
                other.sendSystemMessage(invitation);
            }
        }
    }

    private void onSignupWheelUsed(PendingTournament signup, ServerPlayer player) {
        // Clicking the wheel again while registered only repeats the countdown.
        if (signup.players.contains(player.getUUID())) {
            player.sendSystemMessage(Component.translatable("infiniteversus.msg.tournament_waiting",
                    signup.players.size(), signup.realPlayers, secondsLeft(signup.expiresAt)), true);
            return;
        }
        if (isBusy(player.getUUID())) {
            player.sendSystemMessage(Component.translatable("infiniteversus.msg.already_in_match"), true);
            return;
        }
        // The host is already in players, so with realPlayers = 4 only 3 more players can join.
        if (signup.players.size() >= signup.realPlayers) {
            player.sendSystemMessage(Component.translatable("infiniteversus.msg.tournament_full"), true);
            return;
        }
        signup.players.add(player.getUUID());
        Component joined = Component.translatable("infiniteversus.msg.tournament_joined",
                player.getDisplayName(), signup.players.size(), signup.realPlayers);
        // The newcomer is included in the notice. Offline registrants are skipped but stay
        // registered.
        for (UUID id : signup.players) {
            ServerPlayer registered = server.getPlayerList().getPlayer(id);
            if (registered != null) {
                registered.sendSystemMessage(joined);
            }
        }
        if (signup.players.size() >= signup.realPlayers) {
            // Removed before launching so that tickTournaments cannot launch the same signup again
            // when its deadline passes.
            signups.remove(signup);
            launchTournament(signup);
        }
    }

    /** Removes a player from a signup; the host leaving cancels it for everyone. */
    private void leaveSignup(PendingTournament signup, ServerPlayer player) {
        // When the host leaves, everyone is told, the host included, because the host is in
        // players too.
        if (signup.hostId.equals(player.getUUID())) {
            signups.remove(signup);
            for (UUID id : signup.players) {
                ServerPlayer registered = server.getPlayerList().getPlayer(id);
                if (registered != null) {
                    registered.sendSystemMessage(Component.translatable("infiniteversus.msg.tournament_cancelled"));
                }
            }
            return;
        }
        signup.players.remove(player.getUUID());
        player.sendSystemMessage(Component.translatable("infiniteversus.msg.tournament_left"));
    }

    /** Start the tournament with whoever registered before the deadline, filling up with bots. */
    private void launchTournament(PendingTournament signup) {
        List<Tournament.Entrant> entrants = new ArrayList<>();
        for (UUID id : signup.players) {
            ServerPlayer player = server.getPlayerList().getPlayer(id);
            if (player != null) {
                entrants.add(new Tournament.Entrant(id, player.getScoreboardName()));
            }
        }
        // Places of real players who did not show up or are gone are handed to bots.
        int missing = signup.realPlayers - entrants.size();
        if (missing > 0) {
            for (Tournament.Entrant entrant : entrants) {
                ServerPlayer player = server.getPlayerList().getPlayer(entrant.playerId());
                if (player != null) {
                    player.sendSystemMessage(Component.translatable(
                            "infiniteversus.msg.tournament_filled", missing));
                }
            }
        }
        int bots = signup.bots + Math.max(0, missing);
        // Bots are numbered from 1, and the loop stops at 16 entrants however many bots were asked
        // for.
        for (int i = 1; i <= bots && entrants.size() < MAX_TOURNAMENT_ENTRANTS; i++) {
            entrants.add(new Tournament.Entrant(null, "Bot " + i));
        }
        // This can happen when every registered player went offline. The signup has already been
        // taken out of signups, so it is simply dropped with no message.
        if (entrants.size() < 2 || entrants.stream().allMatch(Tournament.Entrant::isBot)) {
            // A tournament needs at least two entrants, one of them a real player.
            return;
        }
        Tournament tournament = new Tournament(server, nextTournamentId++, signup.mobsPerTeam,
                signup.dimension, signup.wheelPos, entrants);
        tournaments.add(tournament);
        tournament.start();
    }

    /** Launch expired signups, cancel abandoned ones, and tick the running tournaments. */
    private void tickTournaments() {
        if (server == null) {
            return;
        }
        for (PendingTournament signup : List.copyOf(signups)) {
            ServerPlayer host = server.getPlayerList().getPlayer(signup.hostId);
            ServerLevel level = server.getLevel(signup.dimension);
            boolean wheelGone = level == null
                    || (level.isLoaded(signup.wheelPos)
                        && !level.getBlockState(signup.wheelPos).is(ModBlocks.SPIN_WHEEL));
            if (host == null || wheelGone) {
                signups.remove(signup);
                for (UUID id : signup.players) {
                    ServerPlayer registered = server.getPlayerList().getPlayer(id);
                    if (registered != null) {
                        registered.sendSystemMessage(Component.translatable("infiniteversus.msg.tournament_cancelled"));
                    }
                }
                continue;
            }
            // An expired signup is launched with whoever registered, not cancelled;
            // launchTournament hands the empty places to bots.
            if (server.getTickCount() >= signup.expiresAt) {
                signups.remove(signup);
                launchTournament(signup);
            } else if (server.getTickCount() % 20 == 0) {
                Component waiting = Component.translatable("infiniteversus.msg.tournament_waiting",
                        signup.players.size(), signup.realPlayers, secondsLeft(signup.expiresAt));
                for (UUID id : signup.players) {
                    ServerPlayer registered = server.getPlayerList().getPlayer(id);
                    if (registered != null) {
                        registered.sendSystemMessage(waiting, true);
                    }
                }
            }
        }

        // A tournament that throws is cancelled without stopping the others from ticking.
        for (Tournament tournament : List.copyOf(tournaments)) {
            try {
                tournament.tick();
            } catch (Exception e) {
                InfiniteVersus.LOGGER.error("Erreur pendant le tournoi #{}", tournament.id(), e);
                tournament.cancel(Component.translatable("infiniteversus.msg.error"));
            }
        }
        // Done tournaments are forgotten only after this round of ticks, matching how finished
        // matches are handled.
        tournaments.removeIf(Tournament::isDone);
    }

    /**
     * Start one bracket match (called by {@link Tournament}).
     *
     * @param mobsPerTeam how many fighters each side feeds into the arena.
     * @param blue        the first participant, fighting for the blue side.
     * @param red         the second participant, fighting for the red side.
     * @param label       the round label of the match.
     * @param onFinished  called with the finished match once the fight is over.
     * @return the started match.
     */
    public Match startTournamentMatch(int mobsPerTeam, Participant blue, Participant red,
            Component label, Consumer<Match> onFinished) {
        // A tournament match takes its players off any match they were spectating.
        for (Participant participant : new Participant[] {blue, red}) {
            // Only a participant with an online player is looked up, and only a player who is
            // spectating is pulled out. A player fighting in another match is left as they are.
            ServerPlayer player = participant.player(server);
            Match watched = player != null ? findByPlayer(player.getUUID()) : null;
            if (watched != null && watched.isSpectator(player.getUUID())) {
                // Passes false here, unlike the true passed by leave, when taking the player off
                // the watched match.
                watched.removeSpectator(player, false);
            }
        }
        Match match = new Match(server, nextId++, MatchMode.TOURNAMENT, mobsPerTeam, blue, red,
                server.overworld().dimension(), null);
        match.setTournament(label, onFinished);
        matches.add(match);
        match.start();
        return match;
    }

    /**
     * Show the player their tournament: a registering player gets the signup status, an entrant
     * or a spectator of one of its running matches gets the bracket.
     *
     * @param player the player asking for the status.
     * @return whether something was shown (false when the player is not in any tournament).
     */
    public boolean showTournament(ServerPlayer player) {
        PendingTournament signup = findSignupByPlayer(player.getUUID());
        if (signup != null) {
            player.sendSystemMessage(Component.translatable("infiniteversus.msg.tournament_waiting",
                    signup.players.size(), signup.realPlayers, secondsLeft(signup.expiresAt)));
            return true;
        }
        Match watched = findByPlayer(player.getUUID());
        for (Tournament tournament : tournaments) {
            // Spectators of one of the running bracket matches get the bracket too, not only
            // entrants.
            if (tournament.isEntrant(player.getUUID())
                    || (watched != null && tournament.runningMatches().contains(watched))) {
                tournament.sendBracket(player, true);
                return true;
            }
        }
        return false;
    }

    private int secondsLeft(int expiresAt) {
        return server == null ? 0 : Math.max(0, (expiresAt - server.getTickCount()) / 20);
    }

    /**
     * A PvP invitation waiting for a challenger. Kept in memory only.
     *
     * @param hostId        the player who opened the duel.
     * @param dimension     the dimension of the wheel hosting the duel.
     * @param wheelPos      the position of the wheel hosting the duel.
     * @param mobsPerTeam   how many fighters each side brings to the fight.
     * @param expiresAt     the server tick after which the invitation times out.
     */
    private record PendingDuel(UUID hostId, ResourceKey<Level> dimension, BlockPos wheelPos,
            int mobsPerTeam, int expiresAt) {

        /**
         * Whether this duel was opened from the given wheel.
         *
         * @param dimension the dimension to test the wheel in.
         * @param pos       the position to test the wheel in.
         * @return {@code true} if this duel was opened from the given wheel.
         */
        boolean usesWheel(ResourceKey<Level> dimension, BlockPos pos) {
            return this.dimension.equals(dimension) && wheelPos.equals(pos);
        }
    }

    /** A tournament gathering its entrants before the bracket is drawn. */
    private static final class PendingTournament {
        final UUID hostId;
        final ResourceKey<Level> dimension;
        final BlockPos wheelPos;
        final int mobsPerTeam;
        final int realPlayers;
        final int bots;
        final int expiresAt;
        /** Real players who answered the wheel, host included. */
        final List<UUID> players = new ArrayList<>();

        PendingTournament(UUID hostId, ResourceKey<Level> dimension, BlockPos wheelPos,
                int mobsPerTeam, int realPlayers, int bots, int expiresAt) {
            this.hostId = hostId;
            this.dimension = dimension;
            this.wheelPos = wheelPos;
            this.mobsPerTeam = mobsPerTeam;
            this.realPlayers = realPlayers;
            this.bots = bots;
            this.expiresAt = expiresAt;
            // The host is always the first registered player, so players is never empty.
            this.players.add(hostId);
        }

        boolean usesWheel(ResourceKey<Level> dimension, BlockPos pos) {
            return this.dimension.equals(dimension) && wheelPos.equals(pos);
        }
    }

    // -----------------------------------------------------------------------------------------
    // Safety net for the death / manual-return mode
    // -----------------------------------------------------------------------------------------

    /**
     * Bring a player back to their saved return point, if they have one, restoring its game mode.
     *
     * @param player the player to restore.
     * @return whether the player had a return point.
     */
    static boolean restorePlayer(ServerPlayer player) {
        ReturnPoint point = player.getAttached(ModAttachments.RETURN_POINT);
        if (point == null) {
            return false;
        }
        MinecraftServer server = player.level().getServer();
        ServerLevel target = server.getLevel(point.dimension());
        if (target == null) {
            // A saved dimension that no longer exists falls back to the overworld, at the saved
            // coordinates.
            target = server.overworld();
        }
        // The attachment is cleared before teleporting, so a later join or call does nothing more.
        player.removeAttached(ModAttachments.RETURN_POINT);
        player.teleport(new TeleportTransition(target, point.position(), Vec3.ZERO, point.yRot(),
                point.xRot(), TeleportTransition.DO_NOTHING));
        player.setGameMode(point.gameMode());
        return true;
    }
}
