/*
 * An entity that stands still with no gravity and belongs to a realm boss. It keeps its kind,
 * remaining hits, active flag and beam target in synched data so clients can render them. The
 * server rechecks the beam target every 10 ticks. Player hits either count down and shatter the
 * totem, or, for unbreakable kinds, relight an inactive one after repeated hits. The nearest
 * living RealmBoss is looked up each time it is needed, and is told about a shatter or a rekindle
 * through onTotemBroken or onTotemRekindled.
 */
package com.calvivex.infiniteversus.entity.realm;

import com.calvivex.infiniteversus.realm.Realm;
import com.calvivex.infiniteversus.realm.RealmBlocks;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

import org.jspecify.annotations.Nullable;

/**
 * A realm boss's totem. It links to the nearest living boss within {@link #LINK_RANGE},
 * can beam at it while active, and reports to it when shattered or rekindled.
 */
public class RealmTotem extends Entity {

    /** Range within which a totem links to a boss. */
    public static final double LINK_RANGE = 72.0;
    /**
     * Number of accepted player hits needed to relight an inactive unbreakable totem. Because
     * rekindle sets hitCooldown to 10, the hits must land at least 10 ticks apart.
     */
    public static final int REKINDLE_HITS = 2;

    /**
     * Each constant's ordinal is what DATA_KIND and the "kind" save key hold, so reordering the
     * constants would change the kind of totems that already exist.
     */
    public enum Kind {
        HOURGLASS(Realm.CHRONOSPHERE, () -> RealmBlocks.of(Realm.CHRONOSPHERE).bloom().asItem(), 3),
        BELLOWS(Realm.FORGE, () -> Items.BLAST_FURNACE, 4),
        FRUIT(Realm.WORLDTREE, () -> Items.ENCHANTED_GOLDEN_APPLE, 2),
        MIRROR(Realm.MIRROR, () -> RealmBlocks.of(Realm.MIRROR).tile().asItem(), 1),
        /**
         * BRAZIER and ROD have 0 hits, so they cannot be shattered and are relit instead. BRAZIER
         * also never beams and shows blue ice while inactive.
         */
        BRAZIER(Realm.HIEMAL, () -> Items.SOUL_CAMPFIRE, 0, false, () -> Items.BLUE_ICE),
        URN(Realm.NECROPOLIS, () -> Items.DECORATED_POT, 1),
        ROD(Realm.TEMPEST, () -> Items.LIGHTNING_ROD.weathering().unaffected(), 0, true,
            () -> Items.LIGHTNING_ROD.weathering().oxidized());

        private final Realm realm;
        /**
         * A Supplier, so the item or block lookup runs only when item() or displayStack() is
         * called, not when the enum is initialised.
         */
        private final Supplier<Item> item;
        private final int hits;
        private final boolean beam;
        private final Supplier<Item> inactiveItem;

        /**
         * Kinds built with this constructor beam, and show the same item whether active or not.
         */
        Kind(Realm realm, Supplier<Item> item, int hits) {
            this(realm, item, hits, true, item);
        }

        Kind(Realm realm, Supplier<Item> item, int hits, boolean beam,
             Supplier<Item> inactiveItem) {
            this.realm = realm;
            this.item = item;
            this.hits = hits;
            this.beam = beam;
            this.inactiveItem = inactiveItem;
        }

        /** Whether an active totem of this kind beams at its linked boss. */
        public boolean beam() {
            return beam;
        }

        public Realm realm() {
            return realm;
        }

        public Item item() {
            return item.get();
        }

        /** Hits needed to shatter the totem; 0 means it cannot be broken and is rekindled instead. */
        public int hits() {
            return hits;
        }
    }

    /**
     * Holds the Kind ordinal, not the enum itself.
     */
    private static final EntityDataAccessor<Integer> DATA_KIND = SynchedEntityData.defineId(RealmTotem.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_HITS = SynchedEntityData.defineId(RealmTotem.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> DATA_ACTIVE = SynchedEntityData.defineId(RealmTotem.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Optional<BlockPos>> DATA_BEAM_TARGET =
        SynchedEntityData.defineId(RealmTotem.class, EntityDataSerializers.OPTIONAL_BLOCK_POS);

    /**
     * Starts at a random value below 100000 and goes up by one each tick. It is not synched, so
     * client and server each pick their own start.
     */
    public int time;
    /**
     * Shared by hurtServer and rekindle. Any accepted hit sets it to 10, and hits that arrive
     * while it is above zero are refused.
     */
    private int hitCooldown;
    /**
     * Not written to the save, so partial rekindle progress is lost on reload.
     */
    private int rekindleHits;
    /** Ticks during which rekindling attempts only fizzle. */
    private int restTicks;

    public RealmTotem(EntityType<? extends RealmTotem> type, Level level) {
        super(type, level);
        this.blocksBuilding = true;
        this.time = this.random.nextInt(100000);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_KIND, 0);
        // The default matches DATA_KIND 0, which is HOURGLASS, so the count starts at 3.
        builder.define(DATA_HITS, Kind.HOURGLASS.hits());
        builder.define(DATA_ACTIVE, true);
        builder.define(DATA_BEAM_TARGET, Optional.empty());
    }

    public Kind kind() {
        Kind[] kinds = RealmTotem.Kind.values();
        // Clamping keeps bad stored values from throwing. For example, 9 maps to the last
        // constant, ROD, and -1 maps to HOURGLASS.
        return kinds[Mth.clamp(this.entityData.get(DATA_KIND), 0, kinds.length - 1)];
    }

    public void setKind(Kind kind) {
        this.entityData.set(DATA_KIND, kind.ordinal());
        // Also resets the remaining hits to the kind's full count, so calling this on a damaged
        // totem heals it.
        this.entityData.set(DATA_HITS, kind.hits());
    }

    public int hits() {
        return this.entityData.get(DATA_HITS);
    }

    public boolean isActive() {
        return this.entityData.get(DATA_ACTIVE);
    }

    public void setActive(boolean active) {
        this.entityData.set(DATA_ACTIVE, active);
    }

    /** Keeps rekindling from working for at least the given number of ticks. */
    public void rest(int ticks) {
        // Using max means a shorter rest never cuts an existing one. Calling rest(40) while 100
        // ticks remain keeps 100.
        this.restTicks = Math.max(this.restTicks, ticks);
    }

    public boolean resting() {
        return this.restTicks > 0;
    }

    public int color() {
        return this.kind().realm().color();
    }

    /** The totem's display stack: its item while active, its inactive item otherwise. */
    public ItemStack displayStack() {
        // For kinds built with the three-argument constructor, inactiveItem is the same supplier
        // as item.
        return new ItemStack(this.isActive() ? this.kind().item() : this.kind().inactiveItem.get());
    }

    /** Block position the totem's beam points at, or null if it has none. */
    public @Nullable BlockPos getBeamTarget() {
        return this.entityData.get(DATA_BEAM_TARGET).orElse(null);
    }

    /**
     * The box search covers a cube 144 blocks wide. The squared-distance check then keeps only
     * bosses closer than 72 blocks (5184 squared), so corner hits and a boss at exactly 72 are
     * dropped. On a tie, the first boss found wins.
     */
    public @Nullable RealmBoss linkedBoss(ServerLevel level) {
        @Nullable RealmBoss best = null;
        double bestDist = LINK_RANGE * LINK_RANGE;
        for (RealmBoss boss : level.getEntitiesOfClass(RealmBoss.class,
            new AABB(this.position(), this.position()).inflate(LINK_RANGE), LivingEntity::isAlive)) {
            double dist = boss.distanceToSqr(this);
            if (dist < bestDist) {
                bestDist = dist;
                best = boss;
            }
        }
        return best;
    }

    @Override
    public void tick() {
        this.time++;
        super.tick();
        if (this.hitCooldown > 0) {
            this.hitCooldown--;
        }
        if (this.restTicks > 0) {
            this.restTicks--;
        }
        // Server only, once every 10 ticks. Writing only when the value changes avoids marking the
        // synched data dirty on every check.
        if (this.level() instanceof ServerLevel serverLevel && this.tickCount % 10 == 0) {
            @Nullable RealmBoss boss = this.isActive() && this.kind().beam() ? this.linkedBoss(serverLevel) : null;
            // Aims at 60% of the boss's height. A boss 3 tall standing at y 64 gives y 65.8, which
            // is block 65. A dormant boss, or none in range, clears the beam.
            @Nullable BlockPos target = boss == null || boss.isDormant() ? null
                : BlockPos.containing(boss.getX(), boss.getY() + boss.getBbHeight() * 0.6, boss.getZ());
            if (!Optional.ofNullable(target).equals(this.entityData.get(DATA_BEAM_TARGET))) {
                this.entityData.set(DATA_BEAM_TARGET, Optional.ofNullable(target));
            }
        }
        // Particles are client-side only. A rod sparks on about half of its ticks, and a brazier
        // flames on about a third.
        if (this.level().isClientSide() && this.kind() == Kind.ROD && this.isActive() && this.random.nextInt(2) == 0) {
            this.level().addParticle(ParticleTypes.ELECTRIC_SPARK,
                this.getX() + (this.random.nextDouble() - 0.5) * 0.6, this.getY() + 0.4 + this.random.nextDouble() * 0.8,
                this.getZ() + (this.random.nextDouble() - 0.5) * 0.6, 0.0, 0.05, 0.0);
        }
        if (this.level().isClientSide() && this.kind() == Kind.BRAZIER && this.isActive() && this.random.nextInt(3) == 0) {
            this.level().addParticle(ParticleTypes.SOUL_FIRE_FLAME,
                this.getX() + (this.random.nextDouble() - 0.5) * 0.5, this.getY() + 0.9,
                this.getZ() + (this.random.nextDouble() - 0.5) * 0.5, 0.0, 0.03, 0.0);
        }
    }

    @Override
    public boolean isPickable() {
        return true;
    }

    @Override
    public boolean hurtClient(DamageSource source) {
        // Mirrors the server's player-hit rules: breakable kinds always react, while unbreakable
        // kinds react only while inactive. Forced damage from non-players is not mirrored here.
        return !this.isInvulnerableToBase(source) && source.getEntity() instanceof Player
            && (this.kind().hits() > 0 || !this.isActive());
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (this.isInvulnerableToBase(source) || this.isRemoved()) {
            return false;
        }
        // For unbreakable kinds, only player hits on an inactive totem do anything, and they go to
        // rekindle. Every other hit is refused.
        if (this.kind().hits() <= 0) {
            // Unbreakable kinds: player hits on an inactive totem try to rekindle it.
            return !this.isActive() && source.getEntity() instanceof Player
                && this.rekindle(level);
        }
        // Damage tagged as bypassing invulnerability needs no player, ignores the cooldown, and
        // shatters the totem outright.
        boolean forced = source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
        if (!(source.getEntity() instanceof Player) && !forced) {
            return false;
        }
        if (this.hitCooldown > 0 && !forced) {
            return false;
        }
        this.hitCooldown = 10;
        // For example, HOURGLASS starts at 3: the hits leave 2, then 1, then 0, and the last one
        // shatters it. The hit sound's pitch, 0.6 + 0.2 × left, falls from 1.0 to 0.8.
        int left = forced ? 0 : this.hits() - 1;
        this.entityData.set(DATA_HITS, Math.max(0, left));
        if (left <= 0) {
            this.shatter(level);
        } else {
            level.sendParticles(new DustParticleOptions(this.color() & 0xFFFFFF, 1.5F),
                this.getX(), this.getY() + 0.8, this.getZ(), 20, 0.4, 0.4, 0.4, 0.05);
            level.playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.AMETHYST_BLOCK_HIT,
                SoundSource.HOSTILE, 2.0F, 0.6F + 0.2F * left);
        }
        return true;
    }

    /**
     * Counts a hit towards relighting an inactive totem; after {@link #REKINDLE_HITS} hits it
     * becomes active again and notifies the linked boss. While resting, hits only fizzle.
     */
    private boolean rekindle(ServerLevel level) {
        // Even a fizzled attempt uses up the cooldown and returns true, so the hit still
        // registers.
        if (this.hitCooldown > 0) {
            return false;
        }
        this.hitCooldown = 10;
        boolean rod = this.kind() == Kind.ROD;
        // While resting, the hit only smokes and does not add to rekindleHits.
        if (this.restTicks > 0) {
            level.sendParticles(ParticleTypes.SMOKE, this.getX(), this.getY() + 0.8, this.getZ(), 8, 0.2, 0.3, 0.2, 0.02);
            level.playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.FIRE_EXTINGUISH, SoundSource.HOSTILE, 1.0F, 1.6F);
            return true;
        }
        level.sendParticles(rod ? ParticleTypes.ELECTRIC_SPARK : ParticleTypes.SOUL_FIRE_FLAME,
            this.getX(), this.getY() + 0.8, this.getZ(), 10, 0.3, 0.3, 0.3, 0.05);
        // Pre-increment: with REKINDLE_HITS at 2, the first hit makes 1 and plays a hit sound, and
        // the second makes 2 and relights the totem.
        if (++this.rekindleHits < REKINDLE_HITS) {
            level.playSound(null, this.getX(), this.getY(), this.getZ(),
                rod ? SoundEvents.COPPER_HIT : SoundEvents.FLINTANDSTEEL_USE,
                SoundSource.HOSTILE, 2.0F, 0.8F);
            return true;
        }
        this.rekindleHits = 0;
        this.setActive(true);
        level.sendParticles(rod ? ParticleTypes.ELECTRIC_SPARK : ParticleTypes.SOUL_FIRE_FLAME,
            this.getX(), this.getY() + 0.8, this.getZ(), 40, 0.4, 0.6, 0.4, 0.08);
        level.playSound(null, this.getX(), this.getY(), this.getZ(),
            rod ? SoundEvents.BEACON_POWER_SELECT : SoundEvents.SOUL_ESCAPE.value(), SoundSource.HOSTILE, 3.0F, rod ? 1.6F : 1.0F);
        // The boss is notified only after the totem is active again.
        RealmBoss boss = this.linkedBoss(level);
        if (boss != null) {
            boss.onTotemRekindled(level, this);
        }
        return true;
    }

    /** Destroys the totem and notifies the linked boss, if any. */
    public void shatter(ServerLevel level) {
        level.sendParticles(new DustParticleOptions(this.color() & 0xFFFFFF, 2.0F),
            this.getX(), this.getY() + 0.8, this.getZ(), 60, 0.8, 0.8, 0.8, 0.1);
        level.sendParticles(ParticleTypes.END_ROD, this.getX(), this.getY() + 0.8, this.getZ(), 30, 0.3, 0.3, 0.3, 0.25);
        level.sendParticles(ParticleTypes.EXPLOSION, this.getX(), this.getY() + 0.8, this.getZ(), 2, 0.3, 0.3, 0.3, 0.0);
        level.playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.GLASS_BREAK, SoundSource.HOSTILE, 3.0F, 0.6F);
        // The boss is looked up before discard, and then notified with the totem already removed.
        RealmBoss boss = this.linkedBoss(level);
        this.discard();
        if (boss != null) {
            boss.onTotemBroken(level, this);
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        // Saves the raw stored int, so an out-of-range value survives the save and is clamped only
        // when kind() reads it.
        output.putInt("kind", this.entityData.get(DATA_KIND));
        output.putInt("hits", this.hits());
        output.putBoolean("active", this.isActive());
        output.putInt("rest", this.restTicks);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        // DATA_KIND must be set first, so that kind() on the next line supplies the loaded kind's
        // full hits as the default.
        this.entityData.set(DATA_KIND, input.getIntOr("kind", 0));
        this.entityData.set(DATA_HITS, input.getIntOr("hits", this.kind().hits()));
        this.setActive(input.getBooleanOr("active", true));
        this.restTicks = input.getIntOr("rest", 0);
    }

    @Override
    protected double getDefaultGravity() {
        // With no gravity, the totem stays wherever it is placed.
        return 0.0;
    }

    @Override
    protected Entity.MovementEmission getMovementEmission() {
        return Entity.MovementEmission.NONE;
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // A totem with a beam target renders even beyond the usual distance, which keeps its beam
        // visible from farther away.
        return super.shouldRenderAtSqrDistance(distance) || this.getBeamTarget() != null;
    }

    @Override
    public ItemStack getPickResult() {
        // The pick result matches the display stack, so picking an inactive brazier gives blue
        // ice.
        return this.displayStack();
    }

}
