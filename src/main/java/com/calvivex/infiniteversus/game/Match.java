package com.calvivex.infiniteversus.game;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.arena.ArenaBuilder;
import com.calvivex.infiniteversus.arena.ArenaManager;
import com.calvivex.infiniteversus.entity.VersusMonster;
import com.calvivex.infiniteversus.fighter.FighterDefinition;
import com.calvivex.infiniteversus.fighter.FighterInfoText;
import com.calvivex.infiniteversus.fighter.FighterRoster;
import com.calvivex.infiniteversus.network.MatchHudPayload;
import com.calvivex.infiniteversus.network.ModNetworking;
import com.calvivex.infiniteversus.registry.ModAttachments;
import com.calvivex.infiniteversus.registry.ModBlocks;
import com.calvivex.infiniteversus.wheel.SpinWheelBlockEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;

import org.jspecify.annotations.Nullable;

/**
 * Un match en cours : machine à états, tirage des combattants, arène, équipes,
 * suivi des dégâts (→ MVP), arrêt en cas de déserteur, HUD joueur.
 * <p>
 * Tirage au sort : avec une roue ({@link SpinWheelBlockEntity}), chaque joueur lance
 * son tour en cliquant dessus ; sans roue, le tirage défile automatiquement.
 */
public final class Match {
    public static final int MAX_MOBS_PER_TEAM = 5;

    private static final int AFTER_SPIN_DELAY = 60;         // laisser lire le résultat affiché
    private static final int BOT_THINK_DELAY = 15;          // le bot médite un peu
    /**
     * 20 * 20 = 400 ticks, which is 20 s.
     */
    private static final int PLAYER_AUTO_SPIN_DELAY = 20 * 20;
    /** Défilement des parties sans roue. */
    private static final int AUTO_SPIN_TICKS = 20;
    private static final int AUTO_SPIN_PAUSE = 20;
    private static final int BEFORE_ARENA_DELAY = 30;
    private static final int PRESENTATION_TICKS = 160;      // 8 s de compte à rebours
    private static final int ENDED_TICKS = 300;             // 15 s de résultat avant de rendre la main
    /** Délai avant de pouvoir quitter l'écran de résultat (Maj gauche). */
    public static final int RESULT_SKIP_DELAY = 40;
    private final MinecraftServer server;
    private final int id;
    private final MatchMode mode;
    private final int mobsPerTeam;
    private final Participant[] participants;
    /** Joueurs dont les monstres débloqués forment le tirage des bots. {@code null} → joueurs du match. */
    private @Nullable List<UUID> botPoolPlayers;
    private final ResourceKey<Level> wheelDimension;
    private final @Nullable BlockPos wheelPos;
    private final RandomSource random = RandomSource.create();

    private MatchPhase phase = MatchPhase.SPINNING;
    private int phaseTicks;

    // Tirage au sort
    private int turn;
    private int waitTicks;
    private int idleTicks;
    private @Nullable PendingSpin pendingSpin;
    /** Vrai tant que la roue enregistrée sert au tirage de ce match. */
    private boolean wheelBound = true;

    // Arène
    private ArenaManager.@Nullable Arena arena;
    private final List<ActiveFighter> fighters = new ArrayList<>();
    /**
     * This set holds the UUIDs of the fighters list for quick lookup.
     */
    private final Set<UUID> fighterIds = new HashSet<>();
    private final PlayerTeam[] teams = new PlayerTeam[2];
    /**
     * The winner stays -1 until end() runs, and 2 means a draw.
     */
    private int winner = -1;
    private int fightTicks;
    private boolean finished;
    /** Joueurs ayant relâché "sneak" depuis la fin du match. */
    private final Set<UUID> sneakReleased = new HashSet<>();
    /** Ont choisi de partir pendant l'écran de résultat : ignorés à la clôture. */
    private final Set<UUID> leftEarly = new HashSet<>();

    /** Joueurs qui regardent sans jouer (gérés par le match : retéléportés à l'arène). */
    private final Set<UUID> spectators = new HashSet<>();

    /** Déserteur : s'il existe, il perd quoi qu'il arrive (voir {@link #result()}). */
    private int leaverIndex = -1;

    private @Nullable Component label;
    private @Nullable Consumer<Match> onFinished;

    /** Tirage en cours : combattant tiré et fin de l'animation. */
    private record PendingSpin(FighterDefinition fighter, long endTime) {
    }

    Match(MinecraftServer server, int id, MatchMode mode, int mobsPerTeam,
          Participant first, Participant second, ResourceKey<Level> wheelDimension, @Nullable BlockPos wheelPos) {
        this.server = server;
        this.id = id;
        this.mode = mode;
        this.mobsPerTeam = mobsPerTeam;
        this.participants = new Participant[]{first, second};
        this.wheelDimension = wheelDimension;
        // The position is stored as an immutable copy so a mutable caller position cannot move the
        // wheel.
        this.wheelPos = wheelPos == null ? null : wheelPos.immutable();
    }

    /**
     * Joueurs dont les monstres débloqués servent au tirage des bots de ce match.
     * Sans effet sur le tirage d'un humain.
     */
    public void setBotPoolPlayers(Collection<UUID> players) {
        // List.copyOf takes a snapshot, so later changes to the caller's collection do not matter,
        // and it throws on null elements.
        this.botPoolPlayers = List.copyOf(players);
    }

    /**
     * Monstres disponibles pour un camp : ceux d'un humain, ou — pour un bot — ceux
     * des joueurs désignés, à défaut des participants humains du match.
     */
    private Predicate<FighterDefinition> pool(Participant participant) {
        if (!participant.isBot()) {
            ServerPlayer player = participant.player(server);
            // An offline human draws from availableToAny with an empty player list.
            return player != null ? MobUnlocks.available(player) : MobUnlocks.availableToAny(server, List.of());
        }
        if (botPoolPlayers != null) {
            // Joueurs désignés : le bot tire parmi les monstres débloqués par l'un d'eux.
            return MobUnlocks.availableToAny(server, botPoolPlayers);
        }
        // Bot en duel libre : il partage le roster de ses adversaires humains.
        List<UUID> humans = new ArrayList<>();
        // Only participants with a player id are collected, which leaves bots out.
        for (Participant other : participants) {
            if (other.playerId() != null) {
                humans.add(other.playerId());
            }
        }
        return MobUnlocks.availableToAny(server, humans);
    }

    void setTournament(Component label, Consumer<Match> onFinished) {
        this.label = label;
        this.onFinished = onFinished;
    }

    public int id() {
        return id;
    }

    public MatchPhase phase() {
        return phase;
    }

    public int phaseTicks() {
        return phaseTicks;
    }

    public boolean isFinished() {
        return finished;
    }

    public MatchMode mode() {
        return mode;
    }

    public Participant participant(int index) {
        return participants[index];
    }

    /**
     * Camp vainqueur du match ({@code 0}/{@code 1}), {@code 2} en cas d'égalité, ou
     * {@code -1} tant que le résultat n'est pas acquis.
     */
    public int result() {
        // Un déserteur perd : l'autre camp ressort vainqueur.
        if (leaverIndex >= 0) {
            // A leaver overrides any recorded winner, even before ENDED: leaverIndex 0 gives 1,
            // leaverIndex 1 gives 0.
            return 1 - leaverIndex;
        }
        return phase == MatchPhase.ENDED ? winner : -1;
    }

    public boolean isSpectator(UUID playerId) {
        return spectators.contains(playerId);
    }

    /**
     * Ce joueur participe au match (combattant ou spectateur). Faux s'il en est parti
     * pendant l'écran de résultat.
     */
    public boolean involves(UUID playerId) {
        // Leaving early beats being a spectator.
        if (leftEarly.contains(playerId)) {
            return false;
        }
        if (spectators.contains(playerId)) {
            return true;
        }
        for (Participant participant : participants) {
            if (playerId.equals(participant.playerId())) {
                return true;
            }
        }
        return false;
    }

    /** Vrai si ce bloc est actuellement celui qui pilote CE match. */
    public boolean usesWheel(ResourceKey<Level> dimension, BlockPos pos) {
        // This turns false for good once enterArena runs.
        return wheelBound && wheelPos != null
                && wheelDimension.equals(dimension) && wheelPos.equals(pos);
    }

    public boolean ownsFighter(Entity entity) {
        return fighterIds.contains(entity.getUUID());
    }

    // --- Spectateurs ----------------------------------------------------------------

    public void addSpectator(ServerPlayer player) {
        // Players already involved, and any request after the match has finished, are ignored.
        if (finished || involves(player.getUUID())) {
            return;
        }
        spectators.add(player.getUUID());
        player.sendSystemMessage(Component.translatable("infiniteversus.msg.spectating",
                participants[0].displayName(), participants[1].displayName()));
        // Before the arena exists, the spectator stays in place; enterArena teleports them later.
        if (arena != null) {
            // Arène déjà montée : les spectateurs voient depuis les gradins.
            teleportToArena(player, -1);
        }
        ModNetworking.sendHud(player, buildHud(-1));
    }

    public void removeSpectator(ServerPlayer player, boolean restore) {
        if (spectators.remove(player.getUUID())) {
            if (restore) {
                MatchManager.restorePlayer(player);
            }
            ModNetworking.sendHud(player, MatchHudPayload.CLEAR);
        }
    }

    /**
     * Téléporte un joueur sur les gradins du camp demandé (spectateur libre si négatif),
     * en mode spectateur. Le point de retour n'est noté qu'une fois.
     */
    private void teleportToArena(ServerPlayer player, int team) {
        if (arena == null) {
            return;
        }
        // The return point is recorded only once, so a later teleport into the arena never
        // replaces the player's original location.
        if (!player.hasAttached(ModAttachments.RETURN_POINT)) {
            player.setAttached(ModAttachments.RETURN_POINT, ReturnPoint.of(player));
        }
        // Free spectators (team -1) use side 0's seats, raised by 2 blocks.
        int side = Math.max(team, 0);
        net.minecraft.world.phys.Vec3 pos = arena.spectatorPos(side)
                .add(0, team < 0 ? 2 : 0, 0); // libre : au-dessus de la mêlée
        player.teleport(new net.minecraft.world.level.portal.TeleportTransition(
                arena.level(), pos, net.minecraft.world.phys.Vec3.ZERO,
                arena.spectatorYaw(side), arena.spectatorPitch(),
                net.minecraft.world.level.portal.TeleportTransition.DO_NOTHING));
        player.setGameMode(net.minecraft.world.level.GameType.SPECTATOR);
    }

    // --- Cycle de vie interne -------------------------------------------------------

    void start() {
        if (label != null) {
            messageAll(Component.translatable("infiniteversus.msg.tournament_match",
                    label, participants[0].displayName(), participants[1].displayName()));
        } else if (mode == MatchMode.PVP) {
            messageAll(Component.translatable("infiniteversus.msg.duel_started",
                    participants[0].displayName(), participants[1].displayName(), mobsPerTeam));
        } else {
            messageAll(Component.translatable("infiniteversus.msg.match_started", mobsPerTeam));
        }
        announceTurn();
        sendHud();
    }

    /** Tick global du match, appelé chaque tick par le manager. */
    void tick() {
        if (finished) {
            return;
        }
        // The counter moves before dispatch, so the first tick of a phase sees 1 after setPhase
        // resets it to 0.
        phaseTicks++;
        switch (phase) {
            case SPINNING -> tickSpinning();
            case PRESENTATION -> tickPresentation();
            case FIGHT -> tickFight();
            case ENDED -> tickEnded();
        }
    }

    private void setPhase(MatchPhase phase) {
        this.phase = phase;
        this.phaseTicks = 0;
    }

    void onWheelClicked(ServerPlayer player) {
        if (phase != MatchPhase.SPINNING) {
            return;
        }
        // A click during an animation or the pause after one is refused with a busy message.
        if (pendingSpin != null || waitTicks > 0) {
            player.sendSystemMessage(Component.translatable("infiniteversus.msg.wheel_busy"), true);
            return;
        }
        // With full rosters, a click is ignored silently while the arena entry is pending.
        if (rostersComplete()) {
            return;
        }
        Participant current = participants[turn];
        if (!player.getUUID().equals(current.playerId())) {
            player.sendSystemMessage(Component.translatable("infiniteversus.msg.not_your_turn",
                    current.displayName()), true);
            return;
        }
        ServerLevel level = server.getLevel(wheelDimension);
        if (level != null) {
            spin(level);
        }
    }

    private void tickSpinning() {
        if (wheelPos == null) {
            tickAutoSpinning();
            return;
        }
        ServerLevel level = server.getLevel(wheelDimension);
        if (level == null) {
            abort(Component.translatable("infiniteversus.msg.wheel_destroyed"));
            return;
        }

        // An unloaded wheel chunk does not abort the match. Only a loaded position that no longer
        // holds the wheel block does.
        if (level.isLoaded(wheelPos) && !level.getBlockState(wheelPos).is(ModBlocks.SPIN_WHEEL)) {
            abort(Component.translatable("infiniteversus.msg.wheel_destroyed"));
            return;
        }

        // Attente de la fin de l'animation de la roue
        if (pendingSpin != null) {
            // endTime is measured on the same level's game time used when the spin started: the
            // wheel's dimension here, the overworld in auto mode.
            if (level.getGameTime() >= pendingSpin.endTime()) {
                finishSpin(level);
            }
            return;
        }

        if (waitTicks > 0) {
            waitTicks--;
            return;
        }

        if (rostersComplete()) {
            enterArena();
            return;
        }

        Participant current = participants[turn];
        if (current.isBot()) {
            spin(level);
            return;
        }
        idleTicks++;
        // PLAYER_AUTO_SPIN_DELAY is 400 ticks (20 s). idleTicks resets on every spin, so the wait
        // restarts for each turn.
        if (idleTicks >= PLAYER_AUTO_SPIN_DELAY) {
            messageAll(Component.translatable("infiniteversus.msg.auto_spin", current.displayName()));
            spin(level);
        }
    }

    /** Tirage automatique des parties sans roue. */
    private void tickAutoSpinning() {
        ServerLevel level = server.overworld();
        if (pendingSpin != null) {
            if (level.getGameTime() >= pendingSpin.endTime()) {
                finishSpin(level);
            }
            return;
        }
        if (waitTicks > 0) {
            waitTicks--;
            return;
        }
        if (rostersComplete()) {
            enterArena();
            return;
        }
        // In auto mode there is no idle wait: humans and bots spin as soon as the pause ends.
        spin(level);
    }

    private void spin(ServerLevel level) {
        Participant current = participants[turn];
        FighterDefinition fighter = FighterRoster.roll(random, pool(current));
        // This is the fallback of 100 ticks when the wheel's block entity is not loaded or not
        // found. Otherwise the wheel returns its own duration.
        int duration = 100;

        if (wheelPos == null) {
            // Défilement automatique : petit clic sommaire.
            duration = AUTO_SPIN_TICKS;
            playToPlayers(SoundEvents.UI_BUTTON_CLICK.value(), 0.6F, 0.7F);
        } else if (level.isLoaded(wheelPos) && level.getBlockEntity(wheelPos) instanceof SpinWheelBlockEntity be) {
            duration = be.startSpin(fighter, current.name(), current.isBot(), random);
            level.playSound(null, wheelPos, SoundEvents.UI_BUTTON_CLICK.value(), SoundSource.BLOCKS, 0.8F, 0.7F);
        }

        // The end time is an absolute game time, so the wait survives ticks where the match does
        // not check it.
        pendingSpin = new PendingSpin(fighter, level.getGameTime() + duration);
        idleTicks = 0;
        sendHud();
    }

    private void finishSpin(ServerLevel level) {
        // The callers only get here while a spin is pending.
        FighterDefinition fighter = pendingSpin.fighter();
        pendingSpin = null;

        Participant current = participants[turn];
        current.roster().add(fighter);
        // Collection personnelle : un monstre obtenu le reste pour le joueur, même s'il
        // perd ce duel.
        ServerPlayer collector = current.player(server);
        if (collector != null) {
            collector.setAttached(ModAttachments.MOB_COLLECTION,
                    collector.getAttachedOrElse(ModAttachments.MOB_COLLECTION, MobCollection.EMPTY)
                            .withObtained(fighter.id()));
        }

        // Effets : selon la rareté
        playRevealEffects(level, fighter);
        messageAll(Component.translatable("infiniteversus.msg.spin_result",
                current.displayName(), FighterInfoText.hoverName(fighter), fighter.rarity().displayName()));

        // Tour suivant : l'autre équipe, si il lui reste de la place
        int other = 1 - turn;
        // The turn passes only if the other side still has room. When the other roster is full,
        // the current side keeps spinning until its own roster is full too.
        if (participants[other].roster().size() < mobsPerTeam) {
            turn = other;
        }

        // The pause is 20 ticks without a wheel and 60 with one. Complete rosters add 30 ticks, so
        // 90 with a wheel; a bot's next turn adds 15, so 75.
        waitTicks = (wheelPos == null) ? AUTO_SPIN_PAUSE : AFTER_SPIN_DELAY;
        if (rostersComplete()) {
            waitTicks += BEFORE_ARENA_DELAY;
            messageAll(Component.translatable("infiniteversus.msg.rosters_ready"));
        } else if (wheelPos != null) {
            // With a wheel, a bot's turn adds a pause and a human's turn is announced. Auto mode
            // announces nothing.
            if (participants[turn].isBot()) {
                waitTicks += BOT_THINK_DELAY;
            } else {
                announceTurn();
            }
        }
        sendHud();
    }

    private void announceTurn() {
        Participant current = participants[turn];
        ServerPlayer player = current.player(server);
        if (player != null) {
            player.sendSystemMessage(Component.translatable("infiniteversus.msg.your_turn"), true);
        }
    }

    private boolean rostersComplete() {
        return participants[0].roster().size() >= mobsPerTeam
                && participants[1].roster().size() >= mobsPerTeam;
    }

    private void playRevealEffects(ServerLevel level, FighterDefinition fighter) {
        if (wheelPos == null) {
            // Auto-spin : un son léger selon la rareté, il n'y a pas de roue à éclairer.
            playToPlayers(fighter.rarity().ordinal() >= 3
                            ? SoundEvents.UI_TOAST_CHALLENGE_COMPLETE
                            : SoundEvents.EXPERIENCE_ORB_PICKUP,
                    0.8F, 1.0F);
            return;
        }

        double x = wheelPos.getX() + 0.5;
        double y = wheelPos.getY() + 1.5;
        double z = wheelPos.getZ() + 0.5;
        switch (fighter.rarity()) {
            case COMMON -> level.playSound(null, x, y, z,
                    SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.BLOCKS, 0.8F, 1.0F);
            case UNCOMMON -> level.playSound(null, x, y, z,
                    SoundEvents.PLAYER_LEVELUP, SoundSource.BLOCKS, 0.7F, 1.4F);
            case RARE -> {
                level.playSound(null, x, y, z, SoundEvents.PLAYER_LEVELUP, SoundSource.BLOCKS, 0.9F, 1.0F);
                level.playSound(null, x, y, z, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 1.5F, 1.0F);
            }
            case LEGENDARY -> level.playSound(null, x, y, z,
                    SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.BLOCKS, 1.0F, 1.0F);
            case MYTHIC -> {
                level.playSound(null, x, y, z, SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.BLOCKS, 1.0F, 0.9F);
                level.playSound(null, x, y, z, SoundEvents.TOTEM_USE, SoundSource.BLOCKS, 0.6F, 1.0F);
            }
            case SECRET -> {
                level.playSound(null, x, y, z, SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.BLOCKS, 1.0F, 0.8F);
                level.playSound(null, x, y, z, SoundEvents.ENDER_DRAGON_GROWL, SoundSource.BLOCKS, 0.7F, 1.2F);
            }
        }
    }

    // --- Arène ----------------------------------------------------------------------

    private void enterArena() {
        // La roue ne sert plus à rien pour ce match.
        wheelBound = false;
        ArenaManager.Arena arena = ArenaManager.allocate(server);
        this.arena = arena;
        ServerLevel level = arena.level();
        ArenaBuilder.build(level, arena.center());
        // The chunks stay held until finish() releases them.
        ArenaManager.holdChunks(arena, true);
        // Ne pas swipe les joueurs
        ArenaBuilder.clearEntities(level, arena.bounds(), e -> !(e instanceof Player));

        createTeams();
        for (int team = 0; team < 2; team++) {
            List<FighterDefinition> roster = participants[team].roster();
            for (int i = 0; i < roster.size(); i++) {
                FighterDefinition def = roster.get(i);
                Mob mob = FighterSpawner.spawn(level, def, arena.spawnPos(team, i), arena.spawnYaw(team));
                // A failed spawn is skipped, so a side can field fewer fighters than its roster. A
                // side with none loses on the first fight tick.
                if (mob == null) {
                    InfiniteVersus.LOGGER.warn("Impossible de faire apparaître {}", def.id());
                    continue;
                }
                // Team membership uses the mob's scoreboard name, and friendly fire is off for
                // each side.
                server.getScoreboard().addPlayerToTeam(mob.getScoreboardName(), teams[team]);
                fighters.add(new ActiveFighter(def, team, i, mob));
                fighterIds.add(mob.getUUID());
            }
        }

        // Combattants humains → arène, en mode spectateur
        for (Participant participant : participants) {
            ServerPlayer player = participant.player(server);
            if (player != null) {
                teleportToArena(player, participant.index());
            }
        }

        // Spectateurs présents dès le lancement : eux aussi sont dans l'arène.
        for (ServerPlayer spectator : spectatorPlayers()) {
            teleportToArena(spectator, -1);
        }

        setPhase(MatchPhase.PRESENTATION);
        playToPlayers(SoundEvents.BEACON_ACTIVATE, 1.0F, 1.0F);
        sendHud();
    }

    private void createTeams() {
        ServerScoreboard scoreboard = server.getScoreboard();
        for (int team = 0; team < 2; team++) {
            // The name is built from the match id, for example id 12 gives "iv12a" and "iv12b".
            // The trailing letter keeps the sides apart.
            String teamName = "iv" + id + (team == 0 ? "a" : "b");
            PlayerTeam existing = scoreboard.getPlayerTeam(teamName);
            // A leftover team with this name is dropped first, so addPlayerTeam always gets a free
            // name.
            if (existing != null) {
                scoreboard.removePlayerTeam(existing);
            }
            PlayerTeam playerTeam = scoreboard.addPlayerTeam(teamName);
            playerTeam.setColor(Optional.of(participants[team].color()));
            playerTeam.setAllowFriendlyFire(false);
            playerTeam.setDisplayName(participants[team].displayName());
            teams[team] = playerTeam;
        }
    }

    private void removeTeams() {
        ServerScoreboard scoreboard = server.getScoreboard();
        for (int team = 0; team < 2; team++) {
            // The team is removed only if the scoreboard still maps its name to this very
            // instance, so a team created since under the same name is left alone.
            if (teams[team] != null && scoreboard.getPlayerTeam(teams[team].getName()) == teams[team]) {
                scoreboard.removePlayerTeam(teams[team]);
            }
            teams[team] = null;
        }
    }

    private void tickPresentation() {
        int remaining = PRESENTATION_TICKS - phaseTicks;
        // Plings sound at 3, 2 and 1 seconds left. The fight starts when phaseTicks reaches 160.
        if (remaining == 60 || remaining == 40 || remaining == 20) {
            playToPlayers(SoundEvents.NOTE_BLOCK_PLING, 1.0F, 1.0F);
        }
        if (phaseTicks % 20 == 0) {
            removeStrayFighters();
        }
        if (remaining <= 0) {
            startFight();
        }
    }

    private void startFight() {
        for (ActiveFighter fighter : fighters) {
            // refresh() updates health and the alive flag before AI is turned back on for living
            // fighters.
            fighter.refresh();
            if (fighter.alive) {
                fighter.entity.setNoAi(false);
            }
        }
        setPhase(MatchPhase.FIGHT);
        playToPlayers(SoundEvents.NOTE_BLOCK_PLING, 1.0F, 2.0F);
        playToPlayers(SoundEvents.RAID_HORN, 0.6F, 1.0F);
        // The first targeting pass is a full re-evaluation.
        retarget(true);
        sendHud();
    }

    private int fightMaxTicks() {
        // The game rule is read in seconds on every call, so a change applies mid-fight. For
        // example, 180 gives 3600 ticks.
        return server.overworld().getGameRules().get(MatchManager.FIGHT_TIME_LIMIT) * 20;
    }

    private void tickFight() {
        for (ActiveFighter fighter : fighters) {
            fighter.refresh();
        }
        int aliveA = countAlive(0);
        int aliveB = countAlive(1);
        if (aliveA == 0 || aliveB == 0) {
            // If both sides are empty, the result is a draw (2). Otherwise the side that still has
            // fighters wins.
            end(aliveA == 0 && aliveB == 0 ? 2 : (aliveA == 0 ? 1 : 0));
            return;
        }
        if (phaseTicks >= fightMaxTicks()) {
            end(winnerByHealth());
            return;
        }

        // A full re-evaluation runs every 20 ticks; in between, valid targets are kept.
        retarget(phaseTicks % 20 == 0);
        if (phaseTicks % 10 == 0) {
            keepInsideArena();
        }
        // Retire régulièrement les combattants étrangers à ce match restés dans l'arène.
        if (phaseTicks % 20 == 0) {
            removeStrayFighters();
        }
        if (phaseTicks % 4 == 0) {
            sendHud();
        }
    }

    private int countAlive(int team) {
        int count = 0;
        for (ActiveFighter fighter : fighters) {
            if (fighter.team == team && fighter.alive) {
                count++;
            }
        }
        return count;
    }

    /**
     * Each side's ratio is the health of its living fighters over the max health of all its
     * fighters, dead ones included. For example, 30/100 = 0.3 loses to 20/50 = 0.4. A side with no
     * fighters scores 0.
     */
    private int winnerByHealth() {
        float[] ratio = new float[2];
        for (int team = 0; team < 2; team++) {
            float hp = 0;
            float max = 0;
            for (ActiveFighter fighter : fighters) {
                if (fighter.team == team) {
                    hp += fighter.alive ? fighter.health : 0;
                    max += fighter.maxHealth;
                }
            }
            ratio[team] = max > 0 ? hp / max : 0;
        }
        // Ratios within 0.001 of each other count as a draw.
        if (Math.abs(ratio[0] - ratio[1]) < 0.001F) {
            return 2;
        }
        return ratio[0] > ratio[1] ? 0 : 1;
    }

    /**
     * Oriente chaque combattant vers un ennemi. Une cible ennemie valide est gardée ;
     * lors d'une réévaluation, elle n'est remplacée que si l'ennemi le plus proche est
     * nettement plus près.
     * <p>
     * Un Warden n'accepte une cible que via sa colère : elle est augmentée en plus de la cible.
     */
    private void retarget(boolean probe) {
        for (ActiveFighter fighter : fighters) {
            if (!fighter.alive) {
                continue;
            }
            Mob mob = fighter.entity;
            if (probe) {
                // The Warden check only runs on re-evaluation ticks, once per second.
                FighterSpawner.keepWardenAboveGround(mob);
            }
            LivingEntity target = mob.getTarget();
            boolean keep = target != null && target.isAlive() && isEnemy(fighter.team, target);
            // Hors réévaluation, une cible ennemie valide se garde.
            if (keep && !probe) {
                continue;
            }

            ActiveFighter nearest = nearestEnemy(fighter);
            if (nearest == null) {
                continue; // plus aucun adversaire vivant
            }
            // This keeps the current target unless the nearest enemy is more than 4 blocks closer.
            // With the target 9 away and the nearest 6 away, it keeps the target; with the target
            // 11 away, it switches.
            if (keep && (target == nearest.entity
                    || mob.distanceTo(target) <= mob.distanceTo(nearest.entity) + 4.0F)) {
                // La cible actuelle reste assez proche : aucune raison de changer.
                // Un Warden garde sa colère entretenue envers elle.
                if (mob instanceof Warden warden) {
                    // This 40 top-up keeps the Warden's anger going on a target it keeps, while a
                    // new target gets 100 in setTarget.
                    warden.increaseAngerAt(target, 40, false);
                }
                continue;
            }
            setTarget(mob, nearest.entity);
        }
    }

    private static void setTarget(Mob mob, LivingEntity target) {
        if (mob instanceof net.minecraft.world.entity.monster.warden.Warden warden) {
            // Un Warden passe par sa colère : un simple setTarget ne lui suffit pas.
            warden.increaseAngerAt(target, 100, false);
            warden.setAttackTarget(target);
        } else {
            mob.setTarget(target);
        }
    }

    private boolean isEnemy(int team, LivingEntity entity) {
        for (ActiveFighter fighter : fighters) {
            if (fighter.team != team && fighter.alive && fighter.entity == entity) {
                return true;
            }
        }
        return false;
    }

    private @Nullable ActiveFighter nearestEnemy(ActiveFighter fighter) {
        ActiveFighter best = null;
        double bestDist = Double.MAX_VALUE;
        for (ActiveFighter other : fighters) {
            if (other.team == fighter.team || !other.alive) {
                continue;
            }
            // Squared distance is enough here because it is only compared.
            double dist = fighter.entity.distanceToSqr(other.entity);
            if (dist < bestDist) {
                bestDist = dist;
                best = other;
            }
        }
        return best;
    }

    /** Ramène à leur point d'apparition les combattants sortis de l'arène. */
    private void keepInsideArena() {
        if (arena == null) {
            return;
        }
        for (ActiveFighter fighter : fighters) {
            if (!fighter.alive || arena.isInside(fighter.entity.position())) {
                continue;
            }
            Vec3 pos = arena.spawnPos(fighter.team, fighter.slot);
            // The fighter goes back to its own spawn slot. Movement and fall distance are reset so
            // the teleport causes no fall damage.
            fighter.entity.teleportTo(pos.x, pos.y, pos.z);
            fighter.entity.setDeltaMovement(Vec3.ZERO);
            fighter.entity.resetFallDistance();
        }
    }

    /**
     * Retire de l'arène les entités portant le tag des combattants mais qui
     * n'appartiennent pas à ce match.
     */
    private void removeStrayFighters() {
        if (arena == null) {
            return;
        }
        ArenaBuilder.clearEntities(arena.level(), arena.bounds(),
                e -> e.entityTags().contains("infiniteversus_fighter") && !ownsFighter(e));
    }

    // --- Dégâts → MVP ---------------------------------------------------------------

    void recordDamage(LivingEntity victim, DamageSource source, float amount) {
        if (phase != MatchPhase.PRESENTATION && phase != MatchPhase.FIGHT) {
            return;
        }
        // "Équipier" = tout ce qui porte les couleurs du camp : le fighter, mais aussi
        // ses invocations et leurs propres invocations.
        ActiveFighter victimSide = fighterOf(victim);
        if (victimSide == null) {
            victimSide = ownerOf(victim);
        }
        if (victimSide == null) {
            return;
        }
        // Damage taken is only counted when the fighter itself is hit, not its summons.
        if (victimSide == fighterOf(victim)) {
            victimSide.damageTaken += amount;
        }

        // Without a source entity, such as fire or a fall, the damage goes to the victim's last
        // attacker mob.
        ActiveFighter attacker = ownerOf(source.getEntity() != null ? source.getEntity() : victim.getLastHurtByMob());
        // Damage between members of the same side is never credited.
        if (attacker != null && attacker.team != victimSide.team) {
            attacker.damageDealt += amount;
            // Dernier attaquant ennemi du combattant touché.
            if (victimSide == fighterOf(victim)) {
                victimSide.lastAttacker = attacker;
            }
        }
    }

    private @Nullable ActiveFighter fighterOf(Entity entity) {
        if (!fighterIds.contains(entity.getUUID())) {
            return null;
        }
        for (ActiveFighter fighter : fighters) {
            if (fighter.entity.getUUID().equals(entity.getUUID())) {
                return fighter;
            }
        }
        return null;
    }

    /** Fighter propriétaire de cette entité, s'il s'agit de l'un des siens. */
    private @Nullable ActiveFighter ownerOf(@Nullable Entity entity) {
        // Les invocations ont des invocations, alors on remonte la chaîne des
        // invocateurs et propriétaires, sur quelques niveaux au plus.
        for (int i = 0; entity != null && i < 4; i++) {
            ActiveFighter fighter = fighterOf(entity);
            if (fighter != null) {
                return fighter;
            }
            if (entity instanceof VersusMonster summon && summon.getSummoner() != null) {
                entity = summon.getSummoner();
            } else if (entity instanceof net.minecraft.world.entity.TraceableEntity traceable) {
                entity = traceable.getOwner();
            } else {
                return null;
            }
        }
        return null;
    }

    // --- Fin de match ---------------------------------------------------------------

    private void end(int winner) {
        // A tournament draw is settled first by total damage dealt, then by a coin flip if that is
        // equal, so tournament play never ends with 2.
        if (winner == 2 && mode == MatchMode.TOURNAMENT) {
            // Une élimination se tranche toujours : dégâts infligés, puis pile ou face
            float[] dealt = new float[2];
            for (ActiveFighter fighter : fighters) {
                dealt[fighter.team] += fighter.damageDealt;
            }
            winner = dealt[0] != dealt[1] ? (dealt[0] > dealt[1] ? 0 : 1) : random.nextInt(2);
        }
        this.winner = winner;
        // The fight length is saved before setPhase resets phaseTicks to 0.
        this.fightTicks = phaseTicks;
        setPhase(MatchPhase.ENDED);

        // On fige les survivants ; l'arène n'est démontée qu'à la clôture du match.
        for (ActiveFighter fighter : fighters) {
            if (fighter.alive) {
                // Survivors are frozen in place with no AI and no target. The arena is only taken
                // down in finish().
                fighter.entity.setNoAi(true);
                fighter.entity.setTarget(null);
            }
        }
        for (Participant participant : participants) {
            ServerPlayer player = participant.player(server);
            if (player == null) {
                continue;
            }
            if (winner == 2) {
                playTo(player, SoundEvents.NOTE_BLOCK_BELL.value(), 1.0F, 1.0F);
            } else if (winner == participant.index()) {
                playTo(player, SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, 1.0F, 1.0F);
            } else {
                playTo(player, SoundEvents.VILLAGER_NO, 1.0F, 0.8F);
            }
        }

        if (winner == 2) {
            messageAll(Component.translatable("infiniteversus.msg.result_draw"));
        } else {
            messageAll(Component.translatable("infiniteversus.msg.result_winner",
                    participants[winner].displayName()));
            celebrate(winner);
        }
        recordPlayerStats();
        sendHud();
    }

    /**
     * Grave, pour chaque combattant humain, le match dans son profil : issue, dégâts,
     * éliminations, et le MVP s'il a infligé au moins un point de dégâts.
     */
    private void recordPlayerStats() {
        for (Participant participant : participants) {
            ServerPlayer player = participant.player(server);
            if (player == null) {
                continue;
            }
            int team = participant.index();
            float dealt = 0;
            int kills = 0;
            ActiveFighter mvp = null;
            for (ActiveFighter fighter : fighters) {
                if (fighter.team != team) {
                    continue;
                }
                dealt += fighter.damageDealt;
                kills += fighter.kills;
                if (mvp == null || fighter.damageDealt > mvp.damageDealt) {
                    mvp = fighter;
                }
            }
            // The result is 1 for a win, -1 for a loss and 0 for a draw.
            int result = (winner == 2) ? 0 : (winner == team ? 1 : -1);
            // The MVP needs at least 1 damage. On a tie, the first listed fighter stays MVP
            // because the comparison is strict.
            boolean hasMvp = mvp != null && mvp.damageDealt >= 1.0F;
            PlayerStats stats = player.getAttachedOrElse(ModAttachments.PLAYER_STATS, PlayerStats.EMPTY);
            // Total damage is rounded while the MVP's damage is cut off, so 12.7 gives 13 for the
            // total but 12 for the MVP.
            player.setAttached(ModAttachments.PLAYER_STATS, stats.withMatch(
                    mode, result, Math.round(dealt), kills,
                    hasMvp ? mvp.definition.id() : "", hasMvp ? (int) mvp.damageDealt : 0));
        }
    }

    private void celebrate(int winningTeam) {
        if (arena == null) {
            return;
        }
        for (ActiveFighter fighter : fighters) {
            if (fighter.team == winningTeam && fighter.alive) {
                Vec3 pos = fighter.entity.position();
                arena.level().sendParticles(net.minecraft.core.particles.ParticleTypes.TOTEM_OF_UNDYING,
                        pos.x, pos.y + 1.0, pos.z, 40, 0.4, 0.8, 0.4, 0.4);
            }
        }
    }

    /**
     * Le résultat reste à l'écran 15 s, ou jusqu'à ce que plus personne ne regarde.
     * Un joueur qui relâche puis presse Maj gauche après le délai minimal s'en va.
     */
    private void tickEnded() {
        // The hard limit is ENDED_TICKS, 300 ticks (15 s).
        if (phaseTicks >= ENDED_TICKS) {
            finish(null, null);
            return;
        }
        boolean somebody = false;
        for (ServerPlayer player : watchingPlayers()) {
            if (leftEarly.contains(player.getUUID())) {
                continue;
            }
            // A player has to release Shift and then press it again after RESULT_SKIP_DELAY.
            // Holding Shift from the fight does not count.
            if (!player.getLastClientInput().shift()) {
                sneakReleased.add(player.getUUID());
            } else if (phaseTicks >= RESULT_SKIP_DELAY && sneakReleased.contains(player.getUUID())) {
                // A déjà lâché sa touche puis la reprend.
                leftEarly.add(player.getUUID()); // le départ est définitif
                spectators.remove(player.getUUID());
                MatchManager.restorePlayer(player);
                ModNetworking.sendHud(player, MatchHudPayload.CLEAR);
                continue;
            }
            somebody = true;
        }
        // When nobody is left watching, including a match with no online humans, the result screen
        // closes early.
        if (!somebody) {
            finish(null, null);
        }
    }

    /** Arrêt forcé (destruction de la roue, etc.). */
    public void abort(Component reason) {
        finish(reason, null);
    }

    /**
     * Déconnexion d'un participant : il est déclaré perdant et le match s'arrête.
     * Un spectateur qui part n'arrête rien.
     */
    void onParticipantLeft(ServerPlayer player) {
        // Un spectateur qui part ne coupe le match de personne.
        if (spectators.remove(player.getUUID())) {
            return;
        }
        // Déserter, c'est perdre : l'autre camp l'emporte.
        markLeaver(player);
        finish(Component.translatable("infiniteversus.msg.player_left", player.getDisplayName()),
                player.getUUID());
    }

    /** Abandon volontaire : le joueur perd et le match s'arrête. */
    public void forfeit(ServerPlayer player) {
        markLeaver(player);
        finish(Component.translatable("infiniteversus.msg.match_abandoned", player.getDisplayName()), null);
    }

    private void markLeaver(ServerPlayer player) {
        for (Participant participant : participants) {
            if (player.getUUID().equals(participant.playerId())) {
                leaverIndex = participant.index();
            }
        }
    }

    private void finish(@Nullable Component message, @Nullable UUID skipRestore) {
        if (finished) {
            return;
        }
        // Set before any cleanup, so a second call during cleanup or from the onFinished callback
        // returns at once and nothing is released twice.
        finished = true;

        if (arena != null) {
            for (ActiveFighter fighter : fighters) {
                // Fighters that are already removed are not discarded again.
                if (!fighter.entity.isRemoved()) {
                    fighter.entity.discard();
                }
            }
            // This second clear catches non-player leftovers such as summons.
            ArenaBuilder.clearEntities(arena.level(), arena.bounds(), e -> !(e instanceof Player));
            ArenaManager.holdChunks(arena, false);
            ArenaManager.release(arena);
        }
        removeTeams();

        for (Participant participant : participants) {
            // The disconnected player passed as skipRestore, and anyone already sent back during
            // the result screen, are not restored a second time.
            if (participant.playerId() == null || participant.playerId().equals(skipRestore)
                    || leftEarly.contains(participant.playerId())) {
                continue; // bot, joueur parti ou déjà rendu
            }
            ServerPlayer player = participant.player(server);
            if (player != null) {
                MatchManager.restorePlayer(player);
                ModNetworking.sendHud(player, MatchHudPayload.CLEAR);
                if (message != null) {
                    player.sendSystemMessage(message);
                }
            }
        }
        // Spectateurs : retour au point mémorisé.
        for (ServerPlayer spectator : spectatorPlayers()) {
            MatchManager.restorePlayer(spectator);
            ModNetworking.sendHud(spectator, MatchHudPayload.CLEAR);
        }
        spectators.clear();

        // Runs last, after the arena, teams and players are released, so the callback sees a fully
        // closed match.
        if (onFinished != null) {
            onFinished.accept(this);
        }
    }

    /** Spectateurs actuellement connectés. */
    private List<ServerPlayer> spectatorPlayers() {
        List<ServerPlayer> result = new ArrayList<>();
        // Offline spectators are skipped here but stay in the set.
        for (UUID id : spectators) {
            ServerPlayer player = server.getPlayerList().getPlayer(id);
            if (player != null) {
                result.add(player);
            }
        }
        return result;
    }

    private List<ServerPlayer> watchingPlayers() {
        List<ServerPlayer> result = new ArrayList<>();
        for (Participant participant : participants) {
            ServerPlayer player = participant.player(server);
            if (player != null) {
                result.add(player);
            }
        }
        result.addAll(spectatorPlayers());
        return result;
    }

    private void messageAll(Component message) {
        for (ServerPlayer player : watchingPlayers()) {
            player.sendSystemMessage(message);
        }
    }

    private void playToPlayers(SoundEvent sound, float volume, float pitch) {
        for (ServerPlayer player : watchingPlayers()) {
            playTo(player, sound, volume, pitch);
        }
    }

    private void playToPlayers(net.minecraft.core.Holder<SoundEvent> sound, float volume, float pitch) {
        playToPlayers(sound.value(), volume, pitch);
    }

    private static void playTo(ServerPlayer player, SoundEvent sound, float volume, float pitch) {
        // Sent only to this player, so nearby players do not hear it.
        player.playNotifySound(sound, SoundSource.MASTER, volume, pitch);
    }

    private static void playTo(ServerPlayer player, net.minecraft.core.Holder<SoundEvent> sound, float volume, float pitch) {
        playTo(player, sound.value(), volume, pitch);
    }

    // --- HUD joueur -----------------------------------------------------------------

    private void sendHud() {
        for (Participant participant : participants) {
            ServerPlayer player = participant.player(server);
            if (player != null && !leftEarly.contains(player.getUUID())) {
                ModNetworking.sendHud(player, buildHud(participant.index()));
            }
        }
        // The spectator HUD is built once, with viewer -1, and shared by all spectators.
        if (!spectators.isEmpty()) {
            MatchHudPayload hud = buildHud(-1);
            for (ServerPlayer player : spectatorPlayers()) {
                ModNetworking.sendHud(player, hud);
            }
        }
    }

    private MatchHudPayload buildHud(int viewerTeam) {
        List<MatchHudPayload.TeamInfo> teamInfos = new ArrayList<>(2);
        for (Participant participant : participants) {
            List<MatchHudPayload.FighterInfo> fighterInfos = new ArrayList<>();
            // No fighters exist before the arena, so the HUD shows the roster at full health.
            if (phase == MatchPhase.SPINNING) {
                // Pendant le tirage, chaque monstre déjà tiré apparaît avec sa vie pleine.
                for (FighterDefinition fighter : participant.roster()) {
                    fighterInfos.add(new MatchHudPayload.FighterInfo(fighter.id(), fighter.health(), fighter.health(), true,
                            0, 0, 0));
                }
            } else {
                for (ActiveFighter fighter : fighters) {
                    if (fighter.team == participant.index()) {
                        fighterInfos.add(new MatchHudPayload.FighterInfo(fighter.definition.id(), fighter.health, fighter.maxHealth,
                                fighter.alive, fighter.damageDealt, fighter.damageTaken, fighter.kills));
                    }
                }
            }
            teamInfos.add(new MatchHudPayload.TeamInfo(participant.name(), participant.isBot(),
                    participant.color().rgb(), fighterInfos));
        }
        int duration = switch (phase) {
            case SPINNING -> 0;
            case PRESENTATION -> PRESENTATION_TICKS;
            case FIGHT -> fightMaxTicks();
            case ENDED -> ENDED_TICKS;
        };
        // During FIGHT the elapsed time is live. Afterwards it is the value frozen at end(), and 0
        // before any fight.
        return new MatchHudPayload(id, mode.ordinal(), phase.ordinal(), phaseTicks, duration, viewerTeam,
                turn, mobsPerTeam, winner, phase == MatchPhase.FIGHT ? phaseTicks : fightTicks, pendingSpin != null, teamInfos);
    }
}
