/*
 * Keeps player parties as a list stored in an attachment on the overworld, and keeps short-lived
 * invites in static in-memory maps. Every change reads the stored list through data, builds a new
 * immutable Party, and writes the whole list back through put or remove. put drops any party left
 * with fewer than two members, and that is how parties dissolve. The action methods return a
 * Result for the actor and message the other members, and handle routes screen requests to them.
 * After a change, refresh and refreshMembers push a freshly built PartyPayload to affected players
 * whose client accepts it, and withNearbyAllies lets fight code pull nearby party members into a
 * participant list.
 */
package com.calvivex.infiniteversus.game;

import com.calvivex.infiniteversus.network.PartyPayload;
import com.calvivex.infiniteversus.registry.ModAttachments;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.FakePlayer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.Nullable;

/**
 * Parties of up to {@value #MAX_MEMBERS} players.
 *
 * <p>Parties are keyed by account UUID and stored on the overworld as the
 * {@link ModAttachments#PARTIES} attachment. A party exists only while it has
 * two or more members; it is created when the first invite is accepted.
 *
 * <p>Invites are kept in memory only and expire after {@link #INVITE_TICKS}.
 * They can be answered from the clickable chat line or the
 * {@link PartyPayload} screen.
 */
public final class Parties {
    /** Hard cap on party size. */
    public static final int MAX_MEMBERS = 6;
    /** How close to a fight a party ally must be to join it as a participant. */
    public static final double SHARE_RANGE = 64.0D;
    /** Invites last this long, in ticks. */
    public static final int INVITE_TICKS = 20 * 60;
    /** Sentinel identity that no real player holds. */
    public static final UUID NOBODY = new UUID(0L, 0L);

    /** Every request the party screen or command can make. */
    public enum Action {
        /**
         * Declaration order fixes each ordinal, so reordering these constants changes how numbers
         * sent by clients map to actions.
         */
        OPEN, INVITE, ACCEPT, DECLINE, LEAVE, KICK, PROMOTE, DISBAND;

        /** Maps any integer onto an action, wrapping out-of-range values. */
        public static Action byOrdinal(final int ordinal) {
            // With the eight constants here, floorMod turns -1 into 7 (DISBAND) and 8 into 0
            // (OPEN), so no integer from the wire can index outside the array.
            final Action[] all = values();
            return all[Math.floorMod(ordinal, all.length)];
        }
    }

    /** One party: its leader and its members, as stable account identities. */
    public record Party(UUID id, UUID leader, List<UUID> members, Map<UUID, String> names) {
        /**
         * The names field is optional and defaults to an empty map, so stored parties without
         * names still decode; name then falls back to the short id.
         */
        public static final Codec<Party> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                UUIDUtil.CODEC.fieldOf("id").forGetter(Party::id),
                UUIDUtil.CODEC.fieldOf("leader").forGetter(Party::leader),
                UUIDUtil.CODEC.listOf().fieldOf("members").forGetter(Party::members),
                Codec.unboundedMap(UUIDUtil.STRING_CODEC, Codec.STRING).optionalFieldOf("names", Map.of())
                        .forGetter(Party::names)
        ).apply(instance, Party::new));

        /**
         * A linear scan of at most MAX_MEMBERS entries when the action checks hold.
         */
        public boolean has(final UUID player) {
            return this.members.contains(player);
        }

        public boolean isLeader(final UUID player) {
            return this.leader.equals(player);
        }

        /**
         * Name for chat and the HUD: the name the party knew the player by,
         * else a short id.
         */
        public String name(final UUID player) {
            // UUID.toString yields 36 characters, so taking the first 8 is within bounds and gives
            // the first hex group.
            return this.names.getOrDefault(player, player.toString().substring(0, 8));
        }

        /** Adds {@code player} and remembers their name, if not already member. */
        Party with(final ServerPlayer player) {
            // Members are copied into a mutable list because the stored list comes from
            // List.copyOf and cannot be changed in place.
            final List<UUID> copy = new ArrayList<>(this.members);
            // Adding a player who is already a member leaves the list unchanged, but the name
            // below is still overwritten, which is how JOIN refreshes a renamed player.
            if (!copy.contains(player.getUUID())) {
                // New members go to the end, so list order is join order and without can treat the
                // first entry as the oldest member.
                copy.add(player.getUUID());
            }
            final Map<UUID, String> named = new HashMap<>(this.names);
            named.put(player.getUUID(), player.getScoreboardName());
            // The leader is never changed here; accept builds a new party with the inviter as
            // leader before adding anyone.
            return new Party(this.id, this.leader, List.copyOf(copy), Map.copyOf(named));
        }

        /** Removes {@code player}, promoting the next-oldest member if they led. */
        Party without(final UUID player) {
            final List<UUID> copy = new ArrayList<>(this.members);
            // remove(Object) removes the UUID value, not an index, and does nothing if the player
            // is absent.
            copy.remove(player);
            final Map<UUID, String> named = new HashMap<>(this.names);
            // The departed player's name is dropped too, so callers that need it for messages must
            // read it from the old party first.
            named.remove(player);
            // Example: members [A, B, C] led by A, and without(A) gives [B, C] led by B. If the
            // list becomes empty, the old leader id stays, but put then discards the party because
            // it has fewer than two members.
            final UUID chief = this.leader.equals(player) && !copy.isEmpty() ? copy.getFirst() : this.leader;
            return new Party(this.id, chief, List.copyOf(copy), Map.copyOf(named));
        }

        /** Promotes {@code player} to leader, the party stays otherwise intact. */
        Party led(final UUID player) {
            // Membership is not checked here; promote calls leaderRefusal first, which rejects
            // targets outside the party.
            return new Party(this.id, player, this.members, this.names);
        }
    }

    /** Attachment root. */
    public record Data(List<Party> parties) {
        public static final Data EMPTY = new Data(List.of());
        /**
         * Stored as a bare list of parties; xmap wraps and unwraps it into Data.
         */
        public static final Codec<Data> CODEC = Party.CODEC.listOf().xmap(Data::new, Data::parties);
    }

    /** Outcome of an action, for the actor's feedback line. */
    public record Result(boolean ok, Component message) {
        static Result ok(final String key, final Object... args) {
            // Every key is prefixed with infiniteversus.party., so callers pass only the suffix,
            // and args fill the translation placeholders.
            return new Result(true, Component.translatable("infiniteversus.party." + key, args));
        }

        static Result fail(final String key, final Object... args) {
            return new Result(false, Component.translatable("infiniteversus.party." + key, args));
        }
    }

    /** A live invite: the inviter's name and the tick it expires at. */
    private record Pending(String name, long expires) {}

    /**
     * Keyed by invitee, then by inviter. The inner maps are LinkedHashMaps, so iteration follows
     * first-invite order, and a repeated invite from the same inviter replaces the expiry while
     * keeping its position.
     */
    private static final Map<UUID, Map<UUID, Pending>> INVITES = new HashMap<>();

    /**
     * Players seen this session, so members no longer in the player list can
     * still be resolved while their entity remains in the world. Cleared on
     * server stop.
     */
    private static final Map<UUID, ServerPlayer> KNOWN = new HashMap<>();

    private Parties() {}

    public static void init() {
        // Expired invites are purged once a second (every 20 ticks) rather than every tick.
        // Lookups separately compare expiry against the current tick, so an invite is unusable as
        // soon as it expires, even before the purge runs.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (server.getTickCount() % 20 == 0) {
                purgeInvites(server);
            }
        });
        // On join the stored party is rewritten through with, which updates the player's
        // remembered name, and teammates are refreshed so they see the player as online.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            final ServerPlayer player = handler.getPlayer();
            final Party party = of(server, player.getUUID());
            if (party != null) {
                put(server, party, party.with(player));
                refreshMembers(server, party.id());
            }
        });
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            final UUID id = handler.getPlayer().getUUID();
            // Both directions are dropped: invites addressed to the leaving player and invites
            // they sent to others.
            INVITES.remove(id);
            INVITES.values().forEach(pending -> pending.remove(id));
            // The two-argument remove deletes the entry only if it still maps to this exact player
            // instance, so a newer instance for the same account is kept.
            KNOWN.remove(id, handler.getPlayer());
            // Refresh teammates after the disconnect completes: only then is the
            // player gone from the player list and shown as offline.
            final Party party = of(server, id);
            if (party != null) {
                // Deferring with server.execute runs the refresh after the disconnect handling
                // finishes; an immediate refresh would still find the player in the player list.
                server.execute(() -> refreshMembers(server, party.id()));
            }
        });
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            // Player references must not outlive the server they came from.
            INVITES.clear();
            KNOWN.clear();
        });
    }

    private static Data data(final MinecraftServer server) {
        // A world without the attachment reads as EMPTY, so callers never get null and the first
        // write creates the attachment.
        return server.overworld().getAttachedOrElse(ModAttachments.PARTIES, Data.EMPTY);
    }

    /** The party {@code player} belongs to, or {@code null}. */
    public static @Nullable Party of(final MinecraftServer server, final UUID player) {
        // Returns the first matching party; the accept and invite checks keep a player in at most
        // one party, so the order of the list does not matter.
        for (final Party party : data(server).parties()) {
            if (party.has(player)) {
                return party;
            }
        }
        return null;
    }

    private static @Nullable Party byId(final MinecraftServer server, final UUID id) {
        for (final Party party : data(server).parties()) {
            if (party.id().equals(id)) {
                return party;
            }
        }
        return null;
    }

    /** Replaces {@code old} with {@code updated}, or dissolves when too small. */
    private static void put(final MinecraftServer server, final @Nullable Party old, final Party updated) {
        // The stored list is immutable, so it is copied, edited and written back whole; every
        // change replaces the attachment value.
        final List<Party> parties = new ArrayList<>(data(server).parties());
        if (old != null) {
            // Matching is by party id, not record equality, because old may hold different members
            // or leader than the updated record.
            parties.removeIf(party -> party.id().equals(old.id()));
        }
        // A party that shrank to one member is not re-added, which dissolves it. For example,
        // party [A, B] where B leaves leaves A with no party. A null old with two members, as in
        // accept, simply adds a new party.
        if (updated.members().size() >= 2) {
            parties.add(updated);
        }
        server.overworld().setAttached(ModAttachments.PARTIES, new Data(List.copyOf(parties)));
    }

    private static void remove(final MinecraftServer server, final Party party) {
        final List<Party> parties = new ArrayList<>(data(server).parties());
        parties.removeIf(other -> other.id().equals(party.id()));
        server.overworld().setAttached(ModAttachments.PARTIES, new Data(List.copyOf(parties)));
    }

    /**
     * Resolves an account to a usable player: the live one when online, else
     * a cached player that has not been removed from the world, else
     * {@code null}.
     */
    public static @Nullable ServerPlayer resolve(final MinecraftServer server, final UUID id) {
        // An online player always wins over the cache, so a reconnected player resolves to their
        // new entity.
        final ServerPlayer online = server.getPlayerList().getPlayer(id);
        if (online != null) {
            return online;
        }
        final ServerPlayer known = KNOWN.get(id);
        // Cached entries are only trusted while their entity is still in a world; a removed entity
        // yields null even though it stays in KNOWN until disconnect or server stop.
        return known != null && !known.isRemoved() ? known : null;
    }

    private static void remember(final ServerPlayer player) {
        KNOWN.put(player.getUUID(), player);
    }

    /**
     * The arena participant list, widened with any party member currently in
     * the same dimension and within {@link #SHARE_RANGE}.
     */
    public static List<ServerPlayer> withNearbyAllies(final List<ServerPlayer> participants, final Entity around) {
        // A non-server level or an empty list returns the same list instance unchanged rather than
        // a copy.
        if (participants.isEmpty() || !(around.level() instanceof final ServerLevel level)) {
            return participants;
        }
        final MinecraftServer server = level.getServer();
        // Only the original participants are scanned below, so allies added here do not pull in
        // further members; each participant is also cached through remember so resolve can find
        // them later.
        final List<ServerPlayer> result = new ArrayList<>(participants);
        for (final ServerPlayer participant : participants) {
            remember(participant);
            final Party party = of(server, participant.getUUID());
            if (party == null) {
                continue;
            }
            for (final UUID id : party.members()) {
                // Skips anyone already present, so one ally shared by several participants is
                // added only once.
                if (result.stream().anyMatch(player -> player.getUUID().equals(id))) {
                    continue;
                }
                final ServerPlayer ally = resolve(server, id);
                if (ally != null
                        && ally.level() == level
                        && ally.isAlive()
                        && !ally.isSpectator()
                        && ally.distanceToSqr(around) <= SHARE_RANGE * SHARE_RANGE) {
                    result.add(ally);
                }
            }
        }
        return result;
    }

    // -- actions -------------------------------------------------------------

    /** Sends an invite; the party itself is created when one is accepted. */
    public static Result invite(final ServerPlayer from, final ServerPlayer to) {
        // Both players are cached first, so accept can still resolve the inviter after they leave
        // the player list, as long as their entity remains.
        final MinecraftServer server = from.level().getServer();
        remember(from);
        remember(to);
        // The checks run in order (self, leader-only, target busy, party full), and each one
        // returns before any invite is stored.
        if (from.getUUID().equals(to.getUUID())) {
            return Result.fail("self");
        }
        final Party party = of(server, from.getUUID());
        // A player without a party may invite anyone; only existing parties restrict invites to
        // the leader.
        if (party != null && !party.isLeader(from.getUUID())) {
            return Result.fail("only_leader");
        }
        final Party theirs = of(server, to.getUUID());
        if (theirs != null) {
            // A target already in a party cannot be invited; the reply tells apart "already in
            // your party" from "in another party".
            return party != null && theirs.id().equals(party.id())
                    ? Result.fail("already_member", to.getDisplayName())
                    : Result.fail("busy", to.getDisplayName());
        }
        // Only current members count against the cap; outstanding invites do not, so accept checks
        // the size again.
        if (party != null && party.members().size() >= MAX_MEMBERS) {
            return Result.fail("full", MAX_MEMBERS);
        }
        // Expiry is an absolute tick: an invite sent at tick 100 expires at 1300 and stays usable
        // through tick 1299, because lookups require expires to be greater than the current tick.
        INVITES.computeIfAbsent(to.getUUID(), id -> new LinkedHashMap<>()).put(
                from.getUUID(),
                new Pending(from.getScoreboardName(), server.getTickCount() + INVITE_TICKS));

        // Same verbs as the screen, so a mod-less client can still answer.
        final String command = "/infiniteversus party ";
        // The buttons run the party command with the inviter's scoreboard name, which inviterNamed
        // maps back to a UUID, so answering works without the party screen.
        final MutableComponent accept = Component.translatable("infiniteversus.party.accept_button")
                .withStyle(style -> style.withColor(ChatFormatting.GREEN).withBold(true)
                        .withClickEvent(new ClickEvent.RunCommand(command + "accept " + from.getScoreboardName()))
                        .withHoverEvent(new HoverEvent.ShowText(
                                Component.translatable("infiniteversus.party.accept_hover", from.getDisplayName()))));
        final MutableComponent decline = Component.translatable("infiniteversus.party.decline_button")
                .withStyle(style -> style.withColor(ChatFormatting.RED).withBold(true)
                        .withClickEvent(new ClickEvent.RunCommand(command + "decline " + from.getScoreboardName()))
                        .withHoverEvent(new HoverEvent.ShowText(
                                Component.translatable("infiniteversus.party.decline_hover"))));
        to.sendSystemMessage(Component.translatable("infiniteversus.party.invite_received", from.getDisplayName())
                .withStyle(ChatFormatting.AQUA)
                .append(" ")
                .append(accept)
                .append(" ")
                .append(decline));
        to.level().playSound(null, to.getX(), to.getY(), to.getZ(),
                SoundEvents.NOTE_BLOCK_BELL.value(), SoundSource.PLAYERS, 0.8F, 1.4F);
        // Both players get a new payload: the invitee sees the invite and the inviter sees the
        // target marked as invited.
        refresh(to);
        refresh(from);
        return Result.ok("invite_sent", to.getDisplayName());
    }

    public static Result accept(final ServerPlayer player, final UUID inviter) {
        final MinecraftServer server = player.level().getServer();
        remember(player);
        // The invite must exist and be unexpired; an expired one that has not been purged yet is
        // refused here.
        final Pending pending = pending(server, player.getUUID(), inviter);
        if (pending == null) {
            return Result.fail("no_invite");
        }
        if (of(server, player.getUUID()) != null) {
            return Result.fail("in_party");
        }
        // The player joins whichever party the inviter belongs to now, which may differ from when
        // the invite was sent.
        Party party = of(server, inviter);
        final Party updated;
        if (party == null) {
            // No party yet: the inviter must still be reachable to lead the new one.
            final ServerPlayer leader = resolve(server, inviter);
            if (leader == null) {
                // Only this inviter's stale invite is discarded; the map exists because pending
                // just found an entry in it.
                INVITES.get(player.getUUID()).remove(inviter);
                return Result.fail("inviter_gone", pending.name());
            }
            // The inviter is added first, so they are the oldest member and, with the leader field
            // set, lead the new two-member party.
            updated = new Party(UUID.randomUUID(), inviter, List.of(), Map.of()).with(leader).with(player);
        } else {
            if (party.members().size() >= MAX_MEMBERS) {
                // On a full party the invite is kept, so it can be accepted later if a slot opens
                // before it expires.
                return Result.fail("full", MAX_MEMBERS);
            }
            updated = party.with(player);
        }
        // When party is null nothing is removed and updated is appended as a new party.
        put(server, party, updated);
        // Joining clears every invite addressed to this player, since a player can belong to only
        // one party.
        INVITES.remove(player.getUUID());

        // The joiner is excluded because they get their own Result line instead of the broadcast.
        tell(server, updated, player.getUUID(),
                Component.translatable("infiniteversus.party.joined", player.getDisplayName())
                        .withStyle(ChatFormatting.GREEN));
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.6F, 1.6F);
        refreshMembers(server, updated.id());
        return Result.ok("you_joined", pending.name());
    }

    public static Result decline(final ServerPlayer player, final UUID inviter) {
        final MinecraftServer server = player.level().getServer();
        final Pending pending = pending(server, player.getUUID(), inviter);
        if (pending == null) {
            return Result.fail("no_invite");
        }
        // Only this inviter's invite is removed; other invites to the player stay open.
        INVITES.get(player.getUUID()).remove(inviter);
        final ServerPlayer from = resolve(server, inviter);
        if (from != null) {
            from.sendSystemMessage(
                    Component.translatable("infiniteversus.party.declined", player.getDisplayName())
                            .withStyle(ChatFormatting.GRAY));
            refresh(from);
        }
        refresh(player);
        return Result.ok("you_declined", pending.name());
    }

    public static Result leave(final ServerPlayer player) {
        final MinecraftServer server = player.level().getServer();
        final Party party = of(server, player.getUUID());
        if (party == null) {
            return Result.fail("not_in_party");
        }
        // If the leader leaves, without promotes the oldest remaining member.
        final Party updated = party.without(player.getUUID());
        put(server, party, updated);

        // The message goes to the updated members, so the leaver is not included, and it is sent
        // even when the party just dissolved to one member.
        tell(server, updated, null,
                Component.translatable("infiniteversus.party.left", player.getDisplayName())
                        .withStyle(ChatFormatting.YELLOW));
        // The leaver is no longer in updated, so they are refreshed separately on the next line.
        afterShrink(server, updated);
        refresh(player);
        return Result.ok("you_left");
    }

    public static Result kick(final ServerPlayer leader, final UUID target) {
        final MinecraftServer server = leader.level().getServer();
        final Party party = of(server, leader.getUUID());
        final Result refusal = leaderRefusal(party, leader.getUUID(), target);
        if (refusal != null) {
            return refusal;
        }
        // leaderRefusal has returned null, so party is non-null here and target is a member other
        // than the leader.
        final Party updated = party.without(target);
        put(server, party, updated);
        final ServerPlayer kicked = resolve(server, target);
        if (kicked != null) {
            kicked.sendSystemMessage(
                    Component.translatable("infiniteversus.party.you_kicked").withStyle(ChatFormatting.RED));
            refresh(kicked);
        }
        tell(server, updated, leader.getUUID(),
                Component.translatable("infiniteversus.party.kicked", party.name(target))
                        .withStyle(ChatFormatting.YELLOW));
        afterShrink(server, updated);
        return Result.ok("kicked", party.name(target));
    }

    public static Result promote(final ServerPlayer leader, final UUID target) {
        final MinecraftServer server = leader.level().getServer();
        final Party party = of(server, leader.getUUID());
        final Result refusal = leaderRefusal(party, leader.getUUID(), target);
        if (refusal != null) {
            return refusal;
        }
        // The old leader stays a member; only the leader field changes, and membership order is
        // unchanged.
        final Party updated = party.led(target);
        put(server, party, updated);
        tell(server, updated, leader.getUUID(),
                Component.translatable("infiniteversus.party.promoted", party.name(target))
                        .withStyle(ChatFormatting.GOLD));
        refreshMembers(server, updated.id());
        return Result.ok("promoted", party.name(target));
    }

    public static Result disband(final ServerPlayer leader) {
        final MinecraftServer server = leader.level().getServer();
        final Party party = of(server, leader.getUUID());
        if (party == null) {
            return Result.fail("not_in_party");
        }
        if (!party.isLeader(leader.getUUID())) {
            return Result.fail("only_leader");
        }
        // The party is deleted outright, so members are refreshed from the old record, whose
        // member list still names everyone.
        remove(server, party);
        tell(server, party, leader.getUUID(),
                Component.translatable("infiniteversus.party.disbanded").withStyle(ChatFormatting.YELLOW));
        for (final UUID id : party.members()) {
            final ServerPlayer member = resolve(server, id);
            if (member != null) {
                refresh(member);
            }
        }
        return Result.ok("disbanded");
    }

    /** @return a refusal when {@code leader} may not manage {@code target}, or {@code null}. */
    private static @Nullable Result leaderRefusal(final @Nullable Party party, final UUID leader, final UUID target) {
        if (party == null) {
            return Result.fail("not_in_party");
        }
        if (!party.isLeader(leader)) {
            return Result.fail("only_leader");
        }
        // A leader targeting themselves counts as not a member, so self-kicks and self-promotion
        // are rejected.
        if (leader.equals(target) || !party.has(target)) {
            return Result.fail("not_member");
        }
        return null;
    }

    /** Dissolution narration and HUD refresh after a member left or was kicked. */
    private static void afterShrink(final MinecraftServer server, final Party updated) {
        // Below two members, put did not store the party, so the remaining player is told it
        // dissolved.
        if (updated.members().size() < 2) {
            tell(server, updated, null,
                    Component.translatable("infiniteversus.party.disbanded").withStyle(ChatFormatting.YELLOW));
        }
        for (final UUID id : updated.members()) {
            final ServerPlayer member = resolve(server, id);
            if (member != null) {
                refresh(member);
            }
        }
    }

    /** Runs a request from the party screen and reports the outcome to the actor. */
    public static void handle(final ServerPlayer player, final Action action, final UUID target) {
        final MinecraftServer server = player.level().getServer();
        remember(player);
        // OPEN only sends the screen with the open flag set and does not produce a Result or an
        // overlay message.
        if (action == Action.OPEN) {
            send(player, true);
            return;
        }
        final Result result = switch (action) {
            // Never reached because of the early return; the branch is present because a switch
            // expression over an enum must cover every constant.
            case OPEN -> throw new IllegalStateException();
            case INVITE -> {
                // Invites need the target online in the player list; the KNOWN cache is not
                // consulted here.
                final ServerPlayer to = server.getPlayerList().getPlayer(target);
                yield to != null ? invite(player, to) : Result.fail("offline");
            }
            case ACCEPT -> accept(player, target);
            case DECLINE -> decline(player, target);
            case LEAVE -> leave(player);
            case KICK -> kick(player, target);
            case PROMOTE -> promote(player, target);
            case DISBAND -> disband(player);
        };
        // The outcome is shown as an overlay message, green when it succeeded and red when
        // refused, and the screen is then refreshed with open false.
        player.sendOverlayMessage(result.message().copy()
                .withStyle(result.ok() ? ChatFormatting.GREEN : ChatFormatting.RED));
        send(player, false);
    }

    // -- wire ----------------------------------------------------------------

    /** Looks up an invite that has not yet expired. */
    private static @Nullable Pending pending(final MinecraftServer server, final UUID invitee, final UUID inviter) {
        final Map<UUID, Pending> pending = INVITES.get(invitee);
        final Pending invite = pending != null ? pending.get(inviter) : null;
        // An invite is live only while expires is strictly greater than the current tick; at the
        // expiry tick it is treated as absent.
        return invite != null && invite.expires() > server.getTickCount() ? invite : null;
    }

    /**
     * The inviter of {@code invitee} whose scoreboard name matches
     * {@code name}, case-insensitively, among invites that have not expired.
     */
    public static @Nullable UUID inviterNamed(
            final MinecraftServer server, final UUID invitee, final String name) {
        // Iteration follows the LinkedHashMap's insertion order, so if two inviters share a name
        // ignoring case, the earlier invite wins.
        for (final Map.Entry<UUID, Pending> entry
                : INVITES.getOrDefault(invitee, Map.of()).entrySet()) {
            if (entry.getValue().name().equalsIgnoreCase(name)
                    && entry.getValue().expires() > server.getTickCount()) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** Names of everyone with an unexpired invite to {@code invitee}. */
    public static List<String> inviterNames(final MinecraftServer server, final UUID invitee) {
        final List<String> names = new ArrayList<>();
        INVITES.getOrDefault(invitee, Map.of()).forEach((id, pending) -> {
            if (pending.expires() > server.getTickCount()) {
                names.add(pending.name());
            }
        });
        return names;
    }

    private static void purgeInvites(final MinecraftServer server) {
        final long now = server.getTickCount();
        final List<UUID> touched = new ArrayList<>();
        INVITES.forEach((invitee, pending) -> {
            // removeIf on the values view deletes entries from the inner map itself; invitees who
            // lost an invite are recorded so their screen can drop it.
            if (pending.values().removeIf(invite -> invite.expires() <= now)) {
                touched.add(invitee);
            }
        });
        // Invitees with no invites left are removed, so the outer map does not keep empty entries.
        INVITES.values().removeIf(Map::isEmpty);
        for (final UUID id : touched) {
            // Only online players are refreshed; an offline invitee has no connection to send to.
            final ServerPlayer player = server.getPlayerList().getPlayer(id);
            if (player != null) {
                refresh(player);
            }
        }
    }

    /** Messages every resolvable member except {@code except}. */
    private static void tell(
            final MinecraftServer server, final Party party, final @Nullable UUID except, final Component message) {
        for (final UUID id : party.members()) {
            // Cached players are included through resolve, so a member still in the world but not
            // in the player list also gets the message.
            final ServerPlayer member = id.equals(except) ? null : resolve(server, id);
            if (member != null) {
                member.sendSystemMessage(message);
            }
        }
    }

    /** Pushes a fresh payload to every ONLINE member (live members list). */
    private static void refreshMembers(final MinecraftServer server, final UUID partyId) {
        // The party is re-read by id, so a party dissolved by the change that triggered this
        // refresh sends nothing.
        final Party party = byId(server, partyId);
        if (party == null) {
            return;
        }
        for (final UUID id : party.members()) {
            // Unlike tell, only players in the player list are refreshed, since payloads need a
            // live connection.
            final ServerPlayer member = server.getPlayerList().getPlayer(id);
            if (member != null) {
                refresh(member);
            }
        }
    }

    /** Pushes a fresh payload if the player has the listening mod. */
    private static void refresh(final ServerPlayer player) {
        // Screen refreshes always pass open false, so they update an open screen without
        // requesting that it be opened.
        send(player, false);
    }

    /** Builds the full party screen model for one player. */
    public static PartyPayload state(final ServerPlayer player, final boolean open) {
        final MinecraftServer server = player.level().getServer();
        final Party party = of(server, player.getUUID());
        final List<PartyPayload.Member> members = new ArrayList<>();
        if (party != null) {
            // Leader first.
            final List<UUID> order = new ArrayList<>(party.members());
            // The leader is moved to the front; every other member keeps join order.
            order.remove(party.leader());
            order.addFirst(party.leader());
            for (final UUID id : order) {
                final ServerPlayer online = server.getPlayerList().getPlayer(id);
                members.add(new PartyPayload.Member(
                        id,
                        online != null ? online.getScoreboardName() : party.name(id),
                        online != null,
                        party.isLeader(id)));
            }
        }
        final List<PartyPayload.Invite> invites = new ArrayList<>();
        final long now = server.getTickCount();
        INVITES.getOrDefault(player.getUUID(), Map.of()).forEach((inviter, pending) -> {
            if (pending.expires() > now) {
                final Party theirs = of(server, inviter);
                invites.add(new PartyPayload.Invite(
                        inviter, pending.name(), theirs != null ? theirs.members().size() : 1,
                        (int) ((pending.expires() - now + 19) / 20)));
            }
        });
        final List<PartyPayload.Candidate> candidates = new ArrayList<>();
        for (final ServerPlayer other : server.getPlayerList().getPlayers()) {
            // Candidates are online players other than the viewer and their own party; reference
            // comparison is enough because both come from the player list.
            if (other == player || (party != null && party.has(other.getUUID()))) {
                continue;
            }
            // Checks invites from the viewer to the other player, the reverse of the viewer's own
            // invite list, so the screen can mark players already invited.
            final boolean invited = pending(server, other.getUUID(), player.getUUID()) != null;
            candidates.add(new PartyPayload.Candidate(
                    other.getUUID(), other.getScoreboardName(), invited, of(server, other.getUUID()) != null));
        }
        return new PartyPayload(open, List.copyOf(members), List.copyOf(invites), List.copyOf(candidates));
    }

    public static boolean send(final ServerPlayer player, final boolean open) {
        // Fake players and clients that have not registered the payload type are skipped, and the
        // false return tells callers nothing was sent.
        if (!(player instanceof FakePlayer) && ServerPlayNetworking.canSend(player, PartyPayload.TYPE)) {
            ServerPlayNetworking.send(player, state(player, open));
            return true;
        }
        return false;
    }
}
