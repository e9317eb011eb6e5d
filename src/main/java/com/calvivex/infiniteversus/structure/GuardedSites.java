/*
 * Keeps a per-level record of guardian mobs, grouped into sites keyed by a guarded structure start
 * or by a loose box around one mob, and saves it as a level attachment through the codecs below.
 * Load events queue guardian mobs, and the end-of-level-tick handler files them or completes their
 * snapshots, then checks respawns every 20 game ticks. Death, and any removal other than an
 * unload, mark a guardian down, and respawn rebuilds it from its snapshot at its home once its
 * timer runs out. refusal, highlight and roundAt read the sites containing a position. Every write
 * copies the immutable maps and replaces the whole attachment, so each change rereads the
 * attachment first.
 */
package com.calvivex.infiniteversus.structure;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.entity.VersusMonster;
import com.calvivex.infiniteversus.fighter.FighterDefinition;
import com.calvivex.infiniteversus.fighter.FighterRoster;
import com.calvivex.infiniteversus.game.FightShares;
import com.calvivex.infiniteversus.registry.ModAttachments;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.UnaryOperator;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Tracks guardian mobs per guarded site: their state, who beat them, and when
 * they respawn. A site refuses access while a guardian lives, and after a kill
 * it is open only to that guardian's victors.
 */
public final class GuardedSites {
    /** Entity tag a persisted event guardian carries, so the structure can map it. */
    public static final String TAG = "infiniteversus.guardian";

    /** Text displays showing the respawn countdown above a fallen guardian. */
    public static final String TIMER_TAG = "infiniteversus.guardian_timer";

    /** Structures whose placement reserves them for a guardian fight. */
    public static final TagKey<Structure> GUARDED =
            TagKey.create(Registries.STRUCTURE, InfiniteVersus.id("guarded"));

    /** Half-width of the site box around a guardian outside any guarded structure. */
    private static final int LOOSE_RANGE = 16;

    /** How long a highlighted guardian glows. */
    public static final int HIGHLIGHT_TICKS = 200;

    /** Upper bound on the particle nodes drawn along a trail. */
    private static final int MAX_TRAIL_STEPS = 96;

    /** Respawn timers by rarity. Other rarities do not respawn. */
    public static final int LEGENDARY_RESPAWN = 20 * 60 * 20;
    /**
     * At 20 ticks per second, legendary is 24000 ticks (20 minutes) and mythic is 48000 ticks (40
     * minutes).
     */
    public static final int MYTHIC_RESPAWN = 20 * 60 * 40;
    /**
     * 72000 ticks, or 60 minutes.
     */
    public static final int SECRET_RESPAWN = 20 * 60 * 60;

    /** The guardian is on its feet and the site is forbidden. */
    private static final int ALIVE = 0;
    /** Killed by players, who are recorded as its victors. */
    private static final int KILLED = 1;
    /** Taken down with nobody to credit. */
    private static final int GONE = 2;

    /**
     * One record per guardian entity UUID; state holds ALIVE, KILLED or GONE, snapshot is the
     * mob's saved data used to rebuild it, home is the block it is rebuilt on, downSince is the
     * game time it fell (0 while alive), and respawnTicks of 0 means it never returns.
     */
    public record Guardian(Identifier type, int state, List<UUID> victors,
                           Optional<CompoundTag> snapshot, Optional<BlockPos> home,
                           long downSince, int respawnTicks) {
        /**
         * Every field but type has a default, so a record saved without snapshot, home or timer
         * decodes as an alive guardian with no respawn data, which completeSnapshot or adoptLegacy
         * fill in later.
         */
        public static final Codec<Guardian> CODEC = RecordCodecBuilder.create(i -> i.group(
                Identifier.CODEC.fieldOf("type").forGetter(Guardian::type),
                Codec.INT.optionalFieldOf("state", ALIVE).forGetter(Guardian::state),
                UUIDUtil.CODEC.listOf().optionalFieldOf("victors", java.util.List.of())
                        .forGetter(Guardian::victors),
                CompoundTag.CODEC.optionalFieldOf("snapshot").forGetter(Guardian::snapshot),
                BlockPos.CODEC.optionalFieldOf("home").forGetter(Guardian::home),
                Codec.LONG.optionalFieldOf("down_since", 0L).forGetter(Guardian::downSince),
                Codec.INT.optionalFieldOf("respawn", 0).forGetter(Guardian::respawnTicks))
                .apply(i, Guardian::new));

        /**
         * Looks up the type in the entity registry, for the refusal messages and the countdown
         * text.
         */
        public Component name() {
            return BuiltInRegistries.ENTITY_TYPE.getValue(type).getDescription();
        }

        public boolean alive() {
            return state == ALIVE;
        }

        /** Whether a fallen guardian can come back: it has a snapshot to return, a
         * spot to stand on, and a nonzero timer. */
        public boolean respawns() {
            // Both tickRespawns and respawn check this, so a fallen guardian missing its snapshot
            // or home waits until adoptLegacy supplies them.
            return state != ALIVE && respawnTicks > 0 && snapshot.isPresent()
                    && home.isPresent();
        }

        /**
         * Clamped at zero: with downSince 1000 and respawnTicks 24000, now 20000 leaves 5000
         * ticks, and now 26000 gives 0, which makes it due.
         */
        public long remaining(long now) {
            return Math.max(0, downSince + respawnTicks - now);
        }

        /**
         * Keeps snapshot, home and timer, and starts the timer at now; the victors list is copied,
         * so later changes to the caller's list do not reach the record.
         */
        Guardian down(List<UUID> who, long now) {
            // Nobody to credit marks it gone rather than killed.
            return new Guardian(type, who.isEmpty() ? GONE : KILLED, java.util.List.copyOf(who),
                    snapshot, home, now, respawnTicks);
        }

        /**
         * Used by elapse to shift the timer without touching anything else.
         */
        Guardian withDownSince(long since) {
            return new Guardian(type, state, victors, snapshot, home, since, respawnTicks);
        }
    }

    /**
     * box is the area the site governs, guardians are keyed by entity UUID, and round counts how
     * many respawns this site has had.
     */
    public record Site(BoundingBox box, Map<UUID, Guardian> guardians, int round) {
        /**
         * The guardian map is keyed by the UUID's string form.
         */
        public static final Codec<Site> CODEC = RecordCodecBuilder.create(i -> i.group(
                BoundingBox.CODEC.fieldOf("box").forGetter(Site::box),
                Codec.unboundedMap(UUIDUtil.STRING_CODEC, Guardian.CODEC)
                        .fieldOf("guardians").forGetter(Site::guardians),
                Codec.INT.optionalFieldOf("round", 0).forGetter(Site::round))
                .apply(i, Site::new));

        /**
         * Keeps box and round, and stores an immutable copy of the new map.
         */
        Site withGuardians(Map<UUID, Guardian> next) {
            return new Site(box, Map.copyOf(next), round);
        }
    }

    public record Sites(Map<String, Site> sites) {
        /**
         * Stands in as the default whenever a level has no sites attachment yet.
         */
        public static final Sites EMPTY = new Sites(Map.of());
        public static final Codec<Sites> CODEC =
                Codec.unboundedMap(Codec.STRING, Site.CODEC).xmap(Sites::new, Sites::sites);
    }

    /** Guardians load one at a time, so they register in batches at the end of the
     * tick. Mobs that already carry a site attachment only need their snapshot
     * completed. */
    private static final java.util.List<Mob> PENDING = new java.util.ArrayList<>();
    /**
     * Both queues are static and shared by every level, so each level's tick handles only its own
     * mobs and leaves the rest queued for their level's tick.
     */
    private static final java.util.List<Mob> LEGACY = new java.util.ArrayList<>();

    private GuardedSites() {
    }

    public static void init() {
        // Only guardian-tagged mobs are queued; one that already names its site only needs its
        // snapshot checked, not a new registration.
        ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
            if (entity instanceof Mob mob && isGuardian(mob)) {
                (mob.hasAttached(ModAttachments.GUARDIAN_OF) ? LEGACY : PENDING).add(mob);
            }
        });

        ServerTickEvents.END_LEVEL_TICK.register(level -> {
            // Loops over a copy because entries are removed from the queue while looping.
            for (Mob mob : java.util.List.copyOf(PENDING)) {
                if (mob.level() != level) continue;
                PENDING.remove(mob);
                // Rechecked because the mob may have been removed, or filed by refusal, between
                // loading and the end of the tick.
                if (!mob.isRemoved() && !mob.hasAttached(ModAttachments.GUARDIAN_OF)) {
                    register(level, mob);
                }
            }
            for (Mob mob : java.util.List.copyOf(LEGACY)) {
                if (mob.level() != level) continue;
                LEGACY.remove(mob);
                // A snapshot is only taken from a living body.
                if (!mob.isRemoved() && mob.isAlive()) completeSnapshot(level, mob);
            }
            // Respawn checks and timer updates run every 20 game ticks rather than every tick.
            if (level.getGameTime() % 20 == 0) tickRespawns(level);
        });

        ServerLivingEntityEvents.AFTER_DEATH.register(GuardedSites::afterDeath);

        ServerEntityEvents.ENTITY_UNLOAD.register((entity, level) -> {
            // Chunk and player unloads are not losses; any other removal takes a
            // living guardian down with no victors.
            Entity.RemovalReason reason = entity.getRemovalReason();
            // A null reason means the entity was not removed, and chunk or player unloads do not
            // count as losses.
            if (reason == null || reason == Entity.RemovalReason.UNLOADED_TO_CHUNK
                    || reason == Entity.RemovalReason.UNLOADED_WITH_PLAYER) return;
            String site = entity.getAttached(ModAttachments.GUARDIAN_OF);
            // Mobs without a site key were never registered and have nothing to update.
            if (site == null || site.isEmpty()) return;
            long now = level.getGameTime();
            // Only a living record changes, so a guardian already marked down, such as by
            // afterDeath, keeps its state and victors when its body is later removed.
            update(level, site, entity.getUUID(),
                    guardian -> guardian.alive() ? guardian.down(java.util.List.of(), now) : guardian);
        });
    }

    public static boolean isGuardian(Entity entity) {
        // entityTags is the entity's set of command tags, which must contain TAG.
        return entity.entityTags().contains(TAG);
    }

    /** Files a guardian under its site, keeping the guardians and round already
     * recorded there. */
    public static void register(ServerLevel level, Mob mob) {
        // Finds a start of a structure in the GUARDED tag with a piece at the mob's position; an
        // invalid start means there is none.
        StructureStart start = level.structureManager().getStructureWithPieceAt(mob.blockPosition(), GUARDED);
        String key;
        BoundingBox box;
        if (start.isValid()) {
            Identifier id = level.registryAccess().lookupOrThrow(Registries.STRUCTURE)
                    .getKey(start.getStructure());
            // For example, a start at chunk 3,-5 gives the structure id followed by "@3,-5", so
            // every guardian of that one start shares one site.
            key = id + "@" + start.getChunkPos().x() + "," + start.getChunkPos().z();
            box = start.getBoundingBox();
        } else {
            // Outside a guarded structure the site is a box around this guardian alone.
            BlockPos at = mob.blockPosition();
            key = "loose@" + mob.getUUID();
            // For a mob at 100, 64, -20 the box is x 84 to 116, y 56 to 72 and z -36 to -4: half
            // as tall as it is wide.
            box = new BoundingBox(at.getX() - LOOSE_RANGE, at.getY() - LOOSE_RANGE / 2,
                    at.getZ() - LOOSE_RANGE, at.getX() + LOOSE_RANGE, at.getY() + LOOSE_RANGE / 2,
                    at.getZ() + LOOSE_RANGE);
        }

        Sites all = level.getAttachedOrElse(ModAttachments.GUARDED_SITES, Sites.EMPTY);
        Map<String, Site> sites = new HashMap<>(all.sites());
        Site existing = sites.get(key);
        // Keeps any guardians already filed under the same key.
        Map<UUID, Guardian> guardians = new HashMap<>(existing == null ? Map.of() : existing.guardians());
        // putIfAbsent leaves an existing record unchanged, so filing the same mob again cannot
        // reset its state or victors.
        guardians.putIfAbsent(mob.getUUID(), new Guardian(BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()),
                ALIVE, java.util.List.of(), Optional.of(snapshot(level, mob)),
                Optional.of(mob.blockPosition()), 0L, respawnTicks(mob.getType())));
        // The site's box is refreshed, but its round carries over.
        sites.put(key, new Site(box, Map.copyOf(guardians), existing == null ? 0 : existing.round()));
        level.setAttached(ModAttachments.GUARDED_SITES, new Sites(Map.copyOf(sites)));
        // The key on the mob lets the death, unload and snapshot code find its site; PENDING
        // entries that already carry it are not registered again.
        mob.setAttached(ModAttachments.GUARDIAN_OF, key);
    }

    /** How long a guardian of this type takes to return, by its roster rarity.
     * Types outside the roster are not brought back. */
    public static int respawnTicks(EntityType<?> type) {
        // The first roster entry with the same entity type decides; the type is compared by
        // identity.
        for (FighterDefinition fighter : FighterRoster.all()) {
            if (fighter.entityType() != type) continue;
            return switch (fighter.rarity()) {
                case LEGENDARY -> LEGENDARY_RESPAWN;
                case MYTHIC -> MYTHIC_RESPAWN;
                case SECRET -> SECRET_RESPAWN;
                // Any other rarity gives 0, so respawns() is false and the guardian stays down.
                default -> 0;
            };
        }
        // A type not in the roster also gives 0.
        return 0;
    }

    /** The mob's saved data without its UUID and Fabric attachments. */
    private static CompoundTag snapshot(ServerLevel level, Mob mob) {
        TagValueOutput out = TagValueOutput.createWithContext(ProblemReporter.DISCARDING,
                level.registryAccess());
        // The type itself is kept in Guardian.type and passed to EntityType.create alongside this
        // data on respawn.
        mob.saveWithoutId(out);
        CompoundTag data = out.buildResult();
        // Without the old UUID the recreated mob does not take its predecessor's identity, which
        // respawn relies on when it swaps the old key for the new one.
        data.remove("UUID");
        // Dropping attachments keeps a stale site key off the recreated mob; respawn attaches the
        // key itself.
        data.remove("fabric:attachments");
        return data;
    }

    /** Living guardians recorded without a snapshot get one taken now, while
     * there is still a body to look at. */
    private static void completeSnapshot(ServerLevel level, Mob mob) {
        String key = mob.getAttached(ModAttachments.GUARDIAN_OF);
        Site site = key == null ? null : site(level, key);
        Guardian guardian = site == null ? null : site.guardians().get(mob.getUUID());
        // Nothing to do when the mob has no record, already has a snapshot, or is recorded as
        // down.
        if (guardian == null || guardian.snapshot().isPresent() || !guardian.alive()) return;
        CompoundTag data = snapshot(level, mob);
        // Keeps state, victors and downSince, records the mob's current position as home, and
        // takes the timer from the roster as it is now.
        update(level, key, mob.getUUID(),
                g -> new Guardian(g.type(), g.state(), g.victors(), Optional.of(data),
                        Optional.of(mob.blockPosition()), g.downSince(), respawnTicks(mob.getType())));
    }

    private static void afterDeath(LivingEntity entity, DamageSource source) {
        String key = entity.getAttached(ModAttachments.GUARDIAN_OF);
        // Only server-side guardians that name a site are tracked.
        if (key == null || key.isEmpty() || !(entity.level() instanceof ServerLevel level)) return;

        List<UUID> victors = new ArrayList<>();
        // A VersusMonster credits every player FightShares reports for the fight; any other
        // guardian credits only a player who is the damage source's entity, and an empty list
        // marks it GONE through down.
        if (entity instanceof VersusMonster monster) {
            for (ServerPlayer player : FightShares.participants(monster, source)) {
                victors.add(player.getUUID());
            }
        } else if (source.getEntity() instanceof ServerPlayer player) {
            victors.add(player.getUUID());
        }
        long now = level.getGameTime();
        // update does nothing if the key or UUID is no longer on record.
        update(level, key, entity.getUUID(), guardian -> guardian.down(victors, now));
    }

    /**
     * Reads the current record, applies change to this one guardian, and writes back a new Sites;
     * unknown sites or UUIDs are ignored, so a guardian already replaced by respawn is left alone.
     */
    private static void update(ServerLevel level, String key, UUID id,
                               UnaryOperator<Guardian> change) {
        Sites all = level.getAttachedOrElse(ModAttachments.GUARDED_SITES, Sites.EMPTY);
        Site site = all.sites().get(key);
        if (site == null || !site.guardians().containsKey(id)) return;
        Map<UUID, Guardian> guardians = new HashMap<>(site.guardians());
        guardians.put(id, change.apply(guardians.get(id)));
        Map<String, Site> sites = new HashMap<>(all.sites());
        sites.put(key, site.withGuardians(guardians));
        level.setAttached(ModAttachments.GUARDED_SITES, new Sites(Map.copyOf(sites)));
    }

    /** Once a second: bring every due guardian back and show the timer of the
     * rest above their homes. */
    private static void tickRespawns(ServerLevel level) {
        // Fill in missing snapshots and homes first.
        adoptLegacy(level);

        // Read after adoptLegacy, which may have replaced the attachment.
        Sites all = level.getAttachedOrElse(ModAttachments.GUARDED_SITES, Sites.EMPTY);
        long now = level.getGameTime();
        List<Map.Entry<String, UUID>> due = new ArrayList<>();
        for (Map.Entry<String, Site> site : all.sites().entrySet()) {
            for (Map.Entry<UUID, Guardian> entry : site.getValue().guardians().entrySet()) {
                Guardian guardian = entry.getValue();
                // Skips guardians without respawn data and those whose home is not entity-ticking;
                // the timer still counts game time, so such a guardian comes back on the first
                // check after its home ticks again, if it is due by then.
                if (!guardian.respawns() || !level.isPositionEntityTicking(guardian.home().get())) continue;
                if (guardian.remaining(now) <= 0) {
                    // Due guardians are collected and respawned after the loop, since respawn
                    // replaces the attachment this loop walks.
                    due.add(Map.entry(site.getKey(), entry.getKey()));
                } else {
                    // Not due yet, so the countdown display is created or refreshed.
                    showTimer(level, entry.getKey(), guardian, now);
                }
            }
        }
        for (Map.Entry<String, UUID> entry : due) respawn(level, entry.getKey(), entry.getValue());
    }

    /** Fallen guardians recorded without a snapshot or home get both filled in
     * once their spot is entity-ticking; their timer starts then. */
    private static void adoptLegacy(ServerLevel level) {
        Sites all = level.getAttachedOrElse(ModAttachments.GUARDED_SITES, Sites.EMPTY);
        long now = level.getGameTime();
        List<Runnable> updates = new ArrayList<>();
        for (Map.Entry<String, Site> site : all.sites().entrySet()) {
            for (Map.Entry<UUID, Guardian> entry : site.getValue().guardians().entrySet()) {
                Guardian guardian = entry.getValue();
                // Only fallen guardians missing a snapshot or a home are handled here.
                if (guardian.alive() || (guardian.snapshot().isPresent() && guardian.home().isPresent())) {
                    continue;
                }
                EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(guardian.type());
                int ticks = respawnTicks(type);
                BoundingBox box = site.getValue().box();
                // Skips types that never respawn and spots that are not entity-ticking, checking
                // the recorded home or else the box's center, before reading blocks or creating a
                // mob there.
                if (ticks <= 0
                        || !level.isPositionEntityTicking(guardian.home().orElse(box.getCenter()))) continue;
                // Keeps a known home; otherwise searches the box, which can find nothing.
                BlockPos home = guardian.home().orElseGet(() -> findHome(level, box));
                if (home == null) continue;
                Optional<CompoundTag> snapshot = guardian.snapshot().isPresent()
                        ? guardian.snapshot() : freshSnapshot(level, type, home);
                if (snapshot.isEmpty()) continue;
                // Changes are deferred until after the loop so the attachment is not replaced
                // mid-iteration; downSince is set to now, so a mythic guardian adopted here
                // returns 48000 ticks later.
                updates.add(() -> update(level, site.getKey(), entry.getKey(),
                        g -> new Guardian(g.type(), g.state(), g.victors(), snapshot,
                                Optional.of(home), now, ticks)));
            }
        }
        updates.forEach(Runnable::run);
    }

    /** A spot a body can stand on: solid footing, two clear blocks, dry —
     * searched outward from the site's center. */
    private static @Nullable BlockPos findHome(ServerLevel level, BoundingBox box) {
        // Searches square rings around the center out to distance 8, trying at each ring heights
        // 0, -1, +1, -2, +2 and so on relative to the center, and returns the first standable
        // spot.
        BlockPos center = box.getCenter();
        // The height offsets run up to the box's full height, so the whole box can be reached from
        // the center in either direction.
        int reach = box.maxY() - box.minY();
        for (int distance = 0; distance <= 8; distance++) {
            for (int dy = 0; dy <= reach; dy++) {
                // Offset 0 is tried once; larger offsets are tried below before above.
                for (int dir : dy == 0 ? new int[]{1} : new int[]{-1, 1}) {
                    int y = center.getY() + dir * dy;
                    // Heights outside the box are skipped.
                    if (y < box.minY() || y > box.maxY()) continue;
                    for (int dx = -distance; dx <= distance; dx++) {
                        for (int dz = -distance; dz <= distance; dz++) {
                            // Only cells on the ring's edge are checked; inner cells were checked
                            // at smaller distances.
                            if (Math.max(Math.abs(dx), Math.abs(dz)) != distance) continue;
                            BlockPos foot = new BlockPos(center.getX() + dx, y, center.getZ() + dz);
                            if (standable(level, foot)) return foot;
                        }
                    }
                }
            }
        }
        return null;
    }

    private static boolean standable(ServerLevel level, BlockPos foot) {
        // The block below must have a sturdy top face, and the foot and head blocks must have no
        // collision shape; the foot block must also hold no fluid.
        return level.getBlockState(foot.below()).isFaceSturdy(level, foot.below(), Direction.UP)
                && level.getBlockState(foot).getCollisionShape(level, foot).isEmpty()
                && level.getFluidState(foot).isEmpty()
                && level.getBlockState(foot.above()).getCollisionShape(level, foot.above()).isEmpty();
    }

    /** A snapshot of a newly created guardian of the type standing at home. */
    private static Optional<CompoundTag> freshSnapshot(ServerLevel level, EntityType<?> type,
                                                       BlockPos home) {
        // Returns empty when the type cannot be created or does not make a Mob.
        if (!(type.create(level, EntitySpawnReason.STRUCTURE) instanceof Mob mob)) return Optional.empty();
        // Centered on the home block, so the snapshot records that position.
        mob.snapTo(home.getX() + 0.5, home.getY(), home.getZ() + 0.5);
        mob.setPersistenceRequired();
        // The tag makes the rebuilt mob count as a guardian when it loads later.
        mob.addTag(TAG);
        CompoundTag data = snapshot(level, mob);
        // The mob is never added to the level; it only exists to produce the data.
        mob.discard();
        return Optional.of(data);
    }

    /** Creates or updates the countdown display above a fallen guardian's home. */
    private static void showTimer(ServerLevel level, UUID id, Guardian guardian, long now) {
        // Callers only reach this for guardians whose respawns() is true, so home is present.
        BlockPos home = guardian.home().get();
        Display.TextDisplay timer = timer(level, id, home);
        if (timer == null) {
            // No display was found near home, so a new one is made.
            timer = EntityTypes.TEXT_DISPLAY.create(level, EntitySpawnReason.TRIGGERED);
            if (timer == null) return;
            // Height is capped at 4 blocks: a type 2.9 blocks tall puts the display 3.5 above the
            // home block.
            float height = Math.min(BuiltInRegistries.ENTITY_TYPE.getValue(guardian.type()).getHeight(), 4.0F);
            timer.snapTo(home.getX() + 0.5, home.getY() + height + 0.6, home.getZ() + 0.5);
            timer.setBillboardConstraints(Display.BillboardConstraints.CENTER);
            timer.addTag(TIMER_TAG);
            // The per-guardian tag is how timer() finds this guardian's display.
            timer.addTag(TIMER_TAG + "." + id);
            level.addFreshEntity(timer);
        }
        // Rounds ticks up to whole seconds: 21 ticks gives 2 seconds and 1200 gives 60.
        long seconds = (guardian.remaining(now) + 19) / 20;
        // Minutes and zero-padded seconds: 125 seconds shows "2:05".
        String clock = String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
        timer.setText(Component.translatable("infiniteversus.guardian.respawn_timer",
                guardian.name().copy().withStyle(ChatFormatting.GOLD),
                Component.literal(clock).withStyle(ChatFormatting.WHITE))
                .withStyle(ChatFormatting.GRAY));
    }

    /** The countdown display of a guardian, if one is near its home. */
    public static Display.@Nullable TextDisplay timer(ServerLevel level, UUID id, BlockPos home) {
        String tag = TIMER_TAG + "." + id;
        // Searches the home block grown by 1 horizontally and 6 vertically, which covers displays
        // placed up to 4.6 above home.
        List<Display.TextDisplay> found = level.getEntitiesOfClass(Display.TextDisplay.class,
                new AABB(home).inflate(1, 6, 1), display -> display.entityTags().contains(tag));
        // If several match, the first is used.
        return found.isEmpty() ? null : found.getFirst();
    }

    /** Wakes a fallen guardian where it fell, and files the successor under the
     * site in its place. */
    public static @Nullable Mob respawn(ServerLevel level, String site, UUID old) {
        Sites all = level.getAttachedOrElse(ModAttachments.GUARDED_SITES, Sites.EMPTY);
        Site record = all.sites().get(site);
        Guardian guardian = record == null ? null : record.guardians().get(old);
        // Nothing to do for unknown or non-returning guardians; the caller gets null.
        if (guardian == null || !guardian.respawns()) return null;

        BlockPos home = guardian.home().get();
        Display.TextDisplay timer = timer(level, old, home);
        // The countdown is removed before the guardian returns.
        if (timer != null) timer.discard();

        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(guardian.type());
        // Rebuilds the mob from its snapshot with the LOAD reason; if that fails or does not give
        // a Mob, the record stays as it was and the next check tries again.
        Mob mob = EntityType.create(type, TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(),
                guardian.snapshot().get()), level, EntitySpawnReason.LOAD).orElse(null) instanceof Mob created
                ? created : null;
        if (mob == null) return null;

        // Keeps the rotation stored in the snapshot.
        mob.snapTo(home.getX() + 0.5, home.getY(), home.getZ() + 0.5, mob.getYRot(), mob.getXRot());
        // Full health, as the snapshot may have been taken from a wounded body.
        mob.setHealth(mob.getMaxHealth());
        // The key is attached before the mob is added, so the load event queues it on LEGACY,
        // where completeSnapshot finds the snapshot already present.
        mob.setAttached(ModAttachments.GUARDIAN_OF, site);

        Map<UUID, Guardian> guardians = new HashMap<>(record.guardians());
        // The old UUID is dropped and the new mob is filed alive with the same snapshot, home and
        // timer.
        guardians.remove(old);
        guardians.put(mob.getUUID(), new Guardian(guardian.type(), ALIVE, java.util.List.of(),
                guardian.snapshot(), guardian.home(), 0L, guardian.respawnTicks()));
        Map<String, Site> sites = new HashMap<>(all.sites());
        // Each respawn raises the site's round by one.
        sites.put(site, new Site(record.box(), Map.copyOf(guardians), record.round() + 1));
        level.setAttached(ModAttachments.GUARDED_SITES, new Sites(Map.copyOf(sites)));

        level.addFreshEntity(mob);
        // Particles fill the mob's bounding box, and the sound plays from its position.
        level.sendParticles(ParticleTypes.REVERSE_PORTAL,
                mob.getX(), mob.getY() + mob.getBbHeight() / 2, mob.getZ(),
                60, mob.getBbWidth() / 2, mob.getBbHeight() / 2, mob.getBbWidth() / 2, 0.05);
        level.playSound(null, mob.getX(), mob.getY(), mob.getZ(),
                SoundEvents.RESPAWN_ANCHOR_SET_SPAWN, SoundSource.HOSTILE, 1.5F, 0.8F);
        return mob;
    }

    /**
     * Null when no site has this key.
     */
    public static @Nullable Site site(ServerLevel level, String key) {
        return level.getAttachedOrElse(ModAttachments.GUARDED_SITES, Sites.EMPTY).sites().get(key);
    }

    /** The highest round of any site containing the position. */
    public static int roundAt(ServerLevel level, BlockPos pos) {
        // 0 when no site contains the position.
        int round = 0;
        for (Site site : sitesAt(level, pos)) round = Math.max(round, site.round());
        return round;
    }

    /** Moves the down time of every fallen guardian back by the given ticks,
     * shortening its remaining timer. */
    public static void elapse(ServerLevel level, long ticks) {
        Sites sites = level.getAttachedOrElse(ModAttachments.GUARDED_SITES, Sites.EMPTY);
        Map<String, Site> moved = new HashMap<>();
        for (Map.Entry<String, Site> entry : sites.sites().entrySet()) {
            Map<UUID, Guardian> guardians = new HashMap<>();
            entry.getValue().guardians().forEach((id, guardian) -> guardians.put(id,
                    guardian.alive() ? guardian : guardian.withDownSince(guardian.downSince() - ticks)));
            moved.put(entry.getKey(), entry.getValue().withGuardians(guardians));
        }
        // Rebuilds and replaces the whole attachment.
        level.setAttached(ModAttachments.GUARDED_SITES, new Sites(Map.copyOf(moved)));
    }

    /** The message for a player trying this block, or null when nothing forbids it. */
    public static @Nullable Component refusal(ServerLevel level, ServerPlayer player, BlockPos pos) {
        // A living guardian in any containing site refuses at once; otherwise a KILLED guardian
        // whose victors exclude the player refuses; a GONE guardian never refuses.
        List<Site> sites = sitesAt(level, pos);
        if (sites.isEmpty()) {
            // No site recorded here yet: register the unfiled guardians of the
            // guarded structure at this spot, then look again.
            StructureStart start = level.structureManager()
                    .getStructureWithPieceAt(pos, GUARDED);
            // Files any guardian mobs inside the structure that lack a site key, so a site exists
            // before its first mob reaches the end-of-tick queue.
            if (start.isValid()) {
                for (Mob mob : level.getEntitiesOfClass(Mob.class,
                        AABB.of(start.getBoundingBox()), GuardedSites::isGuardian)) {
                    if (!mob.hasAttached(ModAttachments.GUARDIAN_OF)) {
                        register(level, mob);
                    }
                }
                // Looks again now that those guardians may be filed.
                sites = sitesAt(level, pos);
            }
        }
        // Only used when no containing site has a living guardian; if several match, the last one
        // seen names the message.
        Guardian mourned = null;
        for (Site site : sites) {
            for (Guardian guardian : site.guardians().values()) {
                if (guardian.alive()) {
                    // Distance is only shown when the guardian's entity is loaded.
                    LivingEntity loaded = loadedGuardian(level, site, guardian);
                    if (loaded != null) {
                        // Straight-line distance from the block's center, rounded: 12.4 blocks
                        // shows as 12.
                        int steps = (int) Math.round(Math.sqrt(loaded.distanceToSqr(Vec3.atCenterOf(pos))));
                        return Component.translatable("message.infiniteversus.guarded.alive_at",
                                guardian.name(), steps);
                    }
                    return Component.translatable("message.infiniteversus.guarded.alive",
                            guardian.name());
                }
                // GONE guardians and guardians this player helped defeat do not forbid anything.
                if (guardian.state() == KILLED && !guardian.victors().contains(player.getUUID())) {
                    mourned = guardian;
                }
            }
        }
        return mourned != null
                ? Component.translatable("message.infiniteversus.guarded.victors_only",
                        mourned.name())
                : null;
    }

    /** Living guardians of every site at the position glow, and a particle trail
     * only the player sees leads to each of them. */
    public static void highlight(ServerLevel level, ServerPlayer player, BlockPos from) {
        // Walks every site containing the position, not just the first.
        for (Site site : sitesAt(level, from)) {
            for (Map.Entry<UUID, Guardian> entry : site.guardians().entrySet()) {
                if (!entry.getValue().alive()) continue;
                // Skips records marked alive whose entity is not loaded or not alive.
                if (!(level.getEntity(entry.getKey()) instanceof LivingEntity guardian)
                        || !guardian.isAlive()) continue;
                // Glows for HIGHLIGHT_TICKS with ambient off and effect particles hidden.
                guardian.addEffect(new MobEffectInstance(MobEffects.GLOWING, HIGHLIGHT_TICKS, 0, false, false));
                Vec3 start = Vec3.atCenterOf(from).add(0, 0.6, 0);
                Vec3 end = guardian.position().add(0, guardian.getBbHeight() * 0.6, 0);
                // Two nodes per block, capped.
                int steps = Math.min(MAX_TRAIL_STEPS,
                        (int) Math.ceil(start.distanceTo(end) * 2));
                for (int i = 1; i <= steps; i++) {
                    // Starting at 1 places the first node one step out from the start and the last
                    // exactly at the guardian.
                    Vec3 point = start.lerp(end, i / (double) steps);
                    // Sent to this player alone, so others do not see the trail.
                    level.sendParticles(player, ParticleTypes.END_ROD, true, true,
                            point.x, point.y, point.z, 1, 0, 0, 0, 0);
                }
                // A small burst over the guardian's head marks the trail's end.
                level.sendParticles(player, ParticleTypes.ANGRY_VILLAGER, true, true,
                        end.x, guardian.getY() + guardian.getBbHeight() + 0.5, end.z, 3, 0.3, 0.2, 0.3, 0);
            }
        }
    }

    /**
     * Finds the entity whose record is this very Guardian instance; refusal passes values from the
     * same site map, so the lookup matches.
     */
    private static @Nullable LivingEntity loadedGuardian(ServerLevel level, Site site, Guardian wanted) {
        for (Map.Entry<UUID, Guardian> entry : site.guardians().entrySet()) {
            if (entry.getValue() == wanted
                    && level.getEntity(entry.getKey()) instanceof LivingEntity living && living.isAlive()) {
                return living;
            }
        }
        return null;
    }

    /**
     * Scans every site in the level and keeps those whose box contains the position.
     */
    private static List<Site> sitesAt(ServerLevel level, BlockPos pos) {
        List<Site> result = new ArrayList<>();
        for (Site site : level.getAttachedOrElse(ModAttachments.GUARDED_SITES, Sites.EMPTY).sites().values()) {
            if (site.box().isInside(pos)) result.add(site);
        }
        return result;
    }
}
