/*
 * Runs one double-elimination tournament on the server by mapping shuffled entrants onto a
 * Bracket, where each entrant's list index is its participant number in the bracket. Each tick
 * launches every ready bracket match, either as a forfeit when a human is offline or withdrawn, or
 * as a real match whose completion callback reports the winner back. Each reported result advances
 * the bracket and resends it to online, non-withdrawn entrants. Once a champion exists, stats and
 * effects are applied, and done becomes true after a short display delay. cancel and withdraw stop
 * matches early, and the done flag makes late match callbacks do nothing.
 */
package com.calvivex.infiniteversus.game.tournament;

import com.calvivex.infiniteversus.game.Match;
import com.calvivex.infiniteversus.game.MatchManager;
import com.calvivex.infiniteversus.game.Participant;
import com.calvivex.infiniteversus.game.PlayerStats;
import com.calvivex.infiniteversus.network.ModNetworking;
import com.calvivex.infiniteversus.network.TournamentPayload;
import com.calvivex.infiniteversus.registry.ModAttachments;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.TeamColor;

import org.jspecify.annotations.Nullable;

/**
 * Un tournoi en cours : déroule l'arbre, lance les matchs successifs et
 * maintient la synchronisation de l'arbre auprès des participants.
 */
public final class Tournament {

    /** Ticks laissés pour admirer le tableau final avant de terminer le tournoi. */
    private static final int AFTER_END_TICKS = 100;

    /**
     * A null playerId marks a bot, so bots never match a UUID lookup and are never considered
     * absent.
     */
    public record Entrant(@Nullable UUID playerId, String name) {
        public boolean isBot() {
            return playerId == null;
        }
    }

    private final MinecraftServer server;
    private final int id;
    private final int mobsPerTeam;
    private final ResourceKey<Level> wheelDimension;
    private final BlockPos wheelPos;
    private final List<Entrant> entrants;
    private final Bracket bracket;
    /**
     * Matches in progress, keyed by bracket node id, so withdraw can find the nodes a player is
     * fighting in.
     */
    private final Map<Integer, Match> running = new HashMap<>();
    /**
     * Withdrawn players stay in the entrant list so bracket indices remain valid; their later
     * matches are lost by forfeit in launch.
     */
    private final Set<UUID> withdrawn = new HashSet<>();
    private final RandomSource random = RandomSource.create();
    /**
     * Stays at -1 until finishTournament sets it to 0; tick then counts it up to AFTER_END_TICKS
     * before marking the tournament done.
     */
    private int endTicks = -1;
    private boolean done;

    public Tournament(MinecraftServer server, int id, int mobsPerTeam, ResourceKey<Level> wheelDimension,
                      BlockPos wheelPos, List<Entrant> entrants) {
        this.server = server;
        this.id = id;
        this.mobsPerTeam = mobsPerTeam;
        this.wheelDimension = wheelDimension;
        this.wheelPos = wheelPos.immutable();
        // The shuffled order decides the seeding, because Bracket places participant i in
        // first-round slot a when i is below the first-round size. With 5 entrants, index 4 meets
        // index 0 and indices 1 to 3 get byes. Bracket rejects sizes outside 2 to 16.
        List<Entrant> shuffled = new ArrayList<>(entrants);
        Collections.shuffle(shuffled, new Random(random.nextLong()));
        this.entrants = List.copyOf(shuffled);
        this.bracket = new Bracket(this.entrants.size());
    }

    public int id() {
        return id;
    }

    public boolean isDone() {
        return done;
    }

    public boolean usesWheel(ResourceKey<Level> dimension, BlockPos pos) {
        return wheelDimension.equals(dimension) && wheelPos.equals(pos);
    }

    public boolean isEntrant(UUID playerId) {
        return indexOf(playerId) >= 0;
    }

    public List<Entrant> entrants() {
        return entrants;
    }

    public Bracket bracket() {
        return bracket;
    }

    public @Nullable Entrant champion() {
        // The champion is an index into the shuffled, immutable entrants list.
        return bracket.isFinished() ? entrants.get(bracket.champion()) : null;
    }

    public List<Match> runningMatches() {
        return List.copyOf(running.values());
    }

    private int indexOf(UUID playerId) {
        for (int i = 0; i < entrants.size(); i++) {
            // Bots have a null playerId, so equals is false for them and a UUID only ever matches
            // a human entrant.
            if (playerId.equals(entrants.get(i).playerId())) return i;
        }
        return -1;
    }

    public void start() {
        messageEntrants(Component.translatable("infiniteversus.msg.tournament_started",
                entrants.size(), mobsPerTeam).withStyle(ChatFormatting.GOLD));
        sendBracket(true);
    }

    public void tick() {
        if (done) return;
        if (bracket.isFinished()) {
            // Finishing in report calls finishTournament, which resets the counter to 0, so the
            // final bracket stays shown for AFTER_END_TICKS ticks.
            if (++endTicks >= AFTER_END_TICKS) {
                done = true;
            }
            return;
        }
        boolean changed = false;
        // readyNodes returns a fresh list, so forfeits reported inside launch can change the
        // bracket without disturbing this loop. Matches they unlock are picked up next tick.
        for (Bracket.Node node : bracket.readyNodes()) {
            launch(node);
            changed = true;
        }
        if (changed) {
            sendBracket(false);
        }
    }

    private void launch(Bracket.Node node) {
        // a and b are non-negative here, because isReady requires both to be real participant
        // indices.
        Entrant e1 = entrants.get(node.a);
        Entrant e2 = entrants.get(node.b);
        boolean f1 = isAbsent(e1);
        boolean f2 = isAbsent(e2);
        if (f1 || f2) {
            // Forfait : l'entrant présent gagne, ou tirage au hasard si les deux manquent.
            int winner = (f1 && f2) ? (random.nextBoolean() ? node.a : node.b)
                    : (f1 ? node.b : node.a);
            // When both entrants are absent, only the first one is named in the forfeit message.
            Entrant absent = f1 ? e1 : e2;
            messageEntrants(Component.translatable("infiniteversus.msg.tournament_forfeit", absent.name()));
            report(node, winner);
            return;
        }
        // Marking the node as playing makes isReady false, so the next tick does not launch the
        // same match again.
        node.playing = true;
        Match match = MatchManager.get().startTournamentMatch(mobsPerTeam,
                participant(0, e1, TeamColor.BLUE), participant(1, e2, TeamColor.RED),
                label(node), m -> onMatchFinished(node, m));
        // Le match reçoit la liste des joueurs humains du tournoi.
        match.setBotPoolPlayers(entrants.stream().filter(en -> !en.isBot())
                .map(Entrant::playerId).toList());
        running.put(node.id, match);
    }

    private static Participant participant(int slot, Entrant e, TeamColor color) {
        return e.isBot() ? Participant.bot(slot, color, e.name())
                : Participant.player(slot, e.playerId(), e.name(), color);
    }

    private void onMatchFinished(Bracket.Node node, Match match) {
        // The entry is removed before the guards, so an ignored result still clears the running
        // map.
        running.remove(node.id);
        if (done || node.isDone()) {
            return; // tournoi terminé ou match déjà tranché
        }
        int winner = match.result();
        // Result 0 is the blue slot built from node.a and 1 is the red slot from node.b. For
        // example, result 1 on a node with a=3 and b=6 reports entrant 6.
        if (winner != 0 && winner != 1) {
            // Résultat indécis : on tranche au hasard plutôt que de bloquer l'arbre.
            winner = random.nextInt(2);
        }
        report(node, winner == 0 ? node.a : node.b);
    }

    private void report(Bracket.Node node, int winner) {
        // The loser must be read before bracket.report, which throws IllegalStateException if the
        // node is already decided or the winner is neither a nor b.
        int loser = winner == node.a ? node.b : node.a;
        bracket.report(node.id, winner);
        messageEntrants(Component.translatable("infiniteversus.msg.tournament_result",
                entrants.get(winner).name(), entrants.get(loser).name(), label(node))
                .withStyle(ChatFormatting.GRAY));
        if (bracket.isFinished()) {
            finishTournament();
        } else {
            sendBracket(false);
        }
    }

    private void finishTournament() {
        Entrant champion = entrants.get(bracket.champion());
        Component announce = Component.translatable("infiniteversus.msg.tournament_champion", champion.name())
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD);
        // Tout le serveur connaît le champion.
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            p.sendSystemMessage(announce);
        }
        for (int i = 0; i < entrants.size(); i++) {
            Entrant e = entrants.get(i);
            // Stats are updated for each online human entrant, withdrawn or not; offline players
            // are skipped and get no tournament record.
            ServerPlayer p = e.isBot() ? null : server.getPlayerList().getPlayer(e.playerId());
            if (p == null) continue;
            boolean won = i == bracket.champion();
            PlayerStats stats = p.getAttachedOrElse(ModAttachments.PLAYER_STATS, PlayerStats.EMPTY);
            p.setAttached(ModAttachments.PLAYER_STATS, stats.withTournament(won));
            if (won) {
                // Son, feux d'artifice et totem pour le champion.
                p.level().playSound(null, p.getX(), p.getY(), p.getZ(),
                        SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.MASTER, 1f, 1f);
                p.level().sendParticles(ParticleTypes.FIREWORK, p.getX(), p.getY() + 1.5, p.getZ(),
                        80, 0.6, 0.8, 0.6, 0.15);
                p.level().sendParticles(ParticleTypes.TOTEM_OF_UNDYING, p.getX(), p.getY() + 1.0, p.getZ(),
                        40, 0.5, 0.8, 0.5, 0.4);
            }
        }
        endTicks = 0;
        sendBracket(true);
    }

    public void cancel(Component reason) {
        if (done) return;
        // done is set before aborting, so any onMatchFinished callback fired by abort returns
        // without reporting.
        done = true;
        // The copy keeps the loop valid even if running changes during the abort calls; it is then
        // cleared explicitly.
        for (Match m : List.copyOf(running.values())) {
            m.abort(reason);
        }
        running.clear();
        messageEntrants(reason);
        // Efface l'arbre côté client.
        for (ServerPlayer p : onlineEntrants()) {
            ModNetworking.sendTournament(p, TournamentPayload.CLEAR);
        }
    }

    /**
     * Retrait d'un participant : il abandonne ses combats en cours et quitte
     * le tournoi ; ses matchs suivants sont perdus par forfait.
     */
    public void withdraw(ServerPlayer player) {
        int index = indexOf(player.getUUID());
        // Does nothing for non-entrants or after a champion exists. Forfeiting only touches
        // matches the player is in, identified by the node's a or b index.
        if (index < 0 || bracket.isFinished()) return;
        for (var entry : List.copyOf(running.entrySet())) {
            Bracket.Node node = bracket.node(entry.getKey());
            if (node.a == index || node.b == index) {
                entry.getValue().forfeit(player);
            }
        }
        withdrawn.add(player.getUUID());
        // The withdrawn player gets a clear payload, and later broadcasts skip them in
        // sendBracket.
        ModNetworking.sendTournament(player, TournamentPayload.CLEAR);
    }

    /** Le joueur est-il encore engagé dans ce tournoi (combat ou case en attente) ? */
    public boolean holds(UUID playerId) {
        // True only while the tournament is still undecided and the player has neither been
        // withdrawn nor been outside the entrant list.
        return !done && !bracket.isFinished() && isEntrant(playerId) && !withdrawn.contains(playerId);
    }

    private boolean isAbsent(Entrant e) {
        // A human counts as absent if withdrawn or not currently online; bots are never absent.
        return !e.isBot() && (withdrawn.contains(e.playerId())
                || server.getPlayerList().getPlayer(e.playerId()) == null);
    }

    public Component label(Bracket.Node node) {
        return switch (node.section) {
            case WINNERS -> Component.translatable("infiniteversus.tournament.winners_round", node.round);
            case LOSERS -> Component.translatable("infiniteversus.tournament.losers_round", node.round);
            // Final round 1 is the grand final and round 2 the second decisive match that Bracket
            // fills only when the losers' finalist wins.
            case FINAL -> Component.translatable(node.round == 1
                    ? "infiniteversus.tournament.grand_final"
                    : "infiniteversus.tournament.reset_final");
        };
    }

    private List<ServerPlayer> onlineEntrants() {
        List<ServerPlayer> list = new ArrayList<>();
        for (Entrant e : entrants) {
            ServerPlayer p = e.isBot() ? null : server.getPlayerList().getPlayer(e.playerId());
            if (p != null) list.add(p);
        }
        return list;
    }

    private void messageEntrants(Component message) {
        for (ServerPlayer p : onlineEntrants()) {
            p.sendSystemMessage(message);
        }
    }

    /**
     * open is true only when called from start and finishTournament; other updates refresh the
     * bracket with open false.
     */
    public void sendBracket(boolean open) {
        for (ServerPlayer p : onlineEntrants()) {
            if (!withdrawn.contains(p.getUUID())) {
                sendBracket(p, open);
            }
        }
    }

    public void sendBracket(ServerPlayer player, boolean open) {
        List<TournamentPayload.Entrant> names = new ArrayList<>();
        for (Entrant e : entrants) {
            names.add(new TournamentPayload.Entrant(e.name(), e.isBot()));
        }
        List<TournamentPayload.NodeInfo> nodes = new ArrayList<>();
        for (Bracket.Node node : bracket.nodes()) {
            nodes.add(new TournamentPayload.NodeInfo(node.section.ordinal(), node.round, node.index,
                    node.a, node.b, node.winner, node.playing));
        }
        // The viewer index is -1 for a non-entrant, and the champion field is -1 until the bracket
        // is finished. Node sections are sent as enum ordinals, so the client's decoding depends
        // on the WINNERS, LOSERS, FINAL order.
        ModNetworking.sendTournament(player, new TournamentPayload(id, open, indexOf(player.getUUID()),
                bracket.isFinished() ? bracket.champion() : -1, mobsPerTeam, bracket.winnerRounds(),
                names, nodes));
    }
}
