/*
 * Runs a three-phase boss mob. Synced attack, phase and dormant values drive client animation and
 * particles, while the server AI step advances the current attack, a queue of delayed jobs, a
 * dash, a black hole, crystal counting, healing and the boss bar. A FightGoal moves the boss,
 * walking in phase one and circling above the target later, and when its cooldown runs out it
 * picks a random eligible Attack; that attack telegraphs until its windup tick, executes once and
 * keeps the boss busy until its duration ends. Incoming damage goes through hurtServer, which
 * wakes a dormant boss, refuses immune sources and transitions, and scales the rest by the nearby
 * soul crystals; actuallyHurt then clamps health at each phase threshold and starts the roar that
 * opens the next phase. Death clears the job queue and any black hole, removes his minions and
 * plays a 100-tick collapse before removal.
 */
package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.arena.ArenaManager;
import com.calvivex.infiniteversus.fighter.Rarity;
import com.calvivex.infiniteversus.infinity.InfinityDimension;
import com.calvivex.infiniteversus.infinity.InfinitySanctum;
import com.calvivex.infiniteversus.registry.ModAttachments;
import com.calvivex.infiniteversus.registry.ModEntities;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.IntConsumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Infinitus: the boss. Three health-gated phases (at two thirds and one third);
 * from phase two on he leaves the ground and circles above his target.
 * Nearby soul crystals shield him from damage and heal him over time.
 */
public class Infinitus extends VersusMonster {
    /**
     * Base max health; the phase thresholds in actuallyHurt are two thirds and one third of the
     * live max, about 666.7 and 333.3 at this value.
     */
    public static final float MAX_HEALTH = 1000F;
    public static final double SCALE = 1.75;
    /**
     * Ticks of the collapse in tickDeath before the entity removes itself.
     */
    public static final int DEATH_TICKS = 100;
    /**
     * Immunity window set by awaken and startTransition; hurtServer refuses all damage that
     * doesn't bypass invulnerability while it counts down.
     */
    public static final int TRANSITION_TICKS = 60;
    /** Player within this of a dormant boss rouses it. */
    public static final double AWAKEN_RANGE = 24;
    /** Fraction of incoming damage that each intact soul crystal deflects. */
    public static final float SHIELD_PER_CRYSTAL = 0.06F;
    /** Passive heal per second, per intact crystal. */
    public static final float HEAL_PER_CRYSTAL = 0.15F;
    /**
     * Radius for the boss bar and the phase titles, compared squared against each player's
     * distance, so the test is a sphere.
     */
    private static final double BOSS_BAR_RANGE = 96;
    /**
     * Half-width of the box searched for soul crystals; inflating the bounding box makes the area
     * a cube, not a sphere.
     */
    private static final double CRYSTAL_RANGE = 72;
    /** Ticks between melee swings. */
    private static final int MELEE_COOLDOWN = 24;

    /**
     * Each constant holds its pick rules and timing. NONE and ROAR use phase 9, above any phase
     * the boss reaches, so chooseAttack never picks them; ROAR is started only by awaken and
     * startTransition.
     */
    public enum Attack {
        NONE(9, 0, 0, 0.0),
        /**
         * E.g. SCYTHE telegraphs on attack ticks 1 to 13, fires on tick 14 and keeps the boss busy
         * until tick 28.
         */
        SCYTHE(1, 14, 28, 8.0),
        ROYAL_BLADES(1, 12, 26, 40.0),
        STAR_BREATH(1, 16, 34, 16.0),
        PHOENIX_FEATHERS(1, 10, 24, 32.0),
        FENRIR_DASH(2, 18, 36, 28.0),
        VENOM_RAIN(2, 14, 30, 32.0),
        HOLY_PILLARS(2, 12, 46, 32.0),
        FAIRY_CHARM(2, 16, 28, 22.0),
        ECHOES(2, 20, 36, 48.0),
        BLACK_HOLE(3, 20, 104, 48.0),
        STAR_STORM(3, 16, 60, 40.0),
        HYDRA_HEADS(3, 8, 40, 32.0),
        SONIC_SCREAM(3, 28, 40, 22.0),
        ROAR(9, 12, 60, 0.0);

        /** Lowest boss phase that may pick this attack. */
        public final int phase;
        /** Tick at which the attack fires. */
        public final int windup;
        /** Total ticks the attack occupies. */
        public final int duration;
        /** Maximum distance to the target for the attack to be chosen. */
        public final double range;

        Attack(int phase, int windup, int duration, double range) {
            this.phase = phase;
            this.windup = windup;
            this.duration = duration;
            this.range = range;
        }

        /**
         * Maps a synced ordinal back to a constant; any value outside the table, negative or too
         * large, reads as NONE.
         */
        public static Attack byOrdinal(int ordinal) {
            Attack[] values = values();
            return ordinal >= 0 && ordinal < values.length ? values[ordinal] : NONE;
        }
    }

    /**
     * Current attack ordinal, synced so the client can restart its animation counter and report
     * the ability id.
     */
    private static final EntityDataAccessor<Integer> DATA_ATTACK =
        SynchedEntityData.defineId(Infinitus.class, EntityDataSerializers.INT);
    /**
     * Current phase 1 to 3; written only by startTransition and readAdditionalSaveData.
     */
    private static final EntityDataAccessor<Integer> DATA_PHASE =
        SynchedEntityData.defineId(Infinitus.class, EntityDataSerializers.INT);
    /**
     * Dormant flag, synced so the client switches to the idle particle drizzle.
     */
    private static final EntityDataAccessor<Boolean> DATA_DORMANT =
        SynchedEntityData.defineId(Infinitus.class, EntityDataSerializers.BOOLEAN);

    /**
     * Boss bar with an id drawn from the entity's random; updateBossBar adds and removes its
     * viewers each AI step.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(
        Mth.createInsecureUUID(random), Component.empty(),
        BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.NOTCHED_6);

    /**
     * Pending jobs run by tickDelayed; attack beats are queued here through later() and repeat(),
     * and die() clears the list.
     */
    private final List<Delayed> delayed = new ArrayList<>();
    /**
     * UUIDs already struck by the current dash; cleared when a new dash starts.
     */
    private final Set<UUID> dashHit = new HashSet<>();
    /**
     * Ticks since the current attack started, compared against windup and duration in tickAttack.
     */
    private int attackTicks;
    /**
     * Fight ticks until the next attack pick; it counts down only in fightTick while the boss is
     * free, so the first pick comes about 40 ticks after he starts fighting.
     */
    private int cooldown = 40;
    /**
     * Counts down on each free fight tick and is reset to MELEE_COOLDOWN after a swing.
     */
    private int meleeCooldown;
    /**
     * Remaining ticks of phase-change immunity; above zero he takes no ordinary damage and neither
     * moves nor picks attacks on his own.
     */
    private int transitionTicks;
    /**
     * Cached soul crystal count, refreshed every 10 ticks and whenever a crystal shatters;
     * hurtServer and the heal both read this cached value.
     */
    private int crystals;
    /**
     * AI steps in a row without a target; more than 200 adds a flat 2 health to the periodic heal.
     */
    private int idleTicks;
    /**
     * Orbit angle in radians for the circling flight of phases 2 and 3 in move().
     */
    private float orbit;
    /** Prevents the same attack from being picked twice in a row. */
    private Attack lastAttack = Attack.NONE;
    // Fenrir's dash is a timed motion; each victim is hit at most once per dash.
    private int dashTicks;
    /**
     * Unit vector of the current dash, fixed when the dash starts.
     */
    private Vec3 dashDirection = Vec3.ZERO;
    /**
     * Centre of the active black hole, or null when there is none; a new cast replaces the old
     * one.
     */
    private @Nullable Vec3 blackHole;
    /**
     * Countdown to detonation, set to 80 when the hole forms.
     */
    private int blackHoleTicks;
    /** Client-side ticks since the current attack started, for animation. */
    private int clientAttackTicks;

    /**
     * Sets the large experience reward and the bar options; barName() can run here because the
     * synced phase is already defined at its default of 1.
     */
    public Infinitus(EntityType<? extends Infinitus> type, Level level) {
        super(type, level);
        this.xpReward = 3000;
        this.bossEvent.setDarkenScreen(true).setPlayBossMusic(true).setCreateWorldFog(true);
        this.bossEvent.setName(barName());
    }

    /**
     * Attribute defaults layered on the generic monster set; MAX_HEALTH matches the constant, so
     * getMaxHealth starts at 1000.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return createMonsterAttributes()
            .add(Attributes.MAX_HEALTH, MAX_HEALTH)
            .add(Attributes.MOVEMENT_SPEED, 0.30)
            .add(Attributes.FLYING_SPEED, 0.6)
            .add(Attributes.ATTACK_DAMAGE, 16)
            .add(Attributes.ARMOR, 12)
            .add(Attributes.ARMOR_TOUGHNESS, 6)
            .add(Attributes.KNOCKBACK_RESISTANCE, 1)
            .add(Attributes.FOLLOW_RANGE, 64)
            .add(Attributes.SCALE, SCALE);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Starting states: no attack, phase 1, awake.
        builder.define(DATA_ATTACK, Attack.NONE.ordinal());
        builder.define(DATA_PHASE, 1);
        builder.define(DATA_DORMANT, false);
    }

    @Override
    protected void registerAbilityGoals() {
        this.goalSelector.addGoal(1, new FightGoal());
        // Targets players within 48 blocks (squared 2304); the false argument drops the
        // line-of-sight requirement.
        this.targetSelector.addGoal(0, new NearestAttackableTargetGoal<Player>(this, Player.class, false,
            (player, level) -> player.distanceToSqr(this) < 48.0 * 48.0));
    }

    @Override
    protected boolean usesMeleeAttack() { return false; }

    @Override
    protected boolean hovers() { return true; }

    // ------------------------------------------------------------------
    // Synced state
    // ------------------------------------------------------------------

    public int phase() { return entityData.get(DATA_PHASE); }

    public Attack attack() {
        return Attack.byOrdinal(entityData.get(DATA_ATTACK));
    }

    public boolean isDormant() { return entityData.get(DATA_DORMANT); }

    /**
     * Keeps the synced flag and the no-AI flag together; readAdditionalSaveData goes through here
     * so both are restored on load.
     */
    public void setDormant(boolean dormant) {
        entityData.set(DATA_DORMANT, dormant);
        this.setNoAi(dormant);
    }

    public boolean inTransition() { return transitionTicks > 0; }

    public int crystalCount() { return crystals; }

    /**
     * Recounts now instead of waiting for the 10-tick refresh, and returns the new count.
     */
    public int refreshCrystals(ServerLevel level) {
        this.crystals = countCrystals(level);
        return crystals;
    }

    /** Ends the current phase transition immediately. */
    public void finishTransition() { this.transitionTicks = 0; }

    /**
     * True only in the arena dimension, where the boss bar is hidden, damage is scaled down and no
     * experience is granted.
     */
    public boolean inArena() {
        return level().dimension() == ArenaManager.ARENA_LEVEL;
    }

    /**
     * Finds the closest living boss within a cube of half-width range around pos, or null if there
     * is none; on a distance tie the first one found is kept.
     */
    public static @Nullable Infinitus nearest(ServerLevel level, Vec3 pos, double range) {
        List<Infinitus> bosses = level.getEntitiesOfClass(Infinitus.class,
            new AABB(pos, pos).inflate(range), LivingEntity::isAlive);
        Infinitus best = null;
        for (Infinitus boss : bosses) {
            if (best == null || boss.distanceToSqr(pos) < best.distanceToSqr(pos)) {
                best = boss;
            }
        }
        return best;
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // Restarts the client animation counter whenever the synced attack changes.
        if (DATA_ATTACK.equals(key)) {
            this.clientAttackTicks = 0;
        }
    }

    @Override
    public float getAbilityAnimation(float partialTick) {
        Attack attack = attack();
        if (attack == Attack.NONE || attack.duration <= 0) {
            return 0;
        }
        return Math.max(0, 1 - (clientAttackTicks + partialTick) / attack.duration);
    }

    @Override
    public int getAbilityId() {
        // The ability id is the synced attack's ordinal, so an idle boss reports 0, NONE.
        return attack().ordinal();
    }

    // ------------------------------------------------------------------
    // Ticking
    // ------------------------------------------------------------------

    @Override
    public void tick() {
        super.tick();
        // The client only animates; the server side checks every 10 ticks whether a dormant boss
        // should wake.
        if (level().isClientSide()) {
            clientAttackTicks++;
            ambientParticles();
            return;
        }
        // Waking by proximity is skipped for bosses carrying the debug gallery attachment, and
        // creative or spectator players inside AWAKEN_RANGE are ignored.
        if (isDormant()
                && level() instanceof ServerLevel level
                && tickCount % 10 == 0
                && !hasAttached(ModAttachments.DEBUG_GALLERY)) {
            Player near = level.getNearestPlayer(getX(), getY(), getZ(), AWAKEN_RANGE,
                entity -> entity instanceof Player p && !p.isCreative() && !p.isSpectator());
            if (near != null) {
                awaken(level);
            }
        }
    }

    /**
     * A dormant boss gets a sparse portal drizzle on about one tick in four; an awake one gets a
     * particle circling at radius 1.2, advancing 0.35 radians per tick, plus rainbow dust on about
     * half the ticks in phase 3.
     */
    private void ambientParticles() {
        Level level = level();
        if (isDormant()) {
            if (random.nextInt(4) == 0) {
                level.addParticle(ParticleTypes.PORTAL,
                    getRandomX(1), getY() + random.nextDouble() * getBbHeight(), getRandomZ(1),
                    0, 0.05, 0);
            }
            return;
        }
        double angle = tickCount * 0.35;
        level.addParticle(ParticleTypes.REVERSE_PORTAL,
            getX() + Math.cos(angle) * 1.2, getY() + 0.4, getZ() + Math.sin(angle) * 1.2,
            0, 0.02, 0);
        if (phase() >= 3 && random.nextInt(2) == 0) {
            level.addParticle(new DustParticleOptions(Rarity.rainbow(random.nextFloat()), 1.4f),
                getRandomX(1.4), getY() + random.nextDouble() * getBbHeight(), getRandomZ(1.4),
                0, 0, 0);
        }
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        // Order matters: the current attack advances first, so an attack that fires on this tick
        // has its new zero-delay jobs, dash or black hole processed by the calls below in the same
        // step.
        super.customServerAiStep(level);
        if (transitionTicks > 0) {
            transitionTicks--;
        }
        if (attack() != Attack.NONE) {
            tickAttack(level);
        }
        tickDelayed();
        tickDash(level);
        tickBlackHole(level);
        // Recounting every 10 ticks means hurtServer may use a count up to 10 ticks old unless
        // refreshCrystals runs in between.
        if (tickCount % 10 == 0) {
            crystals = countCrystals(level);
        }
        // Once a second, e.g. 4 crystals heal 4 × 0.15 = 0.6, or 2.6 after more than 200 steps
        // with no target.
        if (tickCount % 20 == 0 && isAlive()) {
            // Intact crystals slowly reknit the body; standing idle earns more.
            float regen = crystals * HEAL_PER_CRYSTAL + (idleTicks > 200 ? 2F : 0F);
            if (regen > 0) {
                heal(regen);
            }
        }
        idleTicks = getTarget() == null ? idleTicks + 1 : 0;
        updateBossBar(level);
    }

    /**
     * Counts every living SoulCrystal in the box; the crystals are not filtered by which boss they
     * belong to.
     */
    private int countCrystals(ServerLevel level) {
        return level.getEntitiesOfClass(SoulCrystal.class,
            getBoundingBox().inflate(CRYSTAL_RANGE), Entity::isAlive).size();
    }

    /** Feedback when one of his soul crystals breaks. */
    public void onCrystalShattered(ServerLevel level) {
        // Recounts at once, so the lost shield applies to the very next hit instead of after the
        // next 10-tick refresh.
        refreshCrystals(level);
        playSoundAt(level, SoundEvents.WITHER_HURT, 2.0f, 0.6f);
        level.sendParticles(ParticleTypes.SOUL, getX(), getY() + getBbHeight() * 0.6, getZ(),
            25, 1.0, 1.2, 1.0, 0.05);
    }

    /**
     * Keeps the bar's progress and viewers current each AI step; players inside BOSS_BAR_RANGE are
     * added and those outside removed, so walking away drops the bar.
     */
    private void updateBossBar(ServerLevel level) {
        if (isDormant() || inArena() || isCompanion()) {
            // No bar while dormant, in the arena, or as a companion.
            bossEvent.removeAllPlayers();
            return;
        }
        bossEvent.setProgress(getHealth() / getMaxHealth());
        // In phase 3 the colour steps through RAINBOW every 6 ticks, e.g. tickCount 42 gives index
        // 7 % 6 = 1, YELLOW.
        if (phase() >= 3 && tickCount % 6 == 0) {
            bossEvent.setColor(RAINBOW[(tickCount / 6) % RAINBOW.length]);
        }
        for (ServerPlayer player : level.players()) {
            if (player.distanceToSqr(this) < BOSS_BAR_RANGE * BOSS_BAR_RANGE) {
                bossEvent.addPlayer(player);
            } else {
                bossEvent.removePlayer(player);
            }
        }
    }

    /**
     * Colour cycle for phase 3, indexed by tickCount / 6.
     */
    private static final BossEvent.BossBarColor[] RAINBOW = {
        BossEvent.BossBarColor.RED, BossEvent.BossBarColor.YELLOW, BossEvent.BossBarColor.GREEN,
        BossEvent.BossBarColor.BLUE, BossEvent.BossBarColor.PURPLE, BossEvent.BossBarColor.PINK };

    /**
     * The bar title joins the entity type's name with the phase's translated label; Math.max keeps
     * the key at phase 1 or higher.
     */
    private Component barName() {
        return Component.translatable("infiniteversus.boss.bar", getType().getDescription(),
            Component.translatable("infiniteversus.boss.phase." + Math.max(1, phase())));
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Clears every viewer before removal so no client keeps a stale bar.
        bossEvent.removeAllPlayers();
        super.remove(reason);
    }

    /** A player who stops tracking the boss loses its bar. */
    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        bossEvent.removePlayer(player);
    }

    // ------------------------------------------------------------------
    // Phases & entrance
    // ------------------------------------------------------------------

    /** Dormant -> awaken: roar, title and sound. */
    public void awaken(ServerLevel level) {
        // Only a dormant boss can wake; later calls return here, so repeated hits or proximity
        // checks don't replay the entrance.
        if (!isDormant()) {
            return;
        }
        setDormant(false);
        // The entrance roar gets the same damage immunity as a phase change.
        transitionTicks = TRANSITION_TICKS;
        // In phase 1 the roar's shockwave deals no damage and only pushes.
        startAttack(level, Attack.ROAR);
        showTitle(level,
            Component.literal("INFINITUS").withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD),
            Component.translatable("infiniteversus.boss.subtitle").withStyle(ChatFormatting.AQUA));
        level.playSound(null, getX(), getY(), getZ(), SoundEvents.WITHER_SPAWN,
            SoundSource.HOSTILE, 4.0f, 0.8f);
    }

    private void startTransition(ServerLevel level, int next) {
        // The phase is written before the roar starts, so its shockwave, fired at the roar's
        // windup, already uses the new phase and deals damage.
        entityData.set(DATA_PHASE, next);
        transitionTicks = TRANSITION_TICKS;
        // Cancels any dash in progress so he doesn't keep charging through the roar.
        dashTicks = 0;
        startAttack(level, Attack.ROAR);
        bossEvent.setName(barName());
        if (next == 2) {
            // Phase 2 lifts off: gravity goes off and an upward kick starts the flight that move()
            // keeps up.
            setNoGravity(true);
            setDeltaMovement(0, 0.6, 0);
            bossEvent.setColor(BossEvent.BossBarColor.RED);
            summonEchoes(level, 2);
        } else if (next == 3) {
            // Phase 3 sets empowered, which speeds the orbit in move(), and multiplies the current
            // base speed by 1.3, e.g. 0.30 to 0.39.
            setEmpowered(true);
            AttributeInstance speed = getAttribute(Attributes.MOVEMENT_SPEED);
            if (speed != null) {
                speed.setBaseValue(speed.getBaseValue() * 1.3);
            }
        }
        showTitle(level,
            Component.translatable("infiniteversus.boss.phase_title", next)
                .withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD),
            Component.translatable("infiniteversus.boss.phase." + next)
                .withStyle(next == 3 ? ChatFormatting.RED : ChatFormatting.GOLD));
        level.playSound(null, getX(), getY(), getZ(), SoundEvents.ENDER_DRAGON_GROWL,
            SoundSource.HOSTILE, 5.0f, 0.7f);
    }

    /**
     * Titles fade in over 10 ticks, stay 60 and fade out over 20, and go only to players within
     * BOSS_BAR_RANGE.
     */
    private void showTitle(ServerLevel level, Component title, Component subtitle) {
        for (ServerPlayer player : level.players()) {
            if (player.distanceToSqr(this) < BOSS_BAR_RANGE * BOSS_BAR_RANGE) {
                player.connection.send(new ClientboundSetTitlesAnimationPacket(10, 60, 20));
                player.connection.send(new ClientboundSetTitleTextPacket(title));
                player.connection.send(new ClientboundSetSubtitleTextPacket(subtitle));
            }
        }
    }

    // ------------------------------------------------------------------
    // Damage gating
    // ------------------------------------------------------------------

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Checks run in order: damage that bypasses invulnerability goes straight through,
        // unscaled even while dormant or transitioning; then come dormancy, immunities, the
        // transition and finally crystal shielding.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return super.hurtServer(level, source, amount);
        }
        // A dormant boss takes no damage; a hit from a non-creative player wakes it instead.
        if (isDormant()) {
            if (source.getEntity() instanceof Player player && !player.isCreative()) {
                awaken(level);
            }
            return false;
        }
        if (isImmuneTo(source)) {
            return false;
        }
        // During a transition every other hit is refused; only player hits get the block sound and
        // sparks.
        if (transitionTicks > 0) {
            if (source.getEntity() instanceof Player) {
                level.sendParticles(ParticleTypes.ENCHANTED_HIT,
                    getX(), getY() + getBbHeight() * 0.6, getZ(), 12, 0.8, 1.0, 0.8, 0.2);
                playSoundAt(level, SoundEvents.SHIELD_BLOCK.value(), 1.5f, 0.6f);
            }
            return false;
        }

        // Each intact soul crystal shields part of the damage; with none left
        // the damage is unreduced.
        float scaled = crystals > 0 ? amount * (1F - SHIELD_PER_CRYSTAL * crystals) : amount;
        // One spark per intact crystal, shown only for player hits.
        if (crystals > 0 && source.getEntity() instanceof Player) {
            level.sendParticles(ParticleTypes.END_ROD,
                getX(), getY() + getBbHeight() * 0.6, getZ(), crystals, 0.9, 1.1, 0.9, 0.05);
        }
        // The scaled amount then goes through the normal hurt handling, including actuallyHurt's
        // phase clamp; e.g. 3 crystals turn a 20-point hit into 20 × (1 - 0.18) = 16.4.
        return super.hurtServer(level, source, scaled);
    }

    /** Immune to fire, falling, walls, cramming, drowning, himself and his own minions. */
    private boolean isImmuneTo(DamageSource source) {
        // The minion check is one level deep: only a monster whose direct summoner is this boss
        // counts, unlike summonedByMe's chain.
        return source.is(DamageTypeTags.IS_FIRE)
            || source.is(DamageTypeTags.IS_FALL)
            || source.is(DamageTypes.IN_WALL)
            || source.is(DamageTypes.CRAMMING)
            || source.is(DamageTypes.DROWN)
            || source.getEntity() == this
            || (source.getEntity() instanceof VersusMonster monster
                && monster.getSummoner() == this);
    }

    @Override
    protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        // After the damage lands, health that has dropped below a threshold is raised back to it
        // and the next phase starts, so one large hit can't skip a phase.
        super.actuallyHurt(level, source, amount);
        float health = getHealth();
        // A lethal hit returns here, so dying never starts a transition.
        if (health <= 0) {
            return;
        }
        float max = getMaxHealth();
        // E.g. at 1000 max health in phase 1, a hit leaving 500 sets health to 666.7 and starts
        // phase 2; hurtServer then blocks damage during that transition, so phase 3 can't follow
        // straight after.
        if (phase() == 1 && health < max * 2F / 3F) {
            setHealth(max * 2F / 3F);
            startTransition(level, 2);
        } else if (phase() == 2 && health < max / 3F) {
            setHealth(max / 3F);
            startTransition(level, 3);
        }
    }

    @Override
    public boolean canBeAffected(MobEffectInstance effect) {
        // Five effects are refused outright; any other effect still goes through the inherited
        // check.
        return !effect.is(MobEffects.POISON)
            && !effect.is(MobEffects.WITHER)
            && !effect.is(MobEffects.SLOWNESS)
            && !effect.is(MobEffects.LEVITATION)
            && !effect.is(MobEffects.WEAKNESS)
            && super.canBeAffected(effect);
    }

    @Override
    public boolean removeWhenFarAway(double distSqr) {
        return false;
    }

    /** The boss never despawns. */
    @Override
    public boolean requiresCustomPersistence() {
        return true;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    /** Arena kills grant no experience. */
    @Override
    protected int getBaseExperienceReward(ServerLevel level) {
        // Outside the arena this is the 3000 set in the constructor.
        return inArena() ? 0 : xpReward;
    }

    // ------------------------------------------------------------------
    // Combat AI
    // ------------------------------------------------------------------

    private final class FightGoal extends Goal {
        FightGoal() {
            // Claims movement and looking, so lower-priority goals that need those flags wait
            // while a target is engaged.
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = getTarget();
            // The goal stops as soon as the target dies or is cleared, or the boss goes dormant.
            return target != null && target.isAlive() && !isDormant();
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            // Has the goal selector tick this goal every tick, since cooldowns and flight are
            // counted per call.
            return true;
        }

        @Override
        public void stop() {
            // Drops any active path when the goal ends.
            getNavigation().stop();
        }

        @Override
        public void tick() {
            LivingEntity target = getTarget();
            if (target == null || !(level() instanceof ServerLevel level)) {
                return;
            }
            fightTick(level, target);
        }
    }

    private void fightTick(ServerLevel level, LivingEntity target) {
        // Each fight tick: look at the target, then either hold still while busy or move, count
        // down to an attack pick and try a melee swing.
        getLookControl().setLookAt(target, 30, 30);

        // While transitioning, attacking or dashing he doesn't move on his own; in phases 2 and 3
        // velocity decays by 0.8 each tick so he hovers, except during a dash, which sets its own
        // velocity.
        if (transitionTicks > 0 || attack() != Attack.NONE || dashTicks > 0) {
            getNavigation().stop();
            if (phase() >= 2 && dashTicks <= 0) {
                setDeltaMovement(getDeltaMovement().scale(0.8));
            }
            return;
        }

        move(target);

        // The cooldown counts only on free ticks; once chooseAttack starts an attack, tickAttack
        // sets the next cooldown when that attack ends.
        if (--cooldown <= 0) {
            chooseAttack(level, target);
        }

        // Close enough for an ordinary melee swing.
        if (--meleeCooldown <= 0 && distanceToSqr(target) < 4.5 * 4.5) {
            swingForAttack(InteractionHand.MAIN_HAND);
            doHurtTarget(level, target);
            meleeCooldown = MELEE_COOLDOWN;
        }
    }

    private void move(LivingEntity target) {
        // Phase 1 walks: he paths to the target when it is beyond 4 blocks (squared 16) and stops
        // inside that.
        if (phase() < 2) {
            if (distanceToSqr(target) > 16) {
                getNavigation().moveTo(target, 1.0);
            } else {
                getNavigation().stop();
            }
            return;
        }
        // Phases 2-3: take to the sky and circle above the target.
        setNoGravity(true);
        getNavigation().stop();
        orbit += isEmpowered() ? 0.035f : 0.022f;
        Vec3 spot = target.position().add(Math.cos(orbit) * 7, 5.5, Math.sin(orbit) * 7);
        Vec3 delta = spot.subtract(position());
        double speed = isEmpowered() ? 0.09 : 0.06;
        // Beyond 1 block the pull toward the spot is distance × speed capped at 0.7, e.g. 10 ×
        // 0.06 = 0.6; within 1 block it is a tenth of the offset. The new velocity blends 60% of
        // the old with 40% of that pull, which smooths the flight.
        Vec3 accel = delta.lengthSqr() > 1
            ? delta.normalize().scale(Math.min(0.7, delta.length() * speed))
            : delta.scale(0.1);
        setDeltaMovement(getDeltaMovement().scale(0.6).add(accel.scale(0.4)));
    }

    private void chooseAttack(ServerLevel level, LivingEntity target) {
        // Builds a pool of attacks allowed by phase and range, leaving out the previous pick, and
        // starts one drawn uniformly from it.
        double distance = distanceTo(target);
        List<Attack> pool = new ArrayList<>();
        for (Attack attack : Attack.values()) {
            // E.g. in phase 1 at 10 blocks with no previous attack, SCYTHE (range 8) is out,
            // leaving ROYAL_BLADES, STAR_BREATH and PHOENIX_FEATHERS at 1/3 each; at 5 blocks
            // SCYTHE's two entries give it 2/5.
            if (attack.phase > phase() || attack == lastAttack || distance > attack.range) {
                continue;
            }
            if (attack == Attack.ECHOES && aliveMinions() >= 2) {
                continue; // no new echoes while two minions are still alive
            }
            pool.add(attack);
            if (attack == Attack.SCYTHE) {
                pool.add(attack); // the scythe is weighted double
            }
        }
        // Nothing fits, e.g. the target is beyond every range or only the last attack qualifies:
        // try again in 10 ticks.
        if (pool.isEmpty()) {
            cooldown = 10;
            return;
        }
        startAttack(level, pool.get(random.nextInt(pool.size())));
    }

    // ------------------------------------------------------------------
    // Attack execution
    // ------------------------------------------------------------------

    private void startAttack(ServerLevel level, Attack attack) {
        // Resets the attack clock and syncs the attack. ROAR isn't stored as lastAttack, so the
        // attack used before a roar stays barred from the next pick.
        attackTicks = 0;
        entityData.set(DATA_ATTACK, attack.ordinal());
        if (attack != Attack.ROAR) {
            lastAttack = attack;
        }
        // The start sound plays now; the effect itself waits for windup in tickAttack.
        onAttackStart(level, attack);
    }

    private void tickAttack(ServerLevel level) {
        // Counts the attack up: telegraph before windup, execute exactly once at windup against
        // the current target, which may be null, and clear the attack at duration.
        Attack attack = attack();
        attackTicks++;
        telegraph(level, attack);
        if (attackTicks == attack.windup) {
            execute(level, getTarget(), attack);
        }
        if (attackTicks >= attack.duration) {
            entityData.set(DATA_ATTACK, Attack.NONE.ordinal());
            // Next cooldown by phase: 32 to 43 ticks in phase 1, 24 to 35 in phase 2, 14 to 25 in
            // phase 3.
            cooldown = (phase() >= 3 ? 14 : phase() == 2 ? 24 : 32) + random.nextInt(12);
        }
    }

    /** Runs any attack on demand, windup skipped. */
    public void forceAttack(ServerLevel level, @Nullable LivingEntity target, Attack attack) {
        // Skips windup, telegraph and the synced attack state: the effect fires at once,
        // lastAttack and cooldown are left as they are, and a null target keeps the current one.
        if (target != null) {
            setTarget(target);
        }
        onAttackStart(level, attack);
        execute(level, target, attack);
    }

    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int abilityId) {
        // Ability ids map onto the phase-one attacks only.
        Attack[] salvo = {Attack.SCYTHE, Attack.STAR_BREATH, Attack.PHOENIX_FEATHERS, Attack.ROYAL_BLADES};
        // floorMod keeps negative ids in range, e.g. -1 maps to index 3, ROYAL_BLADES, and 5 maps
        // to 1, STAR_BREATH.
        forceAttack(level, target, salvo[Math.floorMod(abilityId, salvo.length)]);
    }

    private float dmg(float base) {
        // E.g. dmg(16) in the arena during phase 3 is 16 × 0.60 × 1.15 = 11.04.
        return base * (inArena() ? 0.60F : 1F) * (phase() >= 3 ? 1.15F : 1F);
    }

    private void onAttackStart(ServerLevel level, Attack attack) {
        switch (attack) {
            case SCYTHE -> playSoundAt(level, SoundEvents.WITHER_AMBIENT, 1.5f, 0.6f);
            case STAR_BREATH -> playSoundAt(level, SoundEvents.ENDER_DRAGON_GROWL, 2.0f, 1.4f);
            case FENRIR_DASH -> playSoundAt(level, SoundEvents.RAVAGER_ROAR, 2.0f, 1.3f);
            case ECHOES -> playSoundAt(level, SoundEvents.EVOKER_PREPARE_SUMMON, 2.0f, 0.6f);
            case BLACK_HOLE -> playSoundAt(level, SoundEvents.BEACON_DEACTIVATE, 3.0f, 0.4f);
            case SONIC_SCREAM -> playSoundAt(level, SoundEvents.WARDEN_SONIC_CHARGE, 3.0f, 0.8f);
            case ROAR -> playSoundAt(level, SoundEvents.ENDER_DRAGON_GROWL, 4.0f, 0.6f);
            default -> playSoundAt(level, SoundEvents.ILLUSIONER_PREPARE_MIRROR, 1.5f, 0.8f);
        }
    }

    private void telegraph(ServerLevel level, Attack attack) {
        // Telegraphs only before windup; the particle type signals which attack is coming, three
        // particles per tick.
        if (attackTicks >= attack.windup) {
            return;
        }
        double y = getY() + getBbHeight() * 0.6;
        var particle = switch (attack) {
            case SCYTHE, ECHOES -> ParticleTypes.SOUL_FIRE_FLAME;
            case PHOENIX_FEATHERS -> ParticleTypes.FLAME;
            case VENOM_RAIN, HYDRA_HEADS -> ParticleTypes.ITEM_SLIME;
            case FAIRY_CHARM -> ParticleTypes.HEART;
            case BLACK_HOLE -> ParticleTypes.REVERSE_PORTAL;
            case SONIC_SCREAM -> ParticleTypes.SCULK_SOUL;
            default -> ParticleTypes.END_ROD;
        };
        level.sendParticles(particle, getX(), y, getZ(), 3, 1.0, 1.2, 1.0, 0.02);
    }

    // ---- Regular attacks ----

    private void execute(ServerLevel level, @Nullable LivingEntity target, Attack attack) {
        // Several cases need a target, and without one they only play their sound.
        switch (attack) {
            case SCYTHE -> scythe(level, target);
            case ROYAL_BLADES -> royalBlades(level);
            case STAR_BREATH -> {
                if (target != null) {
                    // Both cones share the same range and angle; the second passes zero damage and
                    // no effect.
                    breathCone(level, target, 16, 22F, dmg(10),
                        new MobEffectInstance(MobEffects.LEVITATION, 40, 1),
                        0, ParticleTypes.END_ROD);
                    breathCone(level, target, 16, 22F, 0, null,
                        0, ParticleTypes.FIREWORK);
                }
                playSoundAt(level, SoundEvents.ENDER_DRAGON_SHOOT, 2.0f, 1.2f);
            }
            case PHOENIX_FEATHERS -> {
                if (target != null) {
                    // Five fire-charge shots at -30, -15, 0, 15 and 30.
                    for (float angle = -30; angle <= 30; angle += 15) {
                        shoot(level, target,
                            VersusProjectile.Spec.magic(Items.FIRE_CHARGE, dmg(8), 1.3f)
                                .fire(100).trail(ParticleTypes.FLAME), angle);
                    }
                }
                playSoundAt(level, SoundEvents.BLAZE_SHOOT, 2.0f, 0.7f);
            }
            case FENRIR_DASH -> {
                if (target != null) {
                    Vec3 toward = target.getBoundingBox().getCenter()
                        .subtract(getBoundingBox().getCenter());
                    // Phase 1 flattens the direction so the ground dash stays level; in flight he
                    // dashes straight at the target's centre, up or down included.
                    dashDirection = (phase() < 2 ? toward.multiply(1, 0, 1) : toward).normalize();
                    // 14 ticks at 1.5 blocks per tick, driven by tickDash.
                    dashTicks = 14;
                    dashHit.clear();
                }
                playSoundAt(level, SoundEvents.ENDER_DRAGON_FLAP, 3.0f, 0.8f);
            }
            case VENOM_RAIN -> venomRain(level);
            case HOLY_PILLARS -> holyPillars(level);
            case FAIRY_CHARM -> fairyCharm(level);
            case ECHOES -> summonEchoes(level, 2);
            case BLACK_HOLE -> blackHole(level, target);
            case STAR_STORM -> starStorm(level);
            case HYDRA_HEADS -> {
                for (int volley = 0; volley < 3; volley++) {
                    // Three volleys at 0, 10 and 20 ticks after the attack fires.
                    later(volley * 10, () -> hydraVolley(level));
                }
            }
            case SONIC_SCREAM -> {
                if (target != null) {
                    sonicScream(level, target);
                }
            }
            case ROAR -> shockwave(level);
            default -> { }
        }
    }

    /** A wide sweeping slash in front of him. */
    private void scythe(ServerLevel level, @Nullable LivingEntity target) {
        // Aims horizontally at the target, or along the look direction without one; a near-zero
        // vector falls back to the raw look angle.
        Vec3 toward = target != null
            ? target.position().subtract(position()).multiply(1, 0, 1)
            : getLookAngle().multiply(1, 0, 1);
        toward = toward.lengthSqr() < 1E-4 ? getLookAngle() : toward.normalize();
        // A victim is inside the sweep if its horizontal direction is within 75° of the aim, a
        // 150° arc, or if it stands within 1 block of him.
        double cosHalfArc = Math.cos(Math.toRadians(75));
        for (LivingEntity victim : enemiesAround(level, 8)) {
            Vec3 origin = victim.position().subtract(position()).multiply(1, 0, 1);
            boolean inArc = origin.lengthSqr() < 1 || origin.normalize().dot(toward) >= cosHalfArc;
            if (!inArc) {
                continue;
            }
            // Wither II for 100 ticks and the outward push follow only a hurt that landed.
            if (victim.hurtServer(level, damageSources().mobAttack(this), dmg(16))) {
                victim.addEffect(new MobEffectInstance(MobEffects.WITHER, 100, 1), this);
                Vec3 pushDir = origin.lengthSqr() < 1E-4 ? toward : origin.normalize();
                victim.push(pushDir.x * 1.4, 0.45, pushDir.z * 1.4);
            }
        }
        // The slash: layered sweep arcs out to the full reach of the blade.
        double baseAngle = Math.atan2(toward.z, toward.x);
        for (int i = -6; i <= 6; i++) {
            double angle = baseAngle + i * Math.toRadians(11);
            for (double r = 3; r <= 6; r += 1.5) {
                level.sendParticles(i % 2 == 0 ? ParticleTypes.SWEEP_ATTACK : ParticleTypes.SOUL_FIRE_FLAME,
                    getX() + Math.cos(angle) * r, getY() + 1.5, getZ() + Math.sin(angle) * r,
                    1, 0, 0, 0, 0);
            }
        }
        playSoundAt(level, SoundEvents.PLAYER_ATTACK_SWEEP, 2.5f, 0.5f);
        playSoundAt(level, SoundEvents.WITHER_SHOOT, 1.5f, 0.6f);
    }

    private void royalBlades(ServerLevel level) {
        bladeRing(level, 0);
        // The phase is read again when the delayed ring fires, for both its offset and its blade
        // count.
        if (phase() >= 2) {
            // The second ring comes 10 ticks later, rotated half the gap between blades, midway
            // between the blades of the first ring.
            later(10, () -> bladeRing(level, Math.PI / (phase() >= 3 ? 16 : 12)));
        }
        playSoundAt(level, SoundEvents.PLAYER_ATTACK_SWEEP, 2.0f, 1.4f);
    }

    private void bladeRing(ServerLevel level, double offset) {
        // 12 blades 30° apart, or 16 blades 22.5° apart in phase 3, each spawned 1.5 blocks out at
        // height 1.6 and fired outward with a slight downward tilt.
        int count = phase() >= 3 ? 16 : 12;
        for (int i = 0; i < count; i++) {
            double angle = offset + Math.PI * 2 * i / count;
            VersusProjectile blade = new VersusProjectile(ModEntities.MAGIC_PROJECTILE, this,
                level, VersusProjectile.Spec.magic(Items.IRON_SWORD, dmg(8), 1.2f)
                    .trail(ParticleTypes.CRIT));
            blade.setPos(getX() + Math.cos(angle) * 1.5, getY() + 1.6, getZ() + Math.sin(angle) * 1.5);
            blade.shoot(Math.cos(angle), -0.04, Math.sin(angle), 1.2f, 0);
            level.addFreshEntity(blade);
        }
    }

    private void tickDash(ServerLevel level) {
        // Velocity is overwritten on every dash tick, so neither move() nor the damping in
        // fightTick can bend the charge.
        if (dashTicks <= 0) {
            return;
        }
        dashTicks--;
        setDeltaMovement(dashDirection.scale(1.5));
        level.sendParticles(ParticleTypes.SNOWFLAKE,
            getX(), getY() + 1.5, getZ(), 6, 0.8, 1.0, 0.8, 0.02);
        level.sendParticles(ParticleTypes.CLOUD,
            getX(), getY() + 0.5, getZ(), 3, 0.6, 0.3, 0.6, 0.02);
        // Anyone within 2 blocks is hit once per dash; the UUID is recorded before the hurt, so a
        // hit that fails still uses up that victim's stroke.
        for (LivingEntity target : enemiesAround(level, 2.0)) {
            if (!dashHit.add(target.getUUID())) {
                continue; // one stroke per victim per dash
            }
            if (target.hurtServer(level, damageSources().mobAttack(this), dmg(14))) {
                target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 80, 1), this);
                target.push(dashDirection.x * 1.5, 0.5, dashDirection.z * 1.5);
            }
        }
        // On the last tick velocity drops to a fifth to brake the charge.
        if (dashTicks == 0) {
            setDeltaMovement(getDeltaMovement().scale(0.2));
        }
    }

    private void venomRain(ServerLevel level) {
        // Each spot is the enemy's position at cast time, so an enemy who moves away escapes the
        // cloud.
        for (LivingEntity target : enemiesAround(level, 32)) {
            Vec3 spot = target.position();
            // Ten drips, every 2 ticks for 20 ticks, falling 0.25 per tick from 6 blocks above to
            // 1.5 above at tick 18.
            repeat(20, 2, tick -> level.sendParticles(ParticleTypes.ITEM_SLIME,
                spot.x, spot.y + 6 - tick * 0.25, spot.z, 4, 1.5, 0.2, 1.5, 0));
            later(20, () -> {
                AreaEffectCloud cloud = new AreaEffectCloud(level, spot.x, spot.y, spot.z);
                cloud.setOwner(this);
                cloud.setRadius(3.5f);
                cloud.setDuration(140);
                // Radius 3.5 shrinks by 0.01 per tick, to about 2.1 by the end of its 140 ticks.
                cloud.setRadiusPerTick(-0.01f);
                cloud.setWaitTime(0);
                cloud.setPotionContents(PotionContents.EMPTY
                    .withEffectAdded(new MobEffectInstance(MobEffects.POISON, 100, 1)));
                level.addFreshEntity(cloud);
            });
        }
        playSoundAt(level, SoundEvents.SLIME_SQUISH, 2.0f, 0.5f);
    }

    private void holyPillars(ServerLevel level) {
        List<LivingEntity> victims = enemiesAround(level, 32);
        // Pillars go to at most the first six enemies found.
        for (int i = 0; i < Math.min(6, victims.size()); i++) {
            Vec3 spot = victims.get(i).position();
            // A warning ring of 12 particles at radius 1.8, every 3 ticks for 30 ticks, before the
            // strike.
            repeat(30, 3, tick -> {
                for (int p = 0; p < 12; p++) {
                    double angle = Math.PI * 2 * p / 12;
                    level.sendParticles(ParticleTypes.END_ROD,
                        spot.x + Math.cos(angle) * 1.8, spot.y + 0.1, spot.z + Math.sin(angle) * 1.8,
                        1, 0, 0, 0, 0);
                }
            });
            later(30, () -> {
                // The bolt is visual only; the damage comes from the check below.
                LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);
                if (bolt != null) {
                    bolt.snapTo(spot.x, spot.y, spot.z);
                    bolt.setVisualOnly(true);
                    level.addFreshEntity(bolt);
                }
                for (int h = 0; h < 16; h++) {
                    level.sendParticles(ParticleTypes.END_ROD, spot.x, spot.y + h * 0.6, spot.z, 4, 0.3, 0.1, 0.3, 0);
                }
                for (LivingEntity target : enemiesAround(level, 40)) {
                    // Hits any enemy within 2 blocks plus half its width horizontally, and within
                    // 5 vertically, of the spot at strike time, e.g. within 2.3 blocks for a
                    // 0.6-wide player.
                    if (target.position().multiply(1, 0, 1).distanceTo(spot.multiply(1, 0, 1))
                            < 2 + target.getBbWidth() * 0.5 && Math.abs(target.getY() - spot.y) < 5
                        && target.hurtServer(level, damageSources().indirectMagic(this, this), dmg(12))) {
                        target.addEffect(new MobEffectInstance(MobEffects.GLOWING, 100, 0), this);
                    }
                }
            });
        }
        playSoundAt(level, SoundEvents.BEACON_ACTIVATE, 2.0f, 1.3f);
    }

    /** Pulls nearby enemies in, lifts them briefly and leaves them nauseous. */
    private void fairyCharm(ServerLevel level) {
        // Pull, nausea for 140 ticks and levitation for 30 reach every enemy within 22 blocks,
        // with no hurt check.
        for (LivingEntity target : enemiesAround(level, 22)) {
            pull(target, 1.3, 0.35);
            target.addEffect(new MobEffectInstance(MobEffects.NAUSEA, 140, 0), this);
            target.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 30, 0), this);
            level.sendParticles(ParticleTypes.HEART,
                target.getX(), target.getY() + target.getBbHeight(), target.getZ(), 4, 0.4, 0.3, 0.4, 0);
        }
        ring(level, ParticleTypes.END_ROD, 6, 40);
        playSoundAt(level, SoundEvents.AMETHYST_BLOCK_CHIME, 3.0f, 1.6f);
    }

    /** Summons weakened, glowing echoes of other bosses. */
    public void summonEchoes(ServerLevel level, int count) {
        // Nine other boss types; each echo draws one at random, so duplicates can appear.
        List<EntityType<? extends VersusMonster>> pool = List.of(
            ModEntities.SKELETON_KING, ModEntities.HYDRA, ModEntities.PHOENIX,
            ModEntities.FENRIR, ModEntities.CELESTIAL_DRAGON, ModEntities.FAIRY_QUEEN,
            ModEntities.GRIM_REAPER, ModEntities.SERAPH, ModEntities.JORMUNGANDR);
        for (int i = 0; i < count; i++) {
            EntityType<? extends VersusMonster> type = pool.get(random.nextInt(pool.size()));
            summon(level, type, 1, 800, 2, echo -> {
                // Max health is reset to 60 and current health set to match, so echoes start full
                // at 60.
                AttributeInstance health = echo.getAttribute(Attributes.MAX_HEALTH);
                if (health != null) {
                    health.setBaseValue(60);
                }
                echo.setHealth(60);
                echo.setCustomName(Component.translatable("infiniteversus.boss.echo", type.getDescription())
                    .withStyle(ChatFormatting.LIGHT_PURPLE));
                echo.setGlowingTag(true);
            });
        }
        level.sendParticles(ParticleTypes.SOUL, getX(), getY() + 1, getZ(), 40, 2, 1, 2, 0.05);
        playSoundAt(level, SoundEvents.EVOKER_CAST_SPELL, 2.0f, 0.5f);
    }

    private void blackHole(ServerLevel level, @Nullable LivingEntity target) {
        // Inside the sanctum the black hole always forms at its centre.
        boolean sanctumFight = level.dimension() == InfinityDimension.LEVEL
            && position().multiply(1, 0, 1).length() < 40.0;
        // The sanctum test is a horizontal distance under 40 from x = z = 0 in that dimension;
        // otherwise the hole forms 1.5 blocks above the target, or above the boss when there is no
        // target.
        if (sanctumFight) {
            blackHole = new Vec3(0.5, 102.5, 0.5);
        } else {
            blackHole = (target != null ? target.position() : position()).add(0, 1.5, 0);
        }
        // Formed at windup tick 20, the hole bursts near attack tick 99, inside BLACK_HOLE's
        // 104-tick duration, so he stays busy until it detonates.
        blackHoleTicks = 80;
    }

    private void tickBlackHole(ServerLevel level) {
        if (blackHole == null) {
            return;
        }
        // Local copy of the field, which both detonation and die() set back to null.
        Vec3 hole = blackHole;
        blackHoleTicks--;
        for (int i = 0; i < 4; i++) {
            double angle = tickCount * 0.3 + i * Math.PI / 2;
            // Four particles a quarter turn apart spiral inward, from radius 6 down to 1.25 over
            // each 20 ticks, then reset.
            double radius = 6 - (tickCount % 20) * 0.25;
            level.sendParticles(ParticleTypes.PORTAL,
                hole.x + Math.cos(angle) * radius, hole.y, hole.z + Math.sin(angle) * radius,
                1, 0, 0, 0, 0);
        }
        level.sendParticles(ParticleTypes.SQUID_INK, hole.x, hole.y, hole.z, 4, 0.3, 0.3, 0.3, 0);
        // Counting down from 79, the hum plays at 60, 40, 20 and 0.
        if (blackHoleTicks % 20 == 0) {
            level.playSound(null, hole.x, hole.y, hole.z, SoundEvents.PORTAL_AMBIENT,
                SoundSource.HOSTILE, 2.0f, 0.5f);
        }
        // The singularity pulls enemies toward it.
        for (LivingEntity target : enemiesAround(level, 48)) {
            Vec3 offset = hole.subtract(target.position());
            double distance = offset.length();
            // A horizontal pull within 26 blocks, from 0.05 at the edge to 0.13 at the centre,
            // e.g. 0.09 at 13 blocks; inside 0.5 there is none, which also keeps the divide away
            // from a near-zero distance.
            if (distance < 26 && distance > 0.5) {
                double pull = 0.05 + 0.08 * (1 - distance / 26);
                target.push(offset.x / distance * pull, 0, offset.z / distance * pull);
            }
        }
        if (blackHoleTicks <= 0) {
            level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, hole.x, hole.y, hole.z, 2, 0.5, 0.5, 0.5, 0);
            level.sendParticles(ParticleTypes.END_ROD, hole.x, hole.y, hole.z, 80, 0.5, 0.5, 0.5, 0.6);
            level.playSound(null, hole.x, hole.y, hole.z, SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.HOSTILE, 4.0f, 0.6f);
            for (LivingEntity target : enemiesAround(level, 48)) {
                double distance = target.position().distanceTo(hole);
                // Detonation damage falls linearly with distance and stops at 7 blocks, where it
                // is half; e.g. at 3.5 blocks it is dmg(22) × 0.75.
                if (distance < 7 && target.hurtServer(level,
                        damageSources().indirectMagic(this, this), dmg(22) * (float) (1 - distance / 14))) {
                    Vec3 blast = target.position().subtract(hole).multiply(1, 0, 1);
                    // Someone at the centre is thrown along +x instead of along a zero vector.
                    blast = blast.lengthSqr() < 1E-4 ? new Vec3(1, 0, 0) : blast.normalize();
                    target.push(blast.x * 2.0, 0.8, blast.z * 2.0);
                }
            }
            blackHole = null;
        }
    }

    /** Falling stars across everyone's field, telegraphed by ground runes. */
    private void starStorm(ServerLevel level) {
        List<LivingEntity> spots = enemiesAround(level, 40);
        // With no enemies within 40 the storm is skipped, sound included.
        if (spots.isEmpty()) {
            return;
        }
        for (int i = 0; i < 15; i++) {
            // Fifteen stars are dealt round-robin over the enemies, e.g. 8 and 7 for two enemies,
            // each scattered up to 6 blocks in x and z.
            LivingEntity anchor = spots.get(i % spots.size());
            Vec3 spot = anchor.position().add((random.nextDouble() - 0.5) * 12, 0,
                (random.nextDouble() - 0.5) * 12);
            // Stars start 3 ticks apart; each gets a 24-tick ground rune, a flame falling 1.5 per
            // tick from 12 above starting at +16, and an impact at +24. The last impact lands 66
            // ticks after the cast, past STAR_STORM's remaining 44 ticks, so the boss is already
            // free again when it hits.
            int offset = i * 3;
            // The inner repeat is queued only when the outer job runs, so its beats begin one tick
            // after that.
            later(offset, () -> repeat(24, 4, tick -> {
                for (int p = 0; p < 10; p++) {
                    double angle = Math.PI * 2 * p / 10;
                    level.sendParticles(new DustParticleOptions(0xFFFF3A2A, 1.5f),
                        spot.x + Math.cos(angle) * 1.6, spot.y + 0.1, spot.z + Math.sin(angle) * 1.6,
                        1, 0, 0, 0, 0);
                }
            }));
            later(offset + 16, () -> repeat(8, 1, tick -> level.sendParticles(
                ParticleTypes.FLAME, spot.x, spot.y + 12 - tick * 1.5, spot.z, 8, 0.3, 0.3, 0.3, 0.02)));
            later(offset + 24, () -> {
                level.sendParticles(ParticleTypes.EXPLOSION, spot.x, spot.y + 0.5, spot.z, 3, 0.8, 0.3, 0.8, 0);
                level.sendParticles(ParticleTypes.LAVA, spot.x, spot.y + 0.5, spot.z, 12, 0.8, 0.3, 0.8, 0);
                level.playSound(null, spot.x, spot.y, spot.z, SoundEvents.GENERIC_EXPLODE.value(),
                    SoundSource.HOSTILE, 1.5f, 1.3f);
                // Enemies within 3 blocks of the impact take the hit and burn for 80 ticks.
                for (LivingEntity target : enemiesAround(level, 48)) {
                    if (target.position().distanceTo(spot) < 3
                        && target.hurtServer(level, damageSources().indirectMagic(this, this), dmg(10))) {
                        target.igniteForTicks(80);
                    }
                }
            });
        }
        playSoundAt(level, SoundEvents.FIREWORK_ROCKET_LAUNCH, 3.0f, 0.5f);
    }

    /** One spit at each of up to three nearby enemies. */
    private void hydraVolley(ServerLevel level) {
        List<LivingEntity> targets = enemiesAround(level, 32);
        // Shots go to the first three enemies found, each with a random spread between -8 and 8.
        for (int i = 0; i < Math.min(3, targets.size()); i++) {
            shoot(level, targets.get(i), VersusProjectile.Spec.magic(Items.SLIME_BALL, dmg(6), 1.6f)
                .effect(new MobEffectInstance(MobEffects.POISON, 60, 0))
                .trail(ParticleTypes.ITEM_SLIME), (random.nextFloat() - 0.5F) * 16F);
        }
        playSoundAt(level, SoundEvents.SLIME_ATTACK, 2.0f, 0.6f);
    }

    /** A sonic beam that hits everything along the line toward the target. */
    private void sonicScream(ServerLevel level, LivingEntity target) {
        // The beam runs from the eye toward the target's centre and is drawn one particle per
        // block for 24 blocks.
        Vec3 eye = getEyePosition();
        Vec3 forward = target.getBoundingBox().getCenter().subtract(eye).normalize();
        for (int i = 1; i <= 24; i++) {
            Vec3 point = eye.add(forward.scale(i));
            level.sendParticles(ParticleTypes.SONIC_BOOM, point.x, point.y, point.z, 1, 0, 0, 0, 0);
        }
        for (LivingEntity entity : enemiesAround(level, 24)) {
            Vec3 offset = entity.getBoundingBox().getCenter().subtract(eye);
            // An entity is hit if its centre projects between 0 and 24 along the beam and lies
            // within 1.8 plus half its width of the line, e.g. 2.1 for a 0.6-wide entity, so
            // others standing in line with the target are hit too.
            double along = offset.dot(forward);
            if (along <= 0 || along >= 24) {
                continue;
            }
            if (offset.subtract(forward.scale(along)).length() < 1.8 + entity.getBbWidth() * 0.5
                && entity.hurtServer(level, damageSources().sonicBoom(this), dmg(15))) {
                entity.push(forward.x * 2.5, 0.5, forward.z * 2.5);
            }
        }
        playSoundAt(level, SoundEvents.WARDEN_SONIC_BOOM, 3.0f, 0.8f);
    }

    /** The roar's shockwave around him; it only deals damage after phase one. */
    private void shockwave(ServerLevel level) {
        // Phase 1 passes zero damage, so the entrance roar only knocks back; the six rings at
        // radii 2 to 12 carry 8 to 48 particles.
        hitAround(level, 12, phase() > 1 ? dmg(6) : 0, 2.0, 0.7, null);
        for (double r = 2; r <= 12; r += 2) {
            ring(level, ParticleTypes.EXPLOSION, r, (int) (r * 4));
        }
        level.sendParticles(ParticleTypes.END_ROD,
            getX(), getY() + getBbHeight() * 0.6, getZ(), 60, 1.0, 1.5, 1.0, 0.4);
        playSoundAt(level, SoundEvents.GENERIC_EXPLODE.value(), 3.0f, 0.6f);
    }

    // ------------------------------------------------------------------
    // Delayed-action scheduler (boss supers are a sequence of beats)
    // ------------------------------------------------------------------

    private static final class Delayed {
        /**
         * Remaining countdown, decremented by tickDelayed.
         */
        int ticks;
        final Runnable action;

        Delayed(int ticks, Runnable action) {
            this.ticks = ticks;
            this.action = action;
        }
    }

    /**
     * Negative delays are clamped to zero.
     */
    private void later(int ticks, Runnable action) {
        delayed.add(new Delayed(Math.max(0, ticks), action));
    }

    /**
     * Queues one job per interval, each given its offset, e.g. repeat(20, 2, f) calls f(0), f(2) …
     * f(18) over 20 ticks; at copies the loop value for the lambda.
     */
    private void repeat(int duration, int interval, IntConsumer action) {
        for (int tick = 0; tick < duration; tick += interval) {
            int at = tick;
            later(tick, () -> action.accept(at));
        }
    }

    private void tickDelayed() {
        if (delayed.isEmpty()) {
            return;
        }
        // Iterates a copy because actions may queue more jobs; those aren't in the copy and first
        // count down on the next call. A job queued with n ticks runs on the (n+1)th call, so one
        // queued with 0 by this step's attack runs in the same step.
        for (Delayed job : List.copyOf(delayed)) {
            if (job.ticks-- <= 0) {
                delayed.remove(job);
                job.action.run();
            }
        }
    }

    // ------------------------------------------------------------------
    // Death choreography
    // ------------------------------------------------------------------

    @Override
    public void die(DamageSource source) {
        // Gravity stays off so tickDeath's drift can lift him; the black hole and the queued beats
        // are cancelled so no attack lands after death.
        super.die(source);
        this.setNoGravity(true);
        blackHole = null;
        delayed.clear();
        if (level() instanceof ServerLevel level) {
            // Minions within 64 blocks whose summoner chain leads back to him are removed with a
            // soul puff.
            for (VersusMonster minion : level.getEntitiesOfClass(VersusMonster.class,
                    getBoundingBox().inflate(64), this::summonedByMe)) {
                // His minions vanish with him.
                level.sendParticles(ParticleTypes.SOUL,
                    minion.getX(), minion.getY() + minion.getBbHeight() * 0.5, minion.getZ(),
                    15, 0.3, 0.5, 0.3, 0.03);
                minion.discard();
            }
            // Only a boss outside the arena that is not a companion reports its defeat to the sanctum.
            if (!inArena() && !isCompanion()) {
                // The bar shows empty before the sanctum is told of the defeat.
                bossEvent.setProgress(0);
                InfinitySanctum.onBossDefeated(level, this, source);
            }
        }
    }

    private boolean summonedByMe(VersusMonster monster) {
        // Follows summoners for up to four links, e.g. a minion of one of his echoes is matched on
        // the second link.
        VersusMonster chain = monster.getSummoner();
        for (int i = 0; i < 4 && chain != null; i++) {
            if (chain == this) {
                return true;
            }
            chain = chain.getSummoner();
        }
        return false;
    }

    @Override
    protected void tickDeath() {
        // Replaces the inherited death tick: deathTime counts on both sides, but the drift, the
        // bursts and the removal at DEATH_TICKS happen only on the server.
        deathTime++;
        if (!(level() instanceof ServerLevel level)) {
            return;
        }
        // Collapse: the body drifts upward while the shell cracks and bursts.
        setDeltaMovement(0, 0.04, 0);
        if (deathTime == 1) {
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.ENDER_DRAGON_DEATH,
                SoundSource.HOSTILE, 5.0f, 1.2f);
        }
        // Every 3 ticks an explosion puff, sparks and dust coloured by Rarity.rainbow of deathTime
        // / 40.
        if (deathTime % 3 == 0) {
            level.sendParticles(ParticleTypes.EXPLOSION,
                getRandomX(1.2), getRandomY(), getRandomZ(1.2), 1, 0, 0, 0, 0);
            level.sendParticles(ParticleTypes.END_ROD,
                getX(), getY() + getBbHeight() * 0.6, getZ(), 8, 1.0, 1.4, 1.0, 0.2);
            level.sendParticles(new DustParticleOptions(Rarity.rainbow(deathTime / 40f), 2.0f),
                getRandomX(1.5), getRandomY(), getRandomZ(1.5), 4, 0.3, 0.3, 0.3, 0);
        }
        // At DEATH_TICKS a final burst, then removal as killed.
        if (deathTime >= DEATH_TICKS) {
            level.sendParticles(ParticleTypes.EXPLOSION_EMITTER,
                getX(), getY() + getBbHeight() * 0.5, getZ(), 3, 0.8, 0.8, 0.8, 0);
            level.sendParticles(ParticleTypes.TOTEM_OF_UNDYING,
                getX(), getY() + getBbHeight() * 0.5, getZ(), 150, 1.0, 1.5, 1.0, 0.6);
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.HOSTILE, 5.0f, 0.6f);
            this.remove(Entity.RemovalReason.KILLED);
        }
    }

    // ------------------------------------------------------------------
    // Persistence & presentation
    // ------------------------------------------------------------------

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Only phase and dormancy persist; the attack state, cooldowns, queued beats, dash and
        // black hole all start fresh after a load.
        output.putInt("phase", phase());
        output.putBoolean("dormant", isDormant());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // The phase is clamped to 1 to 3, with 1 as the default.
        entityData.set(DATA_PHASE, Mth.clamp(input.getIntOr("phase", 1), 1, 3));
        setDormant(input.getBooleanOr("dormant", false));
        // Flight and empowerment are applied again from the loaded phase.
        if (phase() >= 2) {
            setNoGravity(true);
        }
        if (phase() >= 3) {
            setEmpowered(true);
        }
        bossEvent.setName(barName());
    }

    @Override
    public void setCustomName(@Nullable Component name) {
        super.setCustomName(name);
        bossEvent.setName(barName());
    }

    @Override
    public float getVoicePitch() { return 0.6f; }

    @Override
    protected SoundEvent getAmbientSound() {
        // Silent while dormant.
        return isDormant() ? null : SoundEvents.WITHER_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.WITHER_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.WITHER_DEATH;
    }
}
