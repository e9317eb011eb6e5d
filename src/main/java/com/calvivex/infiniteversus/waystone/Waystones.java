/*
 * Keeps the server's waystone network: one immutable map of stone records attached to the
 * overworld, and a set of attuned stone ids attached to each player. Using a block goes through
 * at() and then use(), which charges levels on a first attunement and sends the screen. Screen
 * actions come back through handle(); its TELEPORT branch and the portable item's travelPortable()
 * both end in teleport(). Each write copies the current map or set, changes the copy and attaches
 * a new immutable record, so a value read earlier is never changed underneath its reader. init()
 * hooks block breaking so claimed stones resist non-owners.
 */
package com.calvivex.infiniteversus.waystone;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.network.PortableWaystonePayload;
import com.calvivex.infiniteversus.network.WaystonePayload;
import com.calvivex.infiniteversus.registry.ModAttachments;
import com.calvivex.infiniteversus.registry.ModBlocks;
import com.calvivex.infiniteversus.registry.ModItems;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.FakePlayer;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.gamerule.v1.GameRuleBuilder;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRuleCategory;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * The waystone network. Stones live in {@link #registry(MinecraftServer)} — one
 * world-attached map; players attune by using one, which adds it to their own
 * {@link #known(ServerPlayer)} set. "Fast travel" is nothing exotic: it is
 * {@link TeleportTransition}.
 */
public final class Waystones {
    /** Levels per fresh attunement; {@code 0} makes learning free. */
    public static final GameRule<Integer> UNLOCK_LEVELS = GameRuleBuilder.forInteger(5)
            .category(GameRuleCategory.PLAYER)
            .range(0, 100)
            .buildAndRegister(InfiniteVersus.id("waystone_unlock_levels"));

    /** Levels per portable jump. */
    public static final GameRule<Integer> PORTABLE_LEVELS = GameRuleBuilder.forInteger(1)
            .category(GameRuleCategory.PLAYER)
            .range(0, 100)
            .buildAndRegister(InfiniteVersus.id("portable_waystone_levels"));

    /** Ticks a portable stone rests after each jump. */
    private static final int PORTABLE_COOLDOWN_TICKS = 20;

    /** Squared reach for packet-driven actions. */
    private static final double REACH_SQR = 8.0 * 8.0;

    /**
     * handle() compares this against the stripped name; a longer name is ignored outright, not
     * truncated.
     */
    public static final int MAX_NAME_LENGTH = 32;

    /** Every known stone, keyed by id. */
    public record Registry(Map<UUID, Waystone> waystones) {
        /**
         * Returned by registry() when the overworld has no attachment yet, so readers never see
         * null.
         */
        public static final Registry EMPTY = new Registry(Map.of());
        /**
         * Saved as a plain list of records and rebuilt into a map keyed by id; if two saved
         * records share an id, the later one in the list wins.
         */
        public static final Codec<Registry> CODEC = Waystone.CODEC.listOf().xmap(
                list -> {
                    Map<UUID, Waystone> map = new HashMap<>();
                    list.forEach(waystone -> map.put(waystone.id(), waystone));
                    return new Registry(Map.copyOf(map));
                },
                registry -> List.copyOf(registry.waystones().values()));
    }

    /** The ids a player may travel to. */
    public record Known(Set<UUID> ids) {
        /**
         * Fallback for players with no attachment, so known() never returns null.
         */
        public static final Known EMPTY = new Known(Set.of());
        /**
         * Set.copyOf accepts duplicates, so a repeated id in saved data collapses to one entry;
         * the saved list order is whatever the set yields.
         */
        public static final Codec<Known> CODEC = UUIDUtil.CODEC.listOf().xmap(
                list -> new Known(Set.copyOf(list)),
                known -> List.copyOf(known.ids()));

        /**
         * Copies, adds and freezes; adding an id already present yields an equal set.
         */
        public Known with(UUID id) {
            Set<UUID> copy = new HashSet<>(ids);
            copy.add(id);
            return new Known(Set.copyOf(copy));
        }

        /**
         * Removing an absent id yields an equal set rather than failing.
         */
        public Known without(UUID id) {
            Set<UUID> copy = new HashSet<>(ids);
            copy.remove(id);
            return new Known(Set.copyOf(copy));
        }
    }

    /** What a player can do from the waystone screen, mirrored by the client. */
    public enum Action {
        /**
         * byOrdinal maps integers onto these in declaration order, so reordering the constants
         * changes which action a given integer selects.
         */
        TELEPORT, RENAME, TOGGLE_SHARED, FORGET;

        public static Action byOrdinal(int ordinal) {
            Action[] values = values();
            // floorMod wraps any int into range instead of throwing: 5 gives RENAME (index 1) and
            // -1 gives FORGET (index 3).
            return values[Math.floorMod(ordinal, values.length)];
        }
    }

    private Waystones() {}

    /** Claimed stones may only be broken by their owner. */
    public static void init() {
        // Returning false from a BEFORE listener cancels the break, which is how canBreak protects
        // claimed stones.
        PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, blockEntity) ->
                canBreak(player, state, blockEntity));
    }

    // region Registry

    public static Registry registry(MinecraftServer server) {
        // Always stored on the overworld, so there is one registry per server no matter which
        // dimension a stone sits in.
        return server.overworld().getAttachedOrElse(ModAttachments.WAYSTONES, Registry.EMPTY);
    }

    /**
     * Null when no record has this id, e.g. after its block was removed.
     */
    public static @Nullable Waystone get(MinecraftServer server, UUID id) {
        return registry(server).waystones().get(id);
    }

    /**
     * Replaces any record with the same id, which is how renames and sharing changes are saved.
     */
    private static void put(MinecraftServer server, Waystone waystone) {
        Map<UUID, Waystone> copy = new HashMap<>(registry(server).waystones());
        copy.put(waystone.id(), waystone);
        server.overworld().setAttached(ModAttachments.WAYSTONES, new Registry(Map.copyOf(copy)));
    }

    public static void remove(MinecraftServer server, UUID id) {
        Map<UUID, Waystone> copy = new HashMap<>(registry(server).waystones());
        // The attachment is only rewritten when a record was actually removed, so removing an
        // unknown id creates or changes nothing.
        if (copy.remove(id) != null) {
            server.overworld().setAttached(ModAttachments.WAYSTONES, new Registry(Map.copyOf(copy)));
        }
    }
    // endregion

    // region Attunement

    public static Known known(ServerPlayer player) {
        return player.getAttachedOrElse(ModAttachments.KNOWN_WAYSTONES, Known.EMPTY);
    }

    public static boolean knows(ServerPlayer player, UUID id) {
        return known(player).ids().contains(id);
    }

    /**
     * Learning an already known id is harmless; the set just stays the same.
     */
    private static void learn(ServerPlayer player, UUID id) {
        player.setAttached(ModAttachments.KNOWN_WAYSTONES, known(player).with(id));
    }
    // endregion

    // region Blocks

    /**
     * The waystone at this position — adopted on the spot as an unowned, shared
     * stone if it has no registry entry yet.
     */
    public static @Nullable Waystone at(ServerLevel level, BlockPos pos) {
        // Null means no waystone block entity here; callers treat that as "not a stone".
        if (!(level.getBlockEntity(pos) instanceof WaystoneBlockEntity waystoneEntity)) {
            return null;
        }
        // The entity's id can be null (nothing was saved under "waystone") or point at a record
        // that no longer exists; both fall through to adoption.
        Waystone waystone = waystoneEntity.id() != null
                ? get(level.getServer(), waystoneEntity.id())
                : null;
        // Adoption keeps the entity's existing id when it has one, so block and record stay
        // linked. With no owner and shared set to true, canUse passes for everyone.
        if (waystone == null) {
            // Unowned and shared.
            waystone = new Waystone(waystoneEntity.id() != null ? waystoneEntity.id() : UUID.randomUUID(),
                    "", GlobalPos.of(level.dimension(), pos.immutable()), Optional.empty(), "", true);
            // setId calls setChanged, so the new id is saved with the chunk.
            waystoneEntity.setId(waystone.id());
            put(level.getServer(), waystone);
        }
        return waystone;
    }

    /** A player placed this stone and is attuned to it on the spot. */
    public static void placed(ServerLevel level, BlockPos pos, ServerPlayer player) {
        // Does nothing if the block entity is missing, so no record is created for a block without
        // one.
        if (!(level.getBlockEntity(pos) instanceof WaystoneBlockEntity waystoneEntity)) {
            return;
        }
        // A fresh stone is owned by the placer and private (shared false). Its blank name makes
        // displayName show coordinates, and ownerName is the scoreboard name captured now, never
        // refreshed later.
        Waystone waystone = new Waystone(UUID.randomUUID(), "",
                GlobalPos.of(level.dimension(), pos.immutable()),
                Optional.of(player.getUUID()), player.getScoreboardName(), false);
        waystoneEntity.setId(waystone.id());
        put(level.getServer(), waystone);
        // The placer is attuned for free, bypassing UNLOCK_LEVELS.
        learn(player, waystone.id());
    }

    /** A claimed stone breaks only for its owner or a creative player; anyone
     *  else is told whose it is. */
    private static boolean canBreak(Player player, BlockState state, @Nullable BlockEntity blockEntity) {
        // Other blocks and non-server players are never blocked here.
        if (!state.is(ModBlocks.WAYSTONE) || !(player instanceof ServerPlayer serverPlayer)) {
            return true;
        }
        // Creative players break anything, as does a stone whose entity has no id.
        if (player.isCreative() || !(blockEntity instanceof WaystoneBlockEntity waystoneEntity)
                || waystoneEntity.id() == null) {
            return true;
        }
        Waystone waystone = get(serverPlayer.level().getServer(), waystoneEntity.id());
        // A missing record, an unclaimed stone or the player's own stone may be broken.
        if (waystone == null || waystone.owner().isEmpty() || waystone.isOwner(serverPlayer)) {
            return true;
        }
        serverPlayer.sendOverlayMessage(Component.translatable(
                "message.infiniteversus.waystone.not_yours", waystone.ownerName())
                .withStyle(ChatFormatting.RED));
        // False cancels the break for everyone else.
        return false;
    }
    // endregion

    // region Use

    public static boolean use(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.level();
        // at() may create a registry record as a side effect, so merely using an unadopted stone
        // registers it.
        Waystone waystone = at(level, pos);
        if (waystone == null) {
            return false;
        }

        // An already known stone skips the access check and the cost and goes straight to the
        // screen, even if it has been made private since.
        if (!knows(player, waystone.id())) {
            if (!waystone.canUse(player)) {
                player.sendOverlayMessage(Component.translatable(
                        "message.infiniteversus.waystone.private", waystone.ownerName())
                        .withStyle(ChatFormatting.RED));
                level.playSound(null, pos, SoundEvents.CHEST_LOCKED, SoundSource.BLOCKS, 0.8f, 1.0f);
                return false;
            }

            // Creative attunement is free; otherwise the game rule applies. With the default 5, a
            // level 7 player passes and is left at level 2.
            int cost = player.isCreative() ? 0 : level.getGameRules().get(UNLOCK_LEVELS);
            // With cost 5, a level 4 player is refused and shown both numbers; nothing is charged.
            if (player.experienceLevel < cost) {
                player.sendOverlayMessage(Component.translatable(
                        "message.infiniteversus.waystone.levels", cost, player.experienceLevel)
                        .withStyle(ChatFormatting.RED));
                level.playSound(null, pos, SoundEvents.CHEST_LOCKED, SoundSource.BLOCKS, 0.8f, 1.0f);
                return false;
            }
            // A cost of 0 skips the level change entirely.
            if (cost > 0) {
                player.giveExperienceLevels(-cost);
            }

            // The id is learned only after payment has gone through.
            learn(player, waystone.id());
            player.sendSystemMessage(Component.translatable(
                    "message.infiniteversus.waystone.unlocked", displayName(waystone), cost)
                    .withStyle(ChatFormatting.AQUA));
            level.playSound(null, pos, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 0.8f, 1.4f);
            level.sendParticles(ParticleTypes.ENCHANT, pos.getX() + 0.5, pos.getY() + 1.2, pos.getZ() + 0.5,
                    40, 0.4, 0.6, 0.4, 0.6);
        }

        // Fresh and already known stones both end by opening the screen here.
        open(player, waystone);
        return true;
    }

    /**
     * A blank or whitespace-only name falls back to a label built from X and Z, e.g. a stone at
     * (120, 64, -30) passes 120 and -30.
     */
    public static Component displayName(Waystone waystone) {
        return waystone.name().isBlank()
                ? Component.translatable("block.infiniteversus.waystone.unnamed",
                        waystone.pos().pos().getX(), waystone.pos().pos().getZ())
                : Component.literal(waystone.name());
    }
    // endregion

    // region Screen

    /** Known stones this player may use (shared, unclaimed, or theirs), sorted
     *  by name. Stones whose block is gone stay listed until someone travels there. */
    public static List<Waystone> destinations(ServerPlayer player) {
        // Walks the player's known ids rather than the whole registry, so unattuned stones never
        // appear.
        Registry registry = registry(player.level().getServer());
        List<Waystone> destinations = new ArrayList<>();
        for (UUID id : known(player).ids()) {
            Waystone waystone = registry.waystones().get(id);
            // Ids with no record are skipped but stay in the known set; stones that turned private
            // are hidden from non-owners.
            if (waystone != null && waystone.canUse(player)) {
                destinations.add(waystone);
            }
        }
        // Sorts by lower-cased display text, then by id, so stones with equal names keep a stable
        // order between calls.
        destinations.sort(Comparator.comparing((Waystone w) -> displayName(w).getString().toLowerCase())
                .thenComparing(Waystone::id));
        return destinations;
    }

    /** Sends the waystone screen; skipped for fake players and clients that can't receive it. */
    public static void open(ServerPlayer player, Waystone here) {
        if (player instanceof FakePlayer
                || !ServerPlayNetworking.canSend(player, WaystonePayload.TYPE)) {
            return;
        }
        // The current stone is left out of the destination list because it is sent separately as
        // the screen's own entry.
        List<WaystonePayload.Entry> destinations = destinations(player).stream()
                .filter(destination -> !destination.id().equals(here.id()))
                .map(destination -> entry(player, destination))
                .toList();
        ServerPlayNetworking.send(player, new WaystonePayload(
                here.pos().pos(), entry(player, here), here.isOwner(player), destinations));
    }

    /**
     * The owned flag is computed per viewer, so each player's screen marks only their own stones.
     */
    private static WaystonePayload.Entry entry(ServerPlayer player, Waystone waystone) {
        return new WaystonePayload.Entry(waystone.id(), waystone.name(),
                waystone.pos().dimension().identifier(), waystone.pos().pos(),
                waystone.ownerName(), waystone.shared(), waystone.isOwner(player));
    }

    /**
     * Every packet value is checked against server state before use: the player's position, the
     * block, and what the player knows.
     */
    public static void handle(ServerPlayer player, BlockPos pos, Action action, UUID target, String text) {
        ServerLevel level = player.level();
        // Squared distance from the player to the block centre must be at most 64, so a player 8.5
        // blocks away (72.25) is ignored; the block must also still be a waystone.
        if (player.distanceToSqr(Vec3.atCenterOf(pos)) > REACH_SQR
                || !level.getBlockState(pos).is(ModBlocks.WAYSTONE)) {
            return;
        }
        Waystone here = at(level, pos);
        // Actions are only accepted at a stone the player is attuned to.
        if (here == null || !knows(player, here.id())) {
            return;
        }

        switch (action) {
            // No screen refresh after travelling.
            case TELEPORT -> {
                // Returns early, so no screen is reopened after travelling.
                teleport(player, here, target);
                return;
            }
            case RENAME -> {
                // The name is stripped before the length check; a blank result is accepted and
                // reverts the stone to its coordinate label. Non-owners are silently ignored.
                String name = text.strip();
                if (here.isOwner(player) && name.length() <= MAX_NAME_LENGTH) {
                    here = here.withName(name);
                    put(level.getServer(), here);
                }
            }
            case TOGGLE_SHARED -> {
                // Only the owner can flip sharing; anyone else gets neither a change nor a
                // message.
                if (here.isOwner(player)) {
                    here = here.withShared(!here.shared());
                    put(level.getServer(), here);
                    player.sendOverlayMessage(Component.translatable(here.shared()
                            ? "message.infiniteversus.waystone.shared"
                            : "message.infiniteversus.waystone.unshared", displayName(here))
                            .withStyle(ChatFormatting.AQUA));
                }
            }
            // Only the player's known set changes; the stone's registry record is untouched.
            case FORGET -> {
                // The stone being used cannot be forgotten from its own screen.
                if (!target.equals(here.id())) {
                    player.setAttached(ModAttachments.KNOWN_WAYSTONES, known(player).without(target));
                }
            }
        }
        // Reopens with the possibly updated record, so the screen shows the new name or sharing
        // state.
        open(player, here);
    }
    // endregion

    // region Portable

    /** What a jump costs this player right now. */
    public static int portableCost(ServerPlayer player) {
        // The cost shown on the portable screen and the cost charged in travelPortable both come
        // from here.
        return player.isCreative() ? 0 : player.level().getGameRules().get(PORTABLE_LEVELS);
    }

    /**
     * The hand's ordinal is sent so travelPortable can find the same stack again. No stone is
     * excluded from the list because there is no current stone.
     */
    public static void openPortable(ServerPlayer player, InteractionHand hand) {
        if (player instanceof FakePlayer
                || !ServerPlayNetworking.canSend(player, PortableWaystonePayload.TYPE)) {
            return;
        }
        List<WaystonePayload.Entry> destinations = destinations(player).stream()
                .map(destination -> entry(player, destination))
                .toList();
        ServerPlayNetworking.send(player, new PortableWaystonePayload(
                hand.ordinal(), portableCost(player), destinations));
    }

    /** Spend levels and jump to a destination. The item is not consumed. */
    public static boolean travelPortable(ServerPlayer player, int hand, UUID target) {
        InteractionHand[] hands = InteractionHand.values();
        // floorMod maps any int onto a real hand, e.g. 3 becomes index 1.
        ItemStack stack = player.getItemInHand(hands[Math.floorMod(hand, hands.length)]);
        // The held item is rechecked, so switching items or an active cooldown since the screen
        // opened refuses the jump.
        if (!stack.is(ModItems.PORTABLE_WAYSTONE) || player.getCooldowns().isOnCooldown(stack)) {
            return false;
        }
        int cost = portableCost(player);
        // Levels are checked up front, but only spent after the teleport succeeds.
        if (player.experienceLevel < cost) {
            player.sendOverlayMessage(Component.translatable(
                    "message.infiniteversus.portable_waystone.levels", cost, player.experienceLevel)
                    .withStyle(ChatFormatting.RED));
            player.level().playSound(null, player.blockPosition(), SoundEvents.CHEST_LOCKED,
                    SoundSource.PLAYERS, 0.8f, 1.0f);
            return false;
        }
        // Levels are only taken once the jump has succeeded.
        if (!teleport(player, null, target)) {
            // On failure nothing is charged and no cooldown starts.
            return false;
        }
        if (cost > 0) {
            player.giveExperienceLevels(-cost);
        }
        // The cooldown starts only after a successful jump.
        player.getCooldowns().addCooldown(stack, PORTABLE_COOLDOWN_TICKS);
        return true;
    }
    // endregion

    // region Travel

    /** Sends the player to a known, usable waystone other than {@code from};
     *  a {@code null} {@code from} is a portable jump. A destination whose
     *  block is gone is dropped from the registry. */
    public static boolean teleport(ServerPlayer player, @Nullable Waystone from, UUID target) {
        MinecraftServer server = player.level().getServer();
        Waystone destination = get(server, target);
        // && binds tighter than ||, so the same-stone check only applies when from is non-null;
        // portable jumps skip it.
        if (destination == null || from != null && destination.id().equals(from.id())) {
            return false;
        }
        // Rechecked at travel time, so a stone made private since attunement refuses non-owners
        // even though it is still known.
        if (!knows(player, target) || !destination.canUse(player)) {
            return false;
        }
        ServerLevel level = server.getLevel(destination.pos().dimension());
        BlockPos pos = destination.pos().pos();
        // The record's dimension may not exist on this server, in which case the jump fails.
        if (level == null) {
            return false;
        }
        // A missing block removes the stale record; the player's known id stays, but
        // destinations() skips it from then on.
        if (!level.getBlockState(pos).is(ModBlocks.WAYSTONE)) {
            remove(server, target);
            player.sendOverlayMessage(Component.translatable(
                    "message.infiniteversus.waystone.gone", displayName(destination))
                    .withStyle(ChatFormatting.RED));
            return false;
        }

        BlockPos spot = landing(level, pos);
        ServerLevel origin = player.level();
        origin.playSound(null, player.blockPosition(), SoundEvents.ENDERMAN_TELEPORT,
                SoundSource.PLAYERS, 0.8f, 1.0f);
        origin.sendParticles(ParticleTypes.PORTAL, player.getX(), player.getY() + 1.0, player.getZ(),
                40, 0.4, 0.8, 0.4, 0.2);
        // Dismounts first so the player moves without a vehicle.
        player.stopRiding();
        // Face the stone from where you land.
        float yaw = (float) (Mth.atan2(pos.getZ() + 0.5 - (spot.getZ() + 0.5),
                pos.getX() + 0.5 - (spot.getX() + 0.5)) * Mth.RAD_TO_DEG) - 90.0f;
        // Yaw points from the landing spot to the stone: landing east of it gives dx -1 and dz 0,
        // atan2 gives 180°, minus 90 gives 90, i.e. facing west. Velocity is zeroed and pitch
        // levelled.
        player.teleport(new TeleportTransition(level, Vec3.atBottomCenterOf(spot), Vec3.ZERO,
                yaw, 0.0f, TeleportTransition.DO_NOTHING));
        level.playSound(null, spot, SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 0.8f, 1.2f);
        level.sendParticles(ParticleTypes.REVERSE_PORTAL, spot.getX() + 0.5, spot.getY() + 1.0, spot.getZ() + 0.5,
                40, 0.4, 0.8, 0.4, 0.1);
        player.sendOverlayMessage(Component.translatable(
                "message.infiniteversus.waystone.arrived", displayName(destination))
                .withStyle(ChatFormatting.AQUA));
        return true;
    }

    /** A free, solid, adjacent footing; else stand on top of the stone. */
    private static BlockPos landing(Level level, BlockPos waystone) {
        // Tries the four horizontal neighbours in the order Direction.Plane.HORIZONTAL yields
        // them, and the first that fits wins.
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos spot = waystone.relative(direction);
            // Needs two free blocks for the player's height and a sturdy top face underneath.
            if (free(level, spot) && free(level, spot.above())
                    && level.getBlockState(spot.below()).isFaceSturdy(level, spot.below(), Direction.UP)) {
                return spot;
            }
        }
        // The fallback above the stone is not checked for space.
        return waystone.above();
    }

    /**
     * A block counts as free only with no collision shape and no fluid, so water or lava makes a
     * spot unusable.
     */
    private static boolean free(Level level, BlockPos pos) {
        return level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()
                && level.getFluidState(pos).isEmpty();
    }
    // endregion
}
