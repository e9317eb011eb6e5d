/*
 * Keeps each player's companion roster as an attachment on the player and moves companions between
 * states: summon spawns a ready team member beside its owner and records it both as OUT in the
 * roster and in the shared LIVE map, while recall, disconnect and death take it back out and
 * either bank its health as READY or mark it KO. init registers the join, disconnect, damage,
 * death and tick hooks that drive all of this. Every 10 ticks the tick walks LIVE to prune, recall
 * or steer companions, then refreshes each player's HUD. Roster changes always replace the whole
 * roster through setRoster, and client mirrors go out only when the client accepts that payload
 * type.
 */
package com.calvivex.infiniteversus.companion;

import com.calvivex.infiniteversus.arena.ArenaManager;
import com.calvivex.infiniteversus.entity.VersusMonster;
import com.calvivex.infiniteversus.fighter.FighterDefinition;
import com.calvivex.infiniteversus.fighter.FighterRoster;
import com.calvivex.infiniteversus.fighter.Rarity;
import com.calvivex.infiniteversus.game.FightShares;
import com.calvivex.infiniteversus.game.MatchManager;
import com.calvivex.infiniteversus.item.relic.RelicPowers;
import com.calvivex.infiniteversus.network.CompanionHudPayload;
import com.calvivex.infiniteversus.network.CompanionInfoPayload;
import com.calvivex.infiniteversus.network.CompanionsPayload;
import com.calvivex.infiniteversus.registry.ModAttachments;
import com.calvivex.infiniteversus.registry.ModDataComponents;
import com.calvivex.infiniteversus.registry.ModItems;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jspecify.annotations.Nullable;

/**
 * Server-side companion handling: rosters, eggs, summoning and recalling, following and
 * targeting, and syncing to clients.
 */
public final class Companions {
    /**
     * Rolled once per winner in dropEggs against nextFloat, which lies in [0, 1).
     */
    public static final float EGG_CHANCE = 0.10f;
    /**
     * The same 10% chance as EGG_CHANCE, as a whole number.
     */
    public static final int EGG_CHANCE_PERCENT = 10;
    /**
     * Cap on companions in the OUT state at once, checked in summon; it also sets the ring spacing
     * there, 2π/6, so companions stand 60 degrees apart.
     */
    public static final int MAX_OUT = 6;
    /** Station healing per second. */
    public static final float HEAL_PER_SECOND = 0.2f;
    /** Distance beyond which a follower teleports back to its owner. */
    private static final double TELEPORT_DISTANCE = 32.0;
    /**
     * How many blocks teleportNear searches downward beneath an airborne owner before giving up
     * for this tick.
     */
    private static final int TELEPORT_DROP = 64;
    /** Distance beyond which a follower walks toward its owner. */
    private static final double FOLLOW_DISTANCE = 6.0;
    /** Live companions, server-side only: companion uuid -> the entity. */
    private static final Map<UUID, VersusMonster> LIVE = new HashMap<>();
    /** Players whose companion HUD is showing, so clearing it is sent exactly once. */
    private static final Map<UUID, Boolean> HUD_SHOWN = new HashMap<>();

    private Companions() {}

    public static void init() {
        CompanionEggFunction.init();

        ServerTickEvents.END_SERVER_TICK.register(Companions::tick);

        // LIVE is in-memory only, so a companion that was OUT when the player left has no entity
        // behind it after joining; the roster goes through withoutOut before stations are checked.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            ServerPlayer player = handler.getPlayer();
            setRoster(player, roster(player).withoutOut());
            checkStations(player, server);
        });
        // Silent recall, so the entities are discarded and their health is banked before the owner
        // is gone from the player list, which tick relies on to find owners.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                recallAll(handler.getPlayer(), false));

        // Players can't hurt companions, and companions can't hurt players.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            // getEntity is the causing entity, so a player's arrow counts as the player here;
            // returning false cancels the damage in both directions.
            Entity attacker = source.getEntity();
            if (isCompanion(entity) && attacker instanceof Player) return false;
            if (entity instanceof Player && attacker != null && isCompanion(attacker)) return false;
            return true;
        });
        ServerLivingEntityEvents.AFTER_DEATH.register(Companions::afterDeath);
    }

    /** The fighter behind this entity type, if it is one of this mod's entities. */
    @Nullable
    public static FighterDefinition fighter(EntityType<?> type) {
        // Linear scan; the first fighter with a matching entity type decides the result, and if
        // that type is registered outside the infiniteversus namespace the answer is null without
        // checking later fighters.
        for (FighterDefinition fighter : FighterRoster.all()) {
            if (fighter.entityType() == type) {
                return BuiltInRegistries.ENTITY_TYPE.getKey(type).getNamespace()
                        .equals("infiniteversus")
                        ? fighter
                        : null;
            }
        }
        return null;
    }

    /** An egg for this fighter, tinted with its rarity color. */
    public static ItemStack egg(FighterDefinition fighter) {
        ItemStack stack = new ItemStack(ModItems.COMPANION_EGG);
        stack.set(ModDataComponents.COMPANION_EGG, fighter.id());
        // The rarity's text color goes into the model data's color list with its alpha byte masked
        // off, so 0xFF55FF55 is stored as 0x55FF55.
        stack.set(DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(
                List.of(), List.of(), List.of(), List.of(fighter.rarity().textColor() & 0xFFFFFF)
        ));
        return stack;
    }

    /** The fighter an item stack is an egg for, if that is what it is. */
    @Nullable
    public static FighterDefinition eggFighter(ItemStack stack) {
        // Null when the stack carries no egg component.
        String id = stack.get(ModDataComponents.COMPANION_EGG);
        return id != null ? FighterRoster.byId(id) : null;
    }

    /** @return the incubation time for a rarity, in ticks. */
    public static int incubationTicks(Rarity rarity) {
        // Minutes are converted at 20 ticks a second, so RARE gives 35 * 60 * 20 = 42,000 ticks
        // and SECRET or INFINITE give 144,000.
        int minutes = switch (rarity) {
            case COMMON -> 10;
            case UNCOMMON -> 20;
            case RARE -> 35;
            case LEGENDARY -> 55;
            case MYTHIC -> 85;
            case SECRET, INFINITE -> 120;
        };
        return minutes * 60 * 20;
    }

    /** Rolls 10% per winner for an egg from a defeated fighter. */
    public static void dropEggs(VersusMonster mob, ServerLevel level, List<ServerPlayer> winners) {
        // Winners roll independently, so several of them can each get an egg from the same kill,
        // and each egg is reserved with that winner's color.
        FighterDefinition fighter = fighter(mob.getType());
        if (fighter == null || winners.isEmpty()) return;
        // No eggs in the arena.
        if (mob.level().dimension() == ArenaManager.ARENA_LEVEL) return;
        // colors[i] belongs to winners.get(i); the loop keeps that index pairing.
        int[] colors = FightShares.colors(winners);
        for (int i = 0; i < winners.size(); i++) {
            if (mob.getRandom().nextFloat() < EGG_CHANCE) {
                FightShares.reserve(level, mob, egg(fighter), winners.get(i), colors[i]);
            }
        }
    }

    /**
     * Adds a hatched companion to its owner's roster.
     *
     * @return the new companion
     */
    public static Companion hatch(ServerPlayer owner, FighterDefinition fighter) {
        // The companion starts at the fighter's full health; the roster's with decides whether it
        // joins the team or goes to reserve.
        Companion companion = Companion.hatched(fighter.id(), fighter.health());
        CompanionRoster roster = roster(owner).with(companion);
        setRoster(owner, roster);
        // Checked on the new roster, after adding, so the message says where the companion
        // actually landed.
        String key = roster.inTeam(companion.id())
                ? "infiniteversus.companion.hatched"
                : "infiniteversus.companion.hatched_reserve";
        owner.sendSystemMessage(Component.translatable(key, fighter.coloredName())
                .withStyle(ChatFormatting.GREEN));
        owner.level().playSound(null, owner.blockPosition(),
                net.minecraft.sounds.SoundEvents.TURTLE_EGG_HATCH,
                net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 1.0f);
        return companion;
    }

    // --- the roster ------------------------------------------------------------

    public static CompanionRoster roster(Player player) {
        // Falls back to EMPTY when nothing is attached, so callers never need a null check.
        return player.getAttachedOrElse(ModAttachments.COMPANIONS, CompanionRoster.EMPTY);
    }

    public static void setRoster(Player player, CompanionRoster roster) {
        // Replaces the whole roster, so a caller that holds an older roster and writes it back
        // would overwrite changes made in between; see setInTeam, which reads the roster again
        // after recall.
        player.setAttached(ModAttachments.COMPANIONS, roster);
    }

    /** This player's share color, used for their companions' tags. */
    public static int color(Player player) {
        // A one-player list, so this player's color is element 0.
        return FightShares.colors(List.of(player))[0];
    }

    /** On login, releases healed companions from their stations or marks them ready. */
    private static void checkStations(ServerPlayer player, MinecraftServer server) {
        // Iterates the roster read once at the start; updates write new rosters but don't disturb
        // this loop.
        for (Companion companion : roster(player).companions()) {
            if (companion.state() != Companion.State.HEALING) continue;
            // An unloaded or unknown dimension, or a missing block entity, yields null and falls
            // through to READY.
            HealingStationBlockEntity station = companion.station()
                    .map(pos -> {
                        ServerLevel level = server.getLevel(pos.dimension());
                        return level != null
                                && level.getBlockEntity(pos.pos()) instanceof HealingStationBlockEntity found
                                ? found : null;
                    })
                    .orElse(null);
            // holds guards against a station at that position that now holds a different
            // companion.
            if (station != null && station.holds(companion.id())) {
                station.releaseHealed(player);
            } else {
                // Station gone or no longer holding it; fall back to ready.
                setRoster(player, roster(player).update(companion.id(),
                        c -> c.withState(Companion.State.READY)));
            }
        }
    }

    // --- commands --------------------------------------------------------------

    public enum Action {
        SUMMON,
        RECALL,
        RECALL_ALL,
        TEAM_ADD,
        TEAM_REMOVE,
        SUMMON_TEAM;

        /**
         * floorMod wraps any int into range, so 7 maps to RECALL and -1 to SUMMON_TEAM, and an
         * out-of-range ordinal never throws.
         */
        public static Action byOrdinal(int ordinal) {
            return values()[Math.floorMod(ordinal, values().length)];
        }
    }

    /**
     * The roster is sent back after every action, including ones that did nothing, so the client
     * screen always reflects the result.
     */
    public static void handle(ServerPlayer player, UUID companion, Action action) {
        switch (action) {
            case SUMMON -> summon(player, companion);
            case RECALL -> recall(player, companion);
            case RECALL_ALL -> recallAll(player, false);
            case TEAM_ADD -> setInTeam(player, companion, true);
            case TEAM_REMOVE -> setInTeam(player, companion, false);
            case SUMMON_TEAM -> summonTeam(player);
        }
        sendRoster(player);
    }

    /**
     * Moves a companion in or out of the team; taking one out of the team also recalls it.
     * Returns false when nothing changed (full team, or a stale id).
     */
    public static boolean setInTeam(ServerPlayer player, UUID companion, boolean inTeam) {
        CompanionRoster roster = roster(player);
        if (roster.get(companion) == null) return false;
        // The team-size check applies only when adding a companion that isn't already in the team;
        // re-adding a member passes.
        if (inTeam && !roster.inTeam(companion) && roster.teamFull()) {
            player.sendOverlayMessage(Component
                    .translatable("infiniteversus.companion.team_full", 6)
                    .withStyle(ChatFormatting.RED));
            return false;
        }
        // recall writes a new roster with the banked health, so the roster is read again here;
        // writing back the earlier copy would lose that health and the READY state.
        if (!inTeam) recall(player, companion);
        setRoster(player, roster(player).withTeam(companion, inTeam));
        return true;
    }

    public static void summonTeam(ServerPlayer player) {
        // Each summon reads the roster again, so the OUT count and ring position advance per
        // member; once MAX_OUT is reached, each remaining member gets the too_many message.
        for (Companion companion : roster(player).teamMembers()) {
            if (companion.state() == Companion.State.READY) {
                summon(player, companion.id());
            }
        }
    }

    /** Companions can't come out in the arena, during a match, or while spectating. */
    public static boolean canSummonHere(ServerPlayer player) {
        return player.level().dimension() != ArenaManager.ARENA_LEVEL
                && MatchManager.get().findByPlayer(player.getUUID()) == null
                && !player.isSpectator();
    }

    /**
     * Spawns a ready companion beside its owner.
     *
     * @return the new entity, or null when it can't come out right now
     */
    @Nullable
    public static VersusMonster summon(ServerPlayer owner, UUID companionId) {
        // Checks run in order: an unknown id, an unknown fighter or a state other than READY fail
        // silently, while not being in the team, the place and the OUT cap each tell the owner
        // why.
        CompanionRoster roster = roster(owner);
        Companion companion = roster.get(companionId);
        FighterDefinition fighter = companion != null
                ? FighterRoster.byId(companion.fighter())
                : null;
        if (companion == null || fighter == null || companion.state() != Companion.State.READY) {
            return null;
        }
        if (!roster.inTeam(companionId)) {
            owner.sendOverlayMessage(Component.translatable("infiniteversus.companion.not_in_team")
                    .withStyle(ChatFormatting.RED));
            return null;
        }
        if (!canSummonHere(owner)) {
            owner.sendOverlayMessage(Component.translatable("infiniteversus.companion.not_here")
                    .withStyle(ChatFormatting.RED));
            return null;
        }
        if (roster.count(Companion.State.OUT) >= MAX_OUT) {
            owner.sendOverlayMessage(Component
                    .translatable("infiniteversus.companion.too_many", MAX_OUT)
                    .withStyle(ChatFormatting.RED));
            return null;
        }

        ServerLevel level = owner.level();
        Entity entity = fighter.entityType().create(level, EntitySpawnReason.MOB_SUMMONED);
        // If the type doesn't create a VersusMonster, nothing is spawned and the roster stays as
        // it was.
        if (!(entity instanceof VersusMonster mob)) {
            return null;
        }
        // Spread companions in a ring around the owner instead of stacking them.
        int index = roster.count(Companion.State.OUT);
        // The slot index is spread over 2π, offset by the owner's yaw in radians. For example,
        // index 1 with a yaw of 90 gives π/3 + π/2, which is 150 degrees, placed 2 blocks from the
        // owner.
        double angle = 2 * Math.PI * index / MAX_OUT
                + owner.getYRot() * Math.PI / 180;
        mob.snapTo(owner.getX() + Math.cos(angle) * 2.0,
                owner.getY(),
                owner.getZ() + Math.sin(angle) * 2.0,
                owner.getYRot(),
                0);
        // The attached tag is what isCompanion, sameSide and the damage rule read; without it the
        // mob would fight and be hurt like any other.
        mob.makeCompanion(new CompanionTag(
                owner.getUUID(), owner.getScoreboardName(), companion.id(), color(owner)
        ));
        // Clamped to between 1 and the max health: a stored 0 comes out at 1, and a stored 30
        // against a max of 20 comes out at 20.
        mob.setHealth(Math.max(1.0f, Math.min(companion.health(), mob.getMaxHealth())));
        level.addFreshEntity(mob);

        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, mob.getX(), mob.getY() + mob.getBbHeight() * 0.5, mob.getZ(), 20, 0.4, 0.5, 0.4, 0.02);
        level.playSound(null, mob.blockPosition(), SoundEvents.ENDER_EYE_DEATH, SoundSource.PLAYERS, 0.8f, 1.4f);

        // LIVE and the roster are written only after the entity is in the world, so every failed
        // path above leaves both untouched.
        LIVE.put(companion.id(), mob);
        setRoster(owner, roster.update(companionId,
                c -> c.withState(Companion.State.OUT)));
        return mob;
    }

    /** Brings one back in and remembers its health. */
    public static void recall(ServerPlayer owner, UUID companionId) {
        // The LIVE entry is removed even when the roster check below returns early.
        VersusMonster mob = LIVE.remove(companionId);
        Companion companion = roster(owner).get(companionId);
        if (companion == null || companion.state() != Companion.State.OUT) {
            return;
        }
        // Falls back to the stored health when the entity is gone or dead.
        float health = companion.health();
        if (mob != null && mob.isAlive()) {
            health = mob.getHealth();
            if (mob.level() instanceof ServerLevel level) {
                level.sendParticles(ParticleTypes.POOF, mob.getX(), mob.getY() + mob.getBbHeight() * 0.5, mob.getZ(), 12, 0.3, 0.4, 0.3, 0.02);
            }
            // Passengers are put off first, so a rider is left in the world when the mount is
            // discarded.
            mob.ejectPassengers();
            mob.discard();
        }
        // Copied into a final local so the lambda can capture it.
        float remembered = health;
        setRoster(owner, roster(owner).update(companionId,
                c -> c.withHealth(remembered).withState(Companion.State.READY)));
    }

    /**
     * recall reads the roster each time, while this loop walks the list read at the start; the
     * message appears only if at least one companion was OUT.
     */
    public static void recallAll(ServerPlayer owner, boolean announce) {
        boolean any = false;
        for (Companion companion : roster(owner).companions()) {
            if (companion.state() == Companion.State.OUT) {
                recall(owner, companion.id());
                any = true;
            }
        }
        if (any && announce) {
            owner.sendOverlayMessage(Component.translatable("infiniteversus.companion.recalled")
                    .withStyle(ChatFormatting.GRAY));
        }
    }

    // --- combat rules ----------------------------------------------------------

    public static boolean isCompanion(Entity entity) {
        return entity.hasAttached(ModAttachments.COMPANION_TAG);
    }

    @Nullable
    public static CompanionTag tag(Entity entity) {
        return entity.getAttached(ModAttachments.COMPANION_TAG);
    }

    /** Same owner's side — including the owner. Such entities are never targets. */
    public static boolean sameSide(Entity companion, Entity other) {
        CompanionTag tag = tag(companion);
        if (tag == null) return false;
        CompanionTag otherTag = tag(other);
        return other.getUUID().equals(tag.owner())
                || (otherTag != null && otherTag.owner().equals(tag.owner()));
    }

    // --- combat, death, movement -----------------------------------------------

    private static void afterDeath(LivingEntity entity, DamageSource source) {
        // A dead player's companions go back to the roster.
        if (entity instanceof ServerPlayer player) {
            // Announced, so the player learns their companions went back to the roster.
            recallAll(player, true);
        }
        // Credit the victory to the companion that landed the kill.
        if (source.getEntity() != null
                && tag(source.getEntity()) instanceof CompanionTag killerTag
                && entity.level().getServer() != null) {
            // The victory is recorded only while the killer's owner is online.
            ServerPlayer owner = entity.level().getServer().getPlayerList()
                    .getPlayer(killerTag.owner());
            if (owner != null) {
                setRoster(owner, roster(owner).update(killerTag.companion(),
                        Companion::withVictory));
            }
        }

        // Removing the LIVE entry here keeps tick from banking health for a dead companion; the KO
        // state stores zero health.
        CompanionTag tag = tag(entity);
        if (tag == null) return;
        LIVE.remove(tag.companion());

        ServerPlayer owner = entity.level().getServer() != null
                ? entity.level().getServer().getPlayerList().getPlayer(tag.owner())
                : null;
        // If the owner is offline, the roster keeps the companion as OUT.
        if (owner != null) {
            setRoster(owner, roster(owner).update(tag.companion(),
                    c -> c.withHealth(0.0f).withState(Companion.State.KO)));
            owner.sendSystemMessage(Component.translatable("infiniteversus.companion.ko",
                            entity.getType().getDescription())
                    .withStyle(ChatFormatting.RED));
        }
    }

    /** Follow, fight the nearest enemy, or get recalled. Runs every 10 ticks. */
    private static void tick(MinecraftServer server) {
        // Runs every 10 ticks, which is twice a second at 20 ticks a second.
        if (server.getTickCount() % 10 != 0) return;

        // Owners to recall are collected and handled after the loop, because recall removes LIVE
        // entries, which would break this iterator mid-walk. An owner listed twice is harmless:
        // the second recallAll finds nothing OUT and stays quiet.
        List<ServerPlayer> garrisoned = new ArrayList<>();
        Iterator<Map.Entry<UUID, VersusMonster>> iterator = LIVE.entrySet().iterator();
        while (iterator.hasNext()) {
            VersusMonster mob = iterator.next().getValue();
            CompanionTag tag = tag(mob);
            ServerPlayer owner = tag != null ? server.getPlayerList().getPlayer(tag.owner()) : null;
            // An untagged mob or an offline owner means the entity is discarded without any roster
            // update.
            if (tag == null || owner == null) {
                mob.discard();
                iterator.remove();
                continue;
            }
            // Health is banked only if the roster still has the companion as OUT, so a state
            // already set elsewhere is kept.
            if (mob.isRemoved()) {
                // Removed without a death event; still bank the health.
                iterator.remove();
                float health = mob.getHealth();
                setRoster(owner, roster(owner).update(tag.companion(),
                        c -> c.state() == Companion.State.OUT
                                ? c.withHealth(health).withState(Companion.State.READY)
                                : c));
                continue;
            }
            // Companions that may not be out here, or are in another level, get recalled.
            if (!canSummonHere(owner)) {
                garrisoned.add(owner);
                continue;
            }
            // A companion in a different level from its owner is recalled rather than followed
            // across.
            if (mob.level() != owner.level()) {
                garrisoned.add(owner);
                continue;
            }

            follow(mob, owner);
        }
        garrisoned.forEach(owner -> recallAll(owner, true));

        // Refresh every player's companion HUD.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Every online player is sent the HUD refresh, and sendHud decides whether anything is
            // actually sent.
            sendHud(player);
        }
    }

    /** Picks a target, or follows the owner when there is none. */
    private static void follow(VersusMonster mob, ServerPlayer owner) {
        // A ridden companion doesn't fight.
        if (mob.isVehicle()) {
            // The target is cleared and following is skipped while something rides the companion.
            mob.setTarget(null);
            return;
        }
        LivingEntity target = mob.getTarget();
        // A new target is picked only when the current one is missing, dead or no longer
        // qualifies, so a valid fight isn't switched each tick.
        if (target == null || !target.isAlive() || !isTarget(owner, mob, target)) {
            mob.setTarget(nearestEnemy(owner, mob));
        }

        if (mob.getTarget() == null) {
            // Nobody to fight; pet behavior.
            double distance = mob.distanceToSqr(owner);
            // Squared distances avoid a square root: beyond 32 blocks (1024) the companion
            // teleports, beyond 6 blocks (36) it walks.
            if (distance > TELEPORT_DISTANCE * TELEPORT_DISTANCE
                    && mob.level() == owner.level()) {
                teleportNear(mob, owner);
            } else if (distance > FOLLOW_DISTANCE * FOLLOW_DISTANCE) {
                // 1.2 is the navigation speed multiplier.
                mob.getNavigation().moveTo(owner, 1.2);
            }
        }
    }

    /** Teleports to the owner; if the owner is airborne, to the first solid ground below them. */
    private static void teleportNear(VersusMonster mob, ServerPlayer owner) {
        // An owner on the ground, or a companion that flies when ridden, gets a straight teleport
        // to the owner's position.
        if (owner.onGround() || mob.fliesWhenRidden()) {
            mob.teleportTo(owner.getX(), owner.getY(), owner.getZ());
            mob.resetFallDistance();
            return;
        }
        ServerLevel level = owner.level();
        BlockPos.MutableBlockPos spot = owner.blockPosition().mutable();
        // Walks down one block at a time for at most 64 blocks and stops above the level's minimum
        // Y; if no spot is found, nothing happens and the next tick tries again.
        for (int drop = 0; drop < TELEPORT_DROP && spot.getY() > level.getMinY(); drop++) {
            BlockPos below = spot.below();
            // Requires a sturdy top face on the block below and room for the companion's spawn box
            // centered on the block.
            if (level.getBlockState(below).isFaceSturdy(level, below, Direction.UP)
                    && level.noCollision(mob, mob.getType().getSpawnAABB(
                    spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5))) {
                mob.teleportTo(spot.getX() + 0.5, spot.getY(), spot.getZ() + 0.5);
                mob.resetFallDistance();
                return;
            }
            spot.move(Direction.DOWN);
        }
    }

    /** Non-player, non-companion entities that are the owner's enemies or are targeting this companion. */
    public static boolean isTarget(ServerPlayer owner, Mob companion, LivingEntity entity) {
        if (entity == companion || sameSide(companion, entity)) {
            return false;
        }
        if (entity instanceof Player || isCompanion(entity)) {
            return false;
        }
        // Besides what RelicPowers counts as the owner's enemy, any mob currently targeting this
        // companion qualifies.
        return RelicPowers.isEnemy(owner, entity)
                || (entity instanceof Mob mob && mob.getTarget() == companion);
    }

    private static @Nullable LivingEntity nearestEnemy(ServerPlayer owner, VersusMonster mob) {
        // Searches 16 blocks around the owner's box and picks the candidate nearest to the owner,
        // not to the companion.
        return owner.level().getEntitiesOfClass(LivingEntity.class,
                        owner.getBoundingBox().inflate(16.0),
                        entity -> isTarget(owner, mob, entity)).stream()
                .min(Comparator.comparingDouble(owner::distanceToSqr))
                .orElse(null);
    }

    // --- client mirrors --------------------------------------------------------

    public static void sendRoster(ServerPlayer player) {
        // Also carries MAX_OUT and whether summoning is allowed where the player stands.
        send(player, new CompanionsPayload(
                roster(player), MAX_OUT, canSummonHere(player)
        ));
    }

    private static void sendHud(ServerPlayer player) {
        // Lists only OUT companions that still have a live entity, with that entity's current and
        // max health.
        List<CompanionHudPayload.Entry> entries = new ArrayList<>();
        for (Companion companion : roster(player).companions()) {
            if (companion.state() != Companion.State.OUT) continue;
            VersusMonster mob = LIVE.get(companion.id());
            if (mob != null) {
                entries.add(new CompanionHudPayload.Entry(
                        companion.fighter(), mob.getHealth(), mob.getMaxHealth()
                ));
            }
        }
        // Only talk when the panel is showing or needs clearing.
        if (entries.isEmpty() && HUD_SHOWN.remove(player.getUUID()) == null) return;
        // With no entries and no record in HUD_SHOWN nothing is sent; with no entries but a
        // record, the remove clears it and one empty payload clears the panel; with entries, the
        // player is marked and sent the payload every call.
        if (!entries.isEmpty()) HUD_SHOWN.put(player.getUUID(), true);
        send(player, new CompanionHudPayload(entries));
    }

    public static void sendInfo(ServerPlayer viewer, VersusMonster mob) {
        CompanionTag tag = tag(mob);
        FighterDefinition fighter = fighter(mob.getType());
        if (tag == null || fighter == null) return;
        // With the owner offline, the victory count is sent as 0.
        ServerPlayer owner = viewer.level().getServer().getPlayerList().getPlayer(tag.owner());
        Companion companion = owner != null
                ? roster(owner).get(tag.companion())
                : null;
        send(viewer, new CompanionInfoPayload(
                fighter.id(),
                tag.ownerName(),
                tag.color(),
                mob.getHealth(),
                mob.getMaxHealth(),
                (float) mob.getAttributeValue(Attributes.ATTACK_DAMAGE),
                (float) mob.getAttributeValue(Attributes.ARMOR),
                (float) mob.getAttributeValue(Attributes.MOVEMENT_SPEED),
                VersusMonster.flightBlocksPerSecond(mob.riddenFlightSpeed()),
                companion != null ? companion.victories() : 0,
                viewer.getUUID().equals(tag.owner())
        ));
    }

    private static void send(ServerPlayer player, CustomPacketPayload payload) {
        // Clients that can't receive this payload type are skipped instead of being sent a packet
        // they don't understand.
        if (ServerPlayNetworking.canSend(player, payload.type())) {
            ServerPlayNetworking.send(player, payload);
        }
    }

    public static @Nullable VersusMonster live(UUID companion) {
        return LIVE.get(companion);
    }
}
