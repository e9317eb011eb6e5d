/*
 * Builds the mod's chat command tree under "infiniteversus" and registers "iv" as a redirect to
 * it. Most subcommands are registered twice, once with French words and once with English words,
 * by calling the same builder method with different literals, so both spellings share the same
 * behaviour. Each executor reads the calling player from the source, hands the work to
 * MatchManager, Parties, Titles, Companions or ModNetworking, and reports the outcome in chat. The
 * integer each executor returns becomes the command result: 0 for a refused action, otherwise 1 or
 * a count. Companion, spawn-settings and stopall commands require game-master permission.
 */
package com.calvivex.infiniteversus.command;

import com.calvivex.infiniteversus.companion.Companion;
import com.calvivex.infiniteversus.companion.CompanionRoster;
import com.calvivex.infiniteversus.companion.Companions;
import com.calvivex.infiniteversus.fighter.FighterDefinition;
import com.calvivex.infiniteversus.fighter.FighterInfoText;
import com.calvivex.infiniteversus.fighter.FighterRoster;
import com.calvivex.infiniteversus.game.MatchManager;
import com.calvivex.infiniteversus.game.Parties;
import com.calvivex.infiniteversus.network.ModNetworking;
import com.calvivex.infiniteversus.realm.Titles;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;

public final class ModCommands {

    /** Upper bound of the count argument when adding companions. */
    private static final int MAX_COMPANIONS = 64;

    /**
     * Thrown by addCompanions when the id names no roster fighter, or a fighter that has no
     * companion form. translatableEscape puts the raw id into the message.
     */
    private static final DynamicCommandExceptionType UNKNOWN_COMPANION = new DynamicCommandExceptionType(
            id -> Component.translatableEscape("infiniteversus.cmd.companion_unknown", id));

    private ModCommands() {}

    public static void init() {
        // The callback hands over a dispatcher each time commands are registered. The build
        // context and environment selection are ignored, so the same tree is registered in every
        // environment.
        CommandRegistrationCallback.EVENT.register((dispatcher, buildContext, selection) -> register(dispatcher));
    }

    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The returned root node is kept so that "iv" can redirect to it. The root has no executes
        // of its own, so "/infiniteversus" with nothing after it is incomplete.
        LiteralCommandNode<CommandSourceStack> root = dispatcher.register(
                Commands.literal("infiniteversus")
                        .then(leave("quitter")).then(leave("leave"))
                        .then(Commands.literal("mobs")
                                .executes(context -> mobs(context.getSource())))
                        .then(stats())
                        // French and English aliases
                        .then(tournament("tournoi")).then(tournament("tournament"))
                        .then(spawnSettings("apparitions")).then(spawnSettings("spawns"))
                        .then(companionAdd("compagnon", "ajouter", "joueurs", "nombre"))
                        .then(companionAdd("companion", "add", "players", "count"))
                        .then(title("titre", "aucun"))
                        .then(title("title", "none"))
                        .then(party("groupe", "inviter", "accepter", "refuser", "quitter", "exclure", "chef", "dissoudre", "joueur"))
                        .then(party("party", "invite", "accept", "decline", "leave", "kick", "promote", "disband", "player"))
                        .then(Commands.literal("stopall")
                                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                                .executes(context -> {
                                    // The stop count is used both in the feedback text and as the
                                    // command result. Passing true to sendSuccess also shows the
                                    // feedback to other operators.
                                    int count = MatchManager.get().stopAll(null);
                                    context.getSource().sendSuccess(() -> Component.translatable(
                                            "infiniteversus.cmd.stopped", count), true);
                                    return count;
                                }))
        );
        // With the redirect, "/iv tournament" and every other subcommand resolve through the
        // children of root.
        dispatcher.register(Commands.literal("iv").redirect(root));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> leave(String name) {
        return Commands.literal(name).executes(context -> {
            // getPlayerOrException throws a CommandSyntaxException for non-player sources such as
            // the console, so leave is never called for them.
            ServerPlayer player = context.getSource().getPlayerOrException();

            // A false result from leave is reported as not being in a match and yields result 0.
            if (!MatchManager.get().leave(player)) {
                context.getSource().sendFailure(Component.translatable("infiniteversus.cmd.not_in_match"));
                return 0;
            }
            return 1;
        });
    }

    /**
     * Builds "<name> <add> <players> <mob> [count]". Only the players and count argument names
     * change per language, and "mob" is fixed. Omitting the count runs the same path with 1, and
     * the integer argument bounds the count to 1..MAX_COMPANIONS before addCompanions runs.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> companionAdd(
            String name, String add, String playersArg, String countArg) {
        return Commands.literal(name).requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal(add)
                        .then(Commands.argument(playersArg, EntityArgument.players())
                                .then(Commands.argument("mob", StringArgumentType.word())
                                        .suggests((context, builder) -> SharedSuggestionProvider.suggest(
                                                // Only mobs that can be companions
                                                FighterRoster.all().stream()
                                                        .filter(definition -> Companions.fighter(definition.entityType()) != null)
                                                        .map(FighterDefinition::id), builder))
                                        .executes(context -> addCompanions(context.getSource(),
                                                EntityArgument.getPlayers(context, playersArg),
                                                StringArgumentType.getString(context, "mob"), 1))
                                        .then(Commands.argument(countArg, IntegerArgumentType.integer(1, MAX_COMPANIONS))
                                                .executes(context -> addCompanions(context.getSource(),
                                                        EntityArgument.getPlayers(context, playersArg),
                                                        StringArgumentType.getString(context, "mob"),
                                                        IntegerArgumentType.getInteger(context, countArg)))))));
    }

    /**
     * Validation happens before the loop, so an unknown or non-companion id throws without
     * touching any player. The result is count times the number of players: for example, 3
     * companions for 2 players returns 6.
     */
    private static int addCompanions(CommandSourceStack source, Collection<ServerPlayer> players,
                                     String id, int count) throws CommandSyntaxException {
        FighterDefinition definition = FighterRoster.byId(id);
        if (definition == null || Companions.fighter(definition.entityType()) == null) {
            throw UNKNOWN_COMPANION.create(id);
        }
        for (ServerPlayer player : players) {
            if (count == 1) {
                // A single companion goes through hatch. The multi-count branch below instead
                // edits the roster directly and sends its own "given" message.
                Companions.hatch(player, definition);
            } else {
                CompanionRoster stable = Companions.roster(player);
                // Each call to with adds one hatched companion at the fighter's health, and the
                // result is reassigned to stable so the next call builds on it. setRoster then
                // stores the final roster once per player.
                for (int i = 0; i < count; i++) {
                    stable = stable.with(Companion.hatched(definition.id(), definition.health()));
                }
                Companions.setRoster(player, stable);
                player.sendSystemMessage(Component.translatable(
                        "infiniteversus.companion.given", count, definition.coloredName())
                        .withStyle(ChatFormatting.GREEN));
            }
        }
        // One target shows that player's display name. Several targets show only their number as
        // text: for example, 5 players gives "5" together with the companion_added_many key.
        Component who = players.size() == 1
                ? players.iterator().next().getDisplayName() : Component.literal(String.valueOf(players.size()));
        source.sendSuccess(() -> Component.translatable(
                players.size() == 1 ? "infiniteversus.cmd.companion_added" : "infiniteversus.cmd.companion_added_many",
                count, definition.coloredName(), who), true);
        return count * players.size();
    }

    /**
     * Without an argument, lists the caller's unlocked titles, marks the worn one with an arrow,
     * and returns how many are unlocked. With an argument, wears the named title or removes the
     * current one.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> title(String name, String none) {
        return Commands.literal(name)
                .executes(context -> {
                    ServerPlayer player = context.getSource().getPlayerOrException();
                    Titles.PlayerTitles titles = Titles.of(player);
                    // A player with no unlocked titles gets a failure and result 0 instead of an
                    // empty header.
                    if (titles.unlocked().isEmpty()) {
                        context.getSource().sendFailure(Component.translatable("infiniteversus.title.none_unlocked"));
                        return 0;
                    }
                    context.getSource().sendSuccess(() -> Component.translatable("infiniteversus.title.list",
                            titles.unlocked().size(), Titles.all().size()).withStyle(ChatFormatting.GOLD), false);
                    for (String id : titles.unlocked()) {
                        // selected() is an Optional. It counts as worn only when it is present and
                        // equals this id.
                        boolean worn = titles.selected().filter(id::equals).isPresent();
                        context.getSource().sendSuccess(() -> Component.literal(worn ? " ▶ " : " • ")
                                .withStyle(ChatFormatting.GRAY)
                                .append(Titles.name(id))
                                .append(Component.literal(" (" + id + ")").withStyle(ChatFormatting.DARK_GRAY)), false);
                    }
                    return titles.unlocked().size();
                })
                .then(Commands.argument(name, StringArgumentType.word())
                        .suggests((context, builder) -> {
                            // "none" first, then the titles this player has unlocked
                            List<String> options = new ArrayList<>(List.of(none));
                            // getPlayer is null for non-player sources, so the console gets only
                            // the "none" word as a suggestion.
                            if (context.getSource().getPlayer() != null) {
                                options.addAll(Titles.of(context.getSource().getPlayer()).unlocked());
                            }
                            return SharedSuggestionProvider.suggest(options, builder);
                        })
                        .executes(context -> {
                            ServerPlayer player = context.getSource().getPlayerOrException();
                            String id = StringArgumentType.getString(context, name);
                            // The "none" word is checked with an exact, case-sensitive comparison
                            // before any lookup. It clears the title through select(null).
                            if (id.equals(none)) {
                                Titles.select(player, null);
                                context.getSource().sendSuccess(
                                        () -> Component.translatable("infiniteversus.title.removed"), false);
                                return 1;
                            }
                            // A false result from select is reported with the title.locked message
                            // and returns 0.
                            if (!Titles.select(player, id)) {
                                context.getSource().sendFailure(
                                        Component.translatable("infiniteversus.title.locked", id));
                                return 0;
                            }
                            context.getSource().sendSuccess(
                                    () -> Component.translatable("infiniteversus.title.worn", Titles.name(id)), false);
                            return 1;
                        }));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> party(
            String name, String inviteFr, String acceptFr, String declineFr,
            String leaveFr, String kickFr, String promoteFr, String disbandFr, String playerArg) {
        // The bare literal shows the party. Invite, leave and disband call Parties directly.
        // Accept, decline, kick and promote delegate to the inviter and member builders, and every
        // Parties result is passed through report for its message and return value.
        return Commands.literal(name)
                .executes(context -> showParty(context.getSource()))
                .then(Commands.literal(inviteFr)
                        .then(Commands.argument(playerArg, EntityArgument.player())
                                .executes(context -> report(context.getSource(), Parties.invite(
                                        context.getSource().getPlayerOrException(),
                                        EntityArgument.getPlayer(context, playerArg))))))
                .then(Commands.literal(acceptFr).then(inviter(playerArg, true)))
                .then(Commands.literal(declineFr).then(inviter(playerArg, false)))
                .then(Commands.literal(leaveFr).executes(
                        context -> report(context.getSource(), Parties.leave(context.getSource().getPlayerOrException()))))
                .then(Commands.literal(kickFr).then(member(playerArg, true)))
                .then(Commands.literal(promoteFr).then(member(playerArg, false)))
                .then(Commands.literal(disbandFr).executes(
                        context -> report(context.getSource(), Parties.disband(context.getSource().getPlayerOrException()))));
    }

    /** Accept or decline an invitation by inviter name. */
    private static RequiredArgumentBuilder<CommandSourceStack, String> inviter(
            String playerArg, boolean accept) {
        // Suggestions come from the names of players who have invited the caller. On execution,
        // the typed name is resolved back to an inviter UUID, and an unmatched name stops with
        // no_invite before accept or decline is called.
        return Commands.argument(playerArg, StringArgumentType.word())
                .suggests((context, builder) -> {
                    ServerPlayer self = context.getSource().getPlayer();
                    return self == null ? builder.buildFuture() : SharedSuggestionProvider.suggest(
                            Parties.inviterNames(context.getSource().getServer(), self.getUUID()), builder);
                })
                .executes(context -> {
                    ServerPlayer self = context.getSource().getPlayerOrException();
                    UUID inviter = Parties.inviterNamed(context.getSource().getServer(), self.getUUID(),
                            StringArgumentType.getString(context, playerArg));
                    if (inviter == null) {
                        context.getSource().sendFailure(Component.translatable("infiniteversus.party.no_invite"));
                        return 0;
                    }
                    return report(context.getSource(),
                            accept ? Parties.accept(self, inviter) : Parties.decline(self, inviter));
                });
    }

    /** Kick or promote a party member by name. */
    private static RequiredArgumentBuilder<CommandSourceStack, String> member(
            String playerArg, boolean kick) {
        return Commands.argument(playerArg, StringArgumentType.word())
                .suggests((context, builder) -> {
                    // Suggestions list every member of the caller's party except the caller. A
                    // console source or a player without a party gets an empty list.
                    Parties.Party party = context.getSource().getPlayer() == null ? null
                            : Parties.of(context.getSource().getServer(), context.getSource().getPlayer().getUUID());
                    List<String> names = new ArrayList<>();
                    if (party != null) {
                        party.members().stream()
                                .filter(id -> !id.equals(context.getSource().getPlayer().getUUID()))
                                .forEach(id -> names.add(party.name(id)));
                    }
                    return SharedSuggestionProvider.suggest(names, builder);
                })
                .executes(context -> {
                    ServerPlayer self = context.getSource().getPlayerOrException();
                    String name = StringArgumentType.getString(context, playerArg);
                    Parties.Party party = Parties.of(context.getSource().getServer(), self.getUUID());
                    // The target is the first member whose name matches the typed word, ignoring
                    // case. If nothing matches, or the caller has no party, Parties.NOBODY is
                    // passed on, so kick and promote produce their own refusal message.
                    UUID target = party == null ? Parties.NOBODY
                            : party.members().stream().filter(id -> party.name(id).equalsIgnoreCase(name))
                                .findFirst().orElse(Parties.NOBODY);
                    return report(context.getSource(),
                            kick ? Parties.kick(self, target) : Parties.promote(self, target));
                });
    }

    /** Opens the party screen when possible; otherwise lists the party in chat. */
    private static int showParty(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        // A true result from send means the party was delivered for the screen and nothing is
        // printed. Otherwise the party is listed in chat.
        if (Parties.send(player, true)) return 1;

        Parties.Party party = Parties.of(source.getServer(), player.getUUID());
        if (party == null) {
            source.sendSuccess(() -> Component.translatable("infiniteversus.party.none")
                    .withStyle(ChatFormatting.GRAY), false);
            return 0;
        }
        source.sendSuccess(() -> Component.translatable("infiniteversus.party.list",
                party.members().size(), 6).withStyle(ChatFormatting.AQUA), false);
        for (UUID id : party.members()) {
            // Online status comes from looking up the UUID in the server's player list. Offline
            // members are drawn dark gray and also get the offline tag.
            boolean online = source.getServer().getPlayerList().getPlayer(id) != null;
            MutableComponent line = Component.literal(" • " + party.name(id))
                    .withStyle(online ? ChatFormatting.WHITE : ChatFormatting.DARK_GRAY);
            // The leader tag is appended after the name in gold, before any offline tag.
            if (party.isLeader(id)) {
                line.append(Component.literal(" ").append(Component.translatable("infiniteversus.party.leader"))
                        .withStyle(ChatFormatting.GOLD));
            }
            if (!online) {
                line.append(Component.literal(" ").append(Component.translatable("infiniteversus.party.offline_tag"))
                        .withStyle(ChatFormatting.DARK_GRAY));
            }
            // line is a fresh local on each iteration, so each supplier sends its own member's
            // line.
            source.sendSuccess(() -> line, false);
        }
        // The member count becomes the command result. A player without a party got result 0
        // above.
        return party.members().size();
    }

    private static int report(CommandSourceStack source, Parties.Result result) {
        // withStyle changes a MutableComponent in place, so the message is copied before turning
        // it green and result.message() is left unchanged. Failures are sent unstyled through
        // sendFailure.
        if (result.ok()) source.sendSuccess(() -> result.message().copy()
                .withStyle(ChatFormatting.GREEN), false);
        else source.sendFailure(result.message());
        return result.ok() ? 1 : 0;
    }

    private static LiteralArgumentBuilder<CommandSourceStack> tournament(String name) {
        return Commands.literal(name).executes(context -> {
            ServerPlayer player = context.getSource().getPlayerOrException();

            // A false result from showTournament gives the no_tournament failure and result 0.
            if (!MatchManager.get().showTournament(player)) {
                context.getSource().sendFailure(Component.translatable("infiniteversus.cmd.no_tournament"));
                return 0;
            }
            return 1;
        });
    }

    /** Opens the spawn settings screen for game masters. */
    private static LiteralArgumentBuilder<CommandSourceStack> spawnSettings(String name) {
        return Commands.literal(name)
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .executes(context -> {
                    // Only a player can receive the screen. A console source throws here before
                    // anything is sent.
                    ModNetworking.openSpawnConfig(context.getSource().getPlayerOrException());
                    return 1;
                });
    }

    /** Sends the mob index to the player's client when possible; otherwise lists the roster in chat. */
    private static int mobs(CommandSourceStack source) {
        // The chat listing is skipped only when a player is present and sendMobIndex reports
        // success. The console, or a failed send, falls through to chat. Both paths return the
        // roster size.
        if (source.getPlayer() != null && ModNetworking.sendMobIndex(source.getPlayer())) {
            return FighterRoster.all().size();
        }
        source.sendSuccess(() -> Component.translatable("infiniteversus.cmd.roster_header",
                FighterRoster.all().size()).withStyle(ChatFormatting.GOLD), false);
        for (var definition : FighterRoster.all()) {
            // Each line shows the hover name, the rarity, the health cast to int and the chance
            // text. For example, a health of 20.5 prints as "20 PV".
            String chance = FighterInfoText.chanceText(definition);
            source.sendSuccess(() -> Component.literal(" • ")
                    .append(FighterInfoText.hoverName(definition))
                    .append(Component.literal(" — ").withStyle(ChatFormatting.DARK_GRAY))
                    .append(definition.rarity().displayName())
                    .append(Component.literal(" — " + (int) definition.health() + " PV — " + chance)
                            .withStyle(ChatFormatting.GRAY)), false);
        }
        return FighterRoster.all().size();
    }

    private static LiteralArgumentBuilder<CommandSourceStack> stats() {
        // The argument name "joueur" is the same in both languages because stats is registered
        // only once.
        return Commands.literal("stats")
                .executes(context -> {
                    ServerPlayer player = context.getSource().getPlayerOrException();
                    // The caller is passed first and the player whose stats are sent second. With
                    // no argument, both are the caller.
                    ModNetworking.sendPlayerStats(player, player);
                    return 1;
                })
                .then(Commands.argument("joueur", EntityArgument.player())
                        .executes(context -> {
                            ServerPlayer player = context.getSource().getPlayerOrException();
                            // Here the chosen player fills the second position, so the caller
                            // receives that player's stats. The result is always 1.
                            ModNetworking.sendPlayerStats(player, EntityArgument.getPlayer(context, "joueur"));
                            return 1;
                        }));
    }
}
