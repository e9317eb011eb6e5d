/*
 * Realm bosses share this base, which keeps a boss asleep until a non-creative player comes near
 * or hits it, then makes it roar and fight through three phases set by its health. Each server AI
 * step counts down the phase-change window, advances the current attack or roar, runs scheduled
 * effects, calls the subclass mechanic, regenerates an idle boss and refreshes the boss bar.
 * FightGoal calls fightTick, which moves toward the target and draws a weighted attack from the
 * subclass list. The chosen index is synced so clients can play the telegraph, and the attack's
 * effect runs at its windup tick. Incoming damage passes the dormancy, immunity, phase-change and
 * shield checks in hurtServer, and actuallyHurt holds health at each phase threshold.
 */
package com.calvivex.infiniteversus.entity.realm;

import com.calvivex.infiniteversus.arena.ArenaManager;
import com.calvivex.infiniteversus.entity.VersusMonster;
import com.calvivex.infiniteversus.realm.Realm;
import com.calvivex.infiniteversus.realm.Realms;
import com.calvivex.infiniteversus.registry.ModAttachments;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Squelette commun des boss de royaume.
 *
 * <p>Un boss est <i>dormant</i> (invulnérable, immobile) tant qu'un joueur n'approche pas ou
 * ne le frappe pas ; il s'éveille alors, titre et rugissement à l'appui.
 * Il combat en trois phases (transitions à 2/3 et 1/3 de vie) via une machine d'états
 * d'attaques avec télégraphie visuelle. Il est insensible au poison, au wither, à la lenteur,
 * à la lévitation et à la faiblesse.</p>
 */
public abstract class RealmBoss extends VersusMonster {

    /** Durée de l'animation de mort, en ticks (immobile, explosions en cascade). */
    public static final int DEATH_TICKS = 100;

    /** Durée, en ticks, du rugissement de phase (invulnérable). */
    public static final int TRANSITION_TICKS = 60;

    /** Distance à laquelle un joueur réveille un boss dormant. */
    public static final double AWAKEN_RANGE = 24;

    /** Portée de la barre de boss. */
    protected static final double BOSS_BAR_RANGE = 96;

    /**
     * Value stored in DATA_ATTACK when the boss is idle; busy() tests for it.
     */
    public static final int NO_ATTACK = -1;

    /**
     * Negative, so attack() returns null for the roar and getAbilityAnimation times it with
     * TRANSITION_TICKS instead.
     */
    public static final int ROAR = -2;

    /**
     * Ticks between contact hits in fightTick, counted only while the boss is neither roaring nor
     * attacking.
     */
    private static final int MELEE_COOLDOWN = 24;

    /** Couleur de barre indexée par l'ordinal du royaume. */
    private static final BossEvent.BossBarColor[] BAR_COLORS = {
            BossEvent.BossBarColor.YELLOW,
            BossEvent.BossBarColor.PINK,
            BossEvent.BossBarColor.BLUE,
            BossEvent.BossBarColor.RED,
            BossEvent.BossBarColor.GREEN,
            BossEvent.BossBarColor.WHITE,
            BossEvent.BossBarColor.BLUE,
            BossEvent.BossBarColor.PURPLE,
            BossEvent.BossBarColor.YELLOW,
            BossEvent.BossBarColor.BLUE
    };

    /**
     * Une attaque du boss.
     *
     * @param id identifiant de l'attaque
     * @param phase phase minimale requise
     * @param windup délai de télégraphie avant l'effet, en ticks
     * @param duration durée totale de l'attaque, en ticks
     * @param range portée maximale de déclenchement
     * @param weight poids de tirage aléatoire
     */
    public record Attack(String id, int phase, int windup, int duration, double range, int weight) {

        /**
         * Shorthand for an attack with draw weight 1.
         */
        public Attack(String id, int phase, int windup, int duration, double range) {
            this(id, phase, windup, duration, range, 1);
        }
    }

    /** Index de l'attaque en cours (-1 = aucune, -2 = rugissement). Synchronisé pour la télégraphie. */
    private static final EntityDataAccessor<Integer> DATA_ATTACK =
            SynchedEntityData.defineId(RealmBoss.class, EntityDataSerializers.INT);

    /** Phase courante (1-3). */
    private static final EntityDataAccessor<Integer> DATA_PHASE =
            SynchedEntityData.defineId(RealmBoss.class, EntityDataSerializers.INT);

    /** True tant que le boss attend son éveil. Synchronisé pour les particules côté client. */
    private static final EntityDataAccessor<Boolean> DATA_DORMANT =
            SynchedEntityData.defineId(RealmBoss.class, EntityDataSerializers.BOOLEAN);

    /**
     * Server-side bar; updateBossBar adds and removes viewers, and remove() and stopSeenByPlayer
     * also take viewers off it.
     */
    protected final ServerBossEvent bossEvent;
    /**
     * Effects queued by later() and repeat(), counted down by tickDelayed on each AI step and
     * dropped on death.
     */
    private final List<Delayed> delayed = new ArrayList<>();


    /** Effet différé, exécuté seulement si le boss est encore vivant. */
    private static final class Delayed {

        /**
         * Steps left before the action runs; it runs when the value is 0 or less before the
         * decrement, so 0 means the next tickDelayed call.
         */
        int ticks;

        final Runnable action;

        Delayed(int ticks, Runnable action) {
            this.ticks = ticks;
            this.action = action;
        }
    }

    /**
     * Steps since startAttack or startRoar, compared against windup, duration and the roar
     * timings.
     */
    protected int attackTicks;

    /**
     * Starts at 40, so the first special attack comes after at least 40 free fight ticks.
     */
    private int cooldown = 40;

    /**
     * Starts at 0, so the first contact hit lands as soon as the target is in reach.
     */
    private int meleeCooldown;

    /**
     * While above zero, hurtServer refuses damage and fightTick stands still; set to
     * TRANSITION_TICKS by awaken and each phase change.
     */
    private int transitionTicks;

    /**
     * AI steps without a target; above 200 it enables regeneration.
     */
    private int idleTicks;

    /**
     * Index of the previous attack, left out of the next draw; a boss with a single usable attack
     * therefore alternates it with a 10-tick empty draw.
     */
    private int lastAttack = -1;

    /** Compteur d'animation côté client, rejoué à chaque changement d'attaque synchronisé. */
    private int clientAttackTicks;

    /**
     * realm() is called during construction, so an override must not rely on subclass fields.
     */
    protected RealmBoss(EntityType<? extends RealmBoss> type, Level level) {
        super(type, level);
        // Bar colour is the realm ordinal modulo 10, for example ordinal 12 picks index 2, BLUE.
        this.xpReward = 2000;
        this.bossEvent = new ServerBossEvent(
                Mth.createInsecureUUID(this.random),
                Component.empty(),
                BAR_COLORS[realm().ordinal() % BAR_COLORS.length],
                BossEvent.BossBarOverlay.NOTCHED_10);
        this.bossEvent.setDarkenScreen(true).setPlayBossMusic(true).setCreateWorldFog(true);
        this.bossEvent.setName(barName());
    }

    /**
     * Health, speed, damage and scale come from the caller; armour 14, toughness 8, full knockback
     * resistance and a 64-block follow range are the same for every boss.
     */
    public static AttributeSupplier.Builder createBossAttributes(float health, double speed, double damage, double scale) {
        return createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, health)
                .add(Attributes.MOVEMENT_SPEED, speed)
                .add(Attributes.FLYING_SPEED, 0.6)
                .add(Attributes.ATTACK_DAMAGE, damage)
                .add(Attributes.ARMOR, 14.0)
                .add(Attributes.ARMOR_TOUGHNESS, 8.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.FOLLOW_RANGE, 64.0)
                .add(Attributes.SCALE, scale);
    }

    /**
     * The realm drives bar colour, particle colours, translation keys, the totem filter and
     * inRealm.
     */
    public abstract Realm realm();

    /** Attaques utilisables par le boss (filtrées par phase au tirage). */
    public abstract List<Attack> attacks();

    /** Effet d'une attaque, exécuté au moment de l'impact (après la télégraphie). */
    protected abstract void execute(ServerLevel level, @Nullable LivingEntity target, Attack attack);

    /** Accroche de début d'attaque ; par défaut, un son de préparation. */
    protected void onAttackStart(ServerLevel level, Attack attack) {
        playSoundAt(level, SoundEvents.ILLUSIONER_PREPARE_MIRROR, 1.5F, 0.8F);
    }

    /** Particule de télégraphie, surchargeable par royaume. */
    protected ParticleOptions telegraphParticle(Attack attack) {
        return ParticleTypes.END_ROD;
    }

    /** Hook de changement de phase. */
    protected void onPhaseChange(ServerLevel level, int phase) {
    }

    /** Hook d'éveil, appelé après l'intro. */
    protected void onAwaken(ServerLevel level) {
    }

    /** Mécanique du combat, appelée à chaque pas d'IA serveur hors arène, leurre et compagnon. */
    protected void tickMechanic(ServerLevel level) {
    }

    /** Hook : un totem de mécanique vient d'être détruit. */
    public void onTotemBroken(ServerLevel level, RealmTotem totem) {
    }

    /** Hook : un totem détruit vient d'être rallumé. */
    public void onTotemRekindled(ServerLevel level, RealmTotem totem) {
    }

    /** Totems vivants de ce royaume dans un rayon de 72 blocs autour du boss. */
    public List<RealmTotem> totems(ServerLevel level) {
        // inflate(72) grows the box by 72 on each axis, so the search is a box, not a sphere.
        return level.getEntitiesOfClass(RealmTotem.class, getBoundingBox().inflate(72),
                t -> t.isAlive() && t.kind().realm() == realm());
    }

    /** Filtre les dégâts subis selon le bouclier de la mécanique (identité par défaut). */
    protected float shieldDamage(ServerLevel level, DamageSource source, float amount) {
        // Never called in the arena, where hurtServer passes the raw amount.
        return amount;
    }

    /** Condition supplémentaire de tirage d'une attaque. */
    protected boolean canChoose(ServerLevel level, Attack attack, LivingEntity target) {
        // Checked after the phase, repeat and range filters in chooseAttack.
        return true;
    }

    /** Poursuite au sol par défaut. Appelé à chaque tick de combat. */
    protected void move(LivingEntity target) {
        // 16 is 4 squared: the boss chases until within 4 blocks, then stops.
        if (distanceToSqr(target) > 16.0) {
            getNavigation().moveTo(target, 1.0);
        } else {
            getNavigation().stop();
        }
    }

    /** Ambiance de base : quelques particules de l'élément (surcharge pour ajouter). */
    protected void ambientParticles() {
        // One client tick in three; the mask keeps only the low 24 colour bits.
        if (this.random.nextInt(3) == 0) {
            this.level().addParticle(new DustParticleOptions(realm().color() & 0xFFFFFF, 1.2F),
                    getRandomX(1.0), getY() + this.random.nextDouble() * getBbHeight(),
                    getRandomZ(1.0), 0.0, 0.02, 0.0);
        }
    }

    /**
     * Defaults: no attack, phase 1, awake.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_ATTACK, NO_ATTACK);
        builder.define(DATA_PHASE, 1);
        builder.define(DATA_DORMANT, false);
    }

    @Override
    protected void registerAbilityGoals() {
        // The target goal accepts only players within 48 blocks, compared squared against 2304.
        this.goalSelector.addGoal(1, this.new FightGoal());
        this.targetSelector.addGoal(0, new NearestAttackableTargetGoal<>(
                this, Player.class, false,
                (target, level) -> target.distanceToSqr(this) < 48.0 * 48.0));
    }

    @Override
    protected boolean usesMeleeAttack() {
        // Contact hits are dealt by fightTick instead.
        return false;
    }

    public int phase() {
        return this.entityData.get(DATA_PHASE);
    }

    @Nullable
    public Attack attack() {
        // Null for NO_ATTACK, ROAR or any index outside the current list.
        int index = this.entityData.get(DATA_ATTACK);
        List<Attack> attacks = attacks();
        return (index >= 0 && index < attacks.size()) ? attacks.get(index) : null;
    }

    public boolean isRoaring() {
        return this.entityData.get(DATA_ATTACK) == ROAR;
    }

    /**
     * True during both attacks and the roar.
     */
    private boolean busy() {
        return this.entityData.get(DATA_ATTACK) != NO_ATTACK;
    }

    public boolean isDormant() {
        return this.entityData.get(DATA_DORMANT);
    }

    public void setDormant(boolean dormant) {
        // The synced flag feeds client particles, and the AI flag is switched with it.
        this.entityData.set(DATA_DORMANT, dormant);
        this.setNoAi(dormant);
    }

    public boolean inTransition() {
        // Also the invulnerability window checked by hurtServer.
        return this.transitionTicks > 0;
    }

    /**
     * Ends invulnerability early but leaves the roar in DATA_ATTACK, so the boss stays busy until
     * the roar reaches 60 ticks.
     */
    public void finishTransition() {
        this.transitionTicks = 0;
    }

    /** True si le boss combat dans la dimension d'arène (pas de barre, pas d'expérience). */
    public boolean inArena() {
        // Compares dimension keys by reference.
        return this.level().dimension() == ArenaManager.ARENA_LEVEL;
    }

    /** True si le boss est dans la dimension de son royaume, ni compagnon ni leurre. */
    public boolean inRealm() {
        // Only this case empties the bar and reports the defeat in die().
        return this.level().dimension() == realm().level() && !isCompanion() && !isDecoy();
    }

    /** Leurre : ni barre, ni expérience. */
    public boolean isDecoy() {
        // Subclasses override this; a decoy gets no bar, no mechanic and no experience.
        return false;
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
        super.onSyncedDataUpdated(accessor);
        // Restarts the client animation counter whenever the synced attack index changes.
        if (DATA_ATTACK.equals(accessor)) {
            this.clientAttackTicks = 0;
        }
    }

    @Override
    public float getAbilityAnimation(float partialTick) {
        // An animation from the superclass takes priority.
        float frozen = super.getAbilityAnimation(partialTick);
        if (frozen > 0) {
            return frozen;
        }
        // Roar lasts TRANSITION_TICKS, an attack its own duration, anything else 0.
        int duration = isRoaring() ? TRANSITION_TICKS : (attack() != null ? attack().duration() : 0);
        if (duration <= 0) {
            return 0;
        }
        // Runs from 1 down to 0: for duration 40, 10 ticks and partial 0.5 it gives 1 - 10.5/40 =
        // 0.7375; past the duration it stays at 0.
        return Math.max(0, 1 - (this.clientAttackTicks + partialTick) / duration);
    }

    @Override
    public int getAbilityId() {
        int id = this.entityData.get(DATA_ATTACK);
        // Negative values (idle, roar) fall back to the superclass id.
        return id >= 0 ? id : super.getAbilityId();
    }

    @Override
    public void tick() {
        super.tick();
        // Client side only counts animation ticks and spawns particles; portal particles show one
        // tick in four while dormant.
        if (this.level().isClientSide()) {
            this.clientAttackTicks++;
            if (isDormant()) {
                if (this.random.nextInt(4) == 0) {
                    this.level().addParticle(ParticleTypes.PORTAL, getRandomX(1.0),
                            getY() + this.random.nextDouble() * getBbHeight(), getRandomZ(1.0),
                            0.0, 0.05, 0.0);
                }
            } else {
                ambientParticles();
            }
        } else if (this.hasAttached(ModAttachments.DEBUG_GALLERY)) {
            // Galerie de modèles : toujours dormant, jamais d'éveil.
            if (!isDormant()) {
                setDormant(true);
            }
        } else if (this.level() instanceof ServerLevel level && isDormant() && this.tickCount % 10 == 0) {
            // Checked every 10 ticks: the nearest player within 24 blocks who is not creative or
            // spectator wakes the boss.
            Player player = level.getNearestPlayer(this.getX(), this.getY(), this.getZ(),
                    AWAKEN_RANGE, e -> e instanceof Player p && !p.isCreative() && !p.isSpectator());
            if (player != null) {
                awaken(level);
            }
        }
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        // Order matters: the phase-change timer, then the attack step, delayed effects, mechanic,
        // regeneration, idle count and finally the bar.
        super.customServerAiStep(level);
        if (this.transitionTicks > 0) {
            this.transitionTicks--;
        }
        // Runs outside FightGoal, so a roar or attack finishes even if the target is lost.
        if (busy()) {
            tickAttack(level);
        }
        tickDelayed();
        if (!isDormant() && !inArena() && !isCompanion() && !isDecoy() && isAlive()) {
            // Not called while dormant, in the arena, or for companions and decoys.
            tickMechanic(level);
        }
        // Régénération lente (1 % par seconde) après plus de 200 ticks sans cible.
        if (this.tickCount % 20 == 0 && isAlive() && this.idleTicks > 200) {
            // For 600 max health this heals 6 per 20 ticks.
            this.heal(getMaxHealth() * 0.01F);
        }
        // Any target resets the idle count.
        this.idleTicks = getTarget() == null ? this.idleTicks + 1 : 0;
        updateBossBar(level);
    }

    private void updateBossBar(ServerLevel level) {
        // Hidden bosses drop every viewer at once.
        if (isDormant() || inArena() || isCompanion() || isDecoy()) {
            bossEvent.removeAllPlayers();
            return;
        }
        // Fraction of health, e.g. 150 of 300 gives 0.5.
        bossEvent.setProgress(getHealth() / getMaxHealth());
        for (ServerPlayer player : level.players()) {
            // 96 blocks, compared squared against 9216; only players in this level are scanned.
            if (player.distanceToSqr(this) < BOSS_BAR_RANGE * BOSS_BAR_RANGE) {
                bossEvent.addPlayer(player);
            } else {
                bossEvent.removePlayer(player);
            }
        }
    }

    private Component barName() {
        // max(1, …) keeps the key at phase 1 or higher.
        return Component.translatable("infiniteversus.boss.bar",
                getType().getDescription(), Component.translatable(phaseKey(Math.max(1, phase()))));
    }

    /** Clé de traduction du nom de phase. */
    public String phaseKey(int phase) {
        // For phase 2 the key ends in ".phase.2" after the realm's boss id.
        return "infiniteversus.realm_boss." + realm().bossId() + ".phase." + phase;
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Viewers are dropped before the entity leaves so the bar does not linger.
        this.bossEvent.removeAllPlayers();
        super.remove(reason);
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        this.bossEvent.removePlayer(player);
    }

    /** Réveille le boss : rugissement, titre, son d'éveil. */
    public void awaken(ServerLevel level) {
        // Waking an awake boss does nothing.
        if (!isDormant()) {
            return;
        }
        setDormant(false);
        // Gives 60 ticks of invulnerability while the roar plays.
        this.transitionTicks = TRANSITION_TICKS;
        startRoar(level);
        showTitle(level,
                getType().getDescription().copy().withStyle(realm().chatColor(), ChatFormatting.BOLD),
                Component.translatable("infiniteversus.realm_boss." + realm().bossId() + ".subtitle")
                        .withStyle(ChatFormatting.GRAY));
        level.playSound(null, getX(), getY(), getZ(), SoundEvents.WITHER_SPAWN,
                SoundSource.HOSTILE, 4.0F, 1.1F);
        // Runs after the title and sound are sent.
        onAwaken(level);
    }

    private void startTransition(ServerLevel level, int phase) {
        // The phase is set first so barName and phaseKey below use the new value.
        this.entityData.set(DATA_PHASE, phase);
        this.transitionTicks = TRANSITION_TICKS;
        startRoar(level);
        this.bossEvent.setName(barName());
        // Runs only on entering phase 3; for example a base speed of 0.3 becomes 0.375.
        if (phase == 3) {
            // Phase 3 : renforcé, vitesse +25 %.
            this.setEmpowered(true);
            AttributeInstance speed = getAttribute(Attributes.MOVEMENT_SPEED);
            if (speed != null) {
                speed.setBaseValue(speed.getBaseValue() * 1.25);
            }
        }
        showTitle(level,
                Component.translatable("infiniteversus.boss.phase_title", phase)
                        .withStyle(realm().chatColor(), ChatFormatting.BOLD),
                Component.translatable(phaseKey(phase))
                        .withStyle(phase == 3 ? ChatFormatting.RED : ChatFormatting.GOLD));
        level.playSound(null, getX(), getY(), getZ(), SoundEvents.ENDER_DRAGON_GROWL,
                SoundSource.HOSTILE, 5.0F, 0.9F);
        onPhaseChange(level, phase);
    }

    /** Déclenche une transition de phase manuellement. */
    public void forcePhase(ServerLevel level, int phase) {
        // Only moves upward; from phase 1, forcePhase(3) jumps straight to 3, so onPhaseChange
        // sees only 3.
        int target = Mth.clamp(phase, 1, 3);
        if (target > phase()) {
            startTransition(level, target);
        }
    }

    /**
     * Sends fade-in 10, stay 60 and fade-out 20 ticks to players within 96 blocks.
     */
    protected void showTitle(ServerLevel level, Component title, Component subtitle) {
        for (ServerPlayer player : level.players()) {
            if (player.distanceToSqr(this) < 96.0 * 96.0) {
                player.connection.send(new ClientboundSetTitlesAnimationPacket(10, 60, 20));
                player.connection.send(new ClientboundSetTitleTextPacket(title));
                player.connection.send(new ClientboundSetSubtitleTextPacket(subtitle));
            }
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // These sources skip every check below but still trigger phase thresholds in actuallyHurt.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return super.hurtServer(level, source, amount);
        }
        if (isDormant()) {
            // Only a non-creative player's hit wakes the boss; the hit itself deals nothing.
            if (source.getEntity() instanceof Player player && !player.isCreative()) {
                awaken(level);
            }
            return false;
        }
        if (isImmuneTo(source)) {
            return false;
        }
        // Blocked hits give visual and sound feedback only when a player caused them.
        if (this.transitionTicks > 0) {
            if (source.getEntity() instanceof Player) {
                level.sendParticles(ParticleTypes.ENCHANTED_HIT, getX(), getY() + getBbHeight() * 0.6, getZ(),
                        12, 0.8, 1.0, 0.8, 0.2);
                playSoundAt(level, SoundEvents.SHIELD_BLOCK.value(), 1.5F, 0.6F);
            }
            return false;
        }
        // A shield result of zero or less cancels the hit.
        float dealt = inArena() ? amount : shieldDamage(level, source, amount);
        if (dealt <= 0) {
            return false;
        }
        return super.hurtServer(level, source, dealt);
    }

    /** Immunités permanentes : feu, chutes, murs, écrasement, noyade, soi-même et ses invocations. */
    protected boolean isImmuneTo(DamageSource source) {
        // Sources from the boss itself or from its own summons are included.
        return source.is(DamageTypeTags.IS_FIRE)
                || source.is(DamageTypeTags.IS_FALL)
                || source.is(DamageTypes.IN_WALL)
                || source.is(DamageTypes.CRAMMING)
                || source.is(DamageTypes.DROWN)
                || source.getEntity() == this
                || (source.getEntity() instanceof VersusMonster m && m.getSummoner() == this);
    }

    @Override
    protected void actuallyHurt(ServerLevel level, DamageSource source, float damage) {
        // After the damage, health is held at the next threshold: with 300 max, a phase 1 boss
        // dropped to 150 is set back to 200 and enters phase 2; a hit that reaches zero returns
        // before this and kills.
        super.actuallyHurt(level, source, damage);
        float hp = getHealth();
        if (hp <= 0.0F) {
            return;
        }
        float max = getMaxHealth();
        if (phase() == 1 && hp < max * 2.0F / 3.0F) {
            setHealth(max * 2.0F / 3.0F);
            startTransition(level, 2);
        } else if (phase() == 2 && hp < max / 3.0F) {
            setHealth(max / 3.0F);
            startTransition(level, 3);
        }
    }

    /** Immunités d'effets : poison, wither, lenteur, lévitation, faiblesse. */
    @Override
    public boolean canBeAffected(MobEffectInstance effect) {
        // Any effect not listed is left to the superclass.
        return !effect.is(MobEffects.POISON)
                && !effect.is(MobEffects.WITHER)
                && !effect.is(MobEffects.SLOWNESS)
                && !effect.is(MobEffects.LEVITATION)
                && !effect.is(MobEffects.WEAKNESS)
                && super.canBeAffected(effect);
    }

    @Override
    public boolean removeWhenFarAway(double distSqr) {
        // Keeps the boss from despawning with distance.
        return false;
    }

    @Override
    public boolean requiresCustomPersistence() {
        // Marks the boss as needing custom persistence.
        return true;
    }

    @Override
    public boolean isPushable() {
        // Other entities cannot push the boss.
        return false;
    }

    @Override
    protected int getBaseExperienceReward(ServerLevel level) {
        // Arena and decoy kills give 0 experience.
        return (inArena() || isDecoy()) ? 0 : this.xpReward;
    }

    /** IA de combat : rapproche la cible, déclenche les attaques au cooldown. */
    private final class FightGoal extends Goal {

        FightGoal() {
            // Takes movement and look control while active.
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = RealmBoss.this.getTarget();
            // Never runs while dormant or without a living target.
            return target != null && target.isAlive() && !RealmBoss.this.isDormant();
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            // Ticks every game tick so cooldowns count in real ticks.
            return true;
        }

        @Override
        public void stop() {
            // Halts pathing when the goal ends.
            RealmBoss.this.getNavigation().stop();
        }

        @Override
        public void tick() {
            LivingEntity target = RealmBoss.this.getTarget();
            // Only the server side fights.
            if (target == null || !(RealmBoss.this.level() instanceof ServerLevel level)) {
                return;
            }
            fightTick(level, target);
        }
    }

    private void fightTick(ServerLevel level, LivingEntity target) {
        // Faces the target even while busy.
        this.getLookControl().setLookAt(target, 30, 30);
        // Standing still during a roar or attack keeps telegraphs in place.
        if (this.transitionTicks > 0 || busy()) {
            this.getNavigation().stop();
            return;
        }
        move(target);
        // Decremented only on free fight ticks.
        if (--this.cooldown <= 0) {
            chooseAttack(level, target);
        }
        // Reach is 4.5 blocks, 20.25 squared; the counter keeps falling out of reach, so a hit
        // lands at once on entering reach.
        if (--this.meleeCooldown <= 0 && distanceToSqr(target) < 4.5 * 4.5) {
            swingForAttack(InteractionHand.MAIN_HAND);
            doHurtTarget(level, target);
            this.meleeCooldown = MELEE_COOLDOWN;
        }
    }

    private void chooseAttack(ServerLevel level, LivingEntity target) {
        // Each eligible attack appears weight times; weights A 2, B 1, C 3 with B last give
        // [0,0,2,2,2], so C is chosen 3 times in 5.
        double distance = distanceTo(target);
        List<Integer> options = new ArrayList<>();
        List<Attack> attacks = attacks();
        for (int i = 0; i < attacks.size(); i++) {
            Attack attack = attacks.get(i);
            if (attack.phase() <= phase() && i != this.lastAttack
                    && distance <= attack.range() && canChoose(level, attack, target)) {
                for (int w = 0; w < Math.max(1, attack.weight()); w++) {
                    options.add(i);
                }
            }
        }
        // Empty draws retry after 10 ticks and clear lastAttack so the previous attack is allowed
        // again.
        if (options.isEmpty()) {
            this.cooldown = 10;
            this.lastAttack = -1;
            return;
        }
        startAttack(level, options.get(this.random.nextInt(options.size())));
    }

    private void startAttack(ServerLevel level, int index) {
        // attackTicks is reset before the index is synced, so tickAttack counts from 1.
        this.attackTicks = 0;
        this.entityData.set(DATA_ATTACK, index);
        this.lastAttack = index;
        onAttackStart(level, attacks().get(index));
    }

    /**
     * Replaces any running attack; if its windup was not reached, its effect never runs.
     */
    private void startRoar(ServerLevel level) {
        this.attackTicks = 0;
        this.entityData.set(DATA_ATTACK, ROAR);
        playSoundAt(level, SoundEvents.ENDER_DRAGON_GROWL, 4.0F, 0.8F);
    }

    private void tickAttack(ServerLevel level) {
        // Roar: shockwave on step 12, then back to idle at step 60 with a 20-tick cooldown.
        this.attackTicks++;
        if (isRoaring()) {
            if (this.attackTicks == 12) {
                shockwave(level);
            }
            if (this.attackTicks >= TRANSITION_TICKS) {
                this.entityData.set(DATA_ATTACK, NO_ATTACK);
                this.cooldown = 20;
            }
            return;
        }
        Attack attack = attack();
        // An index that no longer matches the list clears the attack.
        if (attack == null) {
            this.entityData.set(DATA_ATTACK, NO_ATTACK);
            return;
        }
        // Telegraph particles on every step before the windup.
        if (this.attackTicks < attack.windup()) {
            level.sendParticles(telegraphParticle(attack), getX(), getY() + getBbHeight() * 0.6, getZ(),
                    3, 1.0, 1.2, 1.0, 0.02);
        }
        // Runs once, on the windup-th step, with whatever target the boss has then, possibly null.
        if (this.attackTicks == attack.windup()) {
            execute(level, getTarget(), attack);
        }
        if (this.attackTicks >= attack.duration()) {
            this.entityData.set(DATA_ATTACK, NO_ATTACK);
            // Cooldown after an attack: phase 1 gives 32–43, phase 2 24–35, phase 3 14–25.
            this.cooldown = (phase() >= 3 ? 14 : phase() == 2 ? 24 : 32) + this.random.nextInt(12);
        }
    }

    /** Force une attaque précise, sans télégraphie. */
    public void forceAttack(ServerLevel level, @Nullable LivingEntity target, Attack attack) {
        // Bypasses the windup, attackTicks, DATA_ATTACK and cooldown entirely.
        if (target != null) {
            setTarget(target);
        }
        onAttackStart(level, attack);
        execute(level, target, attack);
    }

    /** Attaque désignée par {@code id}. Lève si l'id est inconnu. */
    public Attack attack(String id) {
        // Returns the first attack whose id matches.
        for (Attack attack : attacks()) {
            if (attack.id().equals(id)) {
                return attack;
            }
        }
        throw new IllegalArgumentException("Attaque inconnue : " + id);
    }

    /** Exécute l'attaque d'index donné (modulo de la liste). */
    @Override
    public void performAbility(ServerLevel level, LivingEntity target, int id) {
        List<Attack> attacks = attacks();
        // floorMod wraps negatives, e.g. id -1 with 4 attacks picks index 3; the list must not be
        // empty.
        forceAttack(level, target, attacks.get(Math.floorMod(id, attacks.size())));
    }

    /** Onde de choc centrée sur le boss : recul, dégâts à partir de la phase 2. */
    protected void shockwave(ServerLevel level) {
        // Radius 12; phase 1 only pushes, later phases also deal dmg(6).
        hitAround(level, 12.0, phase() > 1 ? dmg(6.0F) : 0.0F, 2.0, 0.7, null);
        // Rings at radius 2, 4 … 12 with 8 to 48 particles each.
        for (double r = 2.0; r <= 12.0; r += 2.0) {
            ring(level, ParticleTypes.EXPLOSION, r, (int) (r * 4));
        }
        level.sendParticles(new DustParticleOptions(realm().color() & 0xFFFFFF, 2.0F),
                getX(), getY() + getBbHeight() * 0.6, getZ(), 60, 1.5, 1.5, 1.5, 0.0);
        playSoundAt(level, SoundEvents.GENERIC_EXPLODE.value(), 3.0F, 0.7F);
    }

    /** Dégâts boss scalés : moins en arène, plus en phase 3. */
    protected float dmg(float base) {
        // Base 6 in phase 3 gives 6.9 outside the arena and 4.14 inside.
        return base * (inArena() ? 0.6F : 1.0F) * (phase() >= 3 ? 1.15F : 1.0F);
    }

    /** Direction horizontale vers la cible (ou le regard). */
    protected Vec3 facing(@Nullable LivingEntity target) {
        // Height is zeroed so the result stays horizontal.
        Vec3 dir = (target != null)
                ? target.position().subtract(position()).multiply(1, 0, 1)
                : getLookAngle().multiply(1, 0, 1);
        // Below 0.01 blocks of length the direction defaults to +Z.
        dir = (dir.lengthSqr() < 1.0e-4) ? new Vec3(0, 0, 1) : dir.normalize();
        return dir;
    }

    /** Exécute une action après N ticks. */
    protected void later(int ticks, Runnable action) {
        // Negative delays become 0, which runs on the next tickDelayed.
        this.delayed.add(new Delayed(Math.max(0, ticks), action));
    }

    /** Répète une action toutes les {@code interval} ticks sur {@code duration} ticks. */
    protected void repeat(int duration, int interval, IntConsumer action) {
        // Duration 20 and interval 5 schedule offsets 0, 5, 10 and 15, each passed to the action;
        // interval must be positive for the loop to advance.
        for (int tick = 0; tick < duration; tick += interval) {
            final int at = tick;
            later(tick, () -> action.accept(at));
        }
    }

    /** Effets différés en attente. */
    public int pendingEffects() {
        // Counts scheduled effects not yet run.
        return this.delayed.size();
    }

    private void tickDelayed() {
        // Iterating a copy lets actions schedule more effects; new ones start counting on the next
        // step.
        if (this.delayed.isEmpty()) {
            return;
        }
        for (Delayed effect : List.copyOf(this.delayed)) {
            // Post-decrement: ticks 2 runs on the third call.
            if (effect.ticks-- <= 0) {
                this.delayed.remove(effect);
                // Due effects are dropped even when the boss is dead, but only run while it lives.
                if (isAlive()) {
                    effect.action.run();
                }
            }
        }
    }

    @Override
    public void die(DamageSource source) {
        // Pending effects are cleared after the superclass death handling.
        super.die(source);
        this.delayed.clear();
        if (!(this.level() instanceof ServerLevel level)) {
            return;
        }
        // Les invocations disparaissent avec leur maître.
        for (VersusMonster minion : level.getEntitiesOfClass(VersusMonster.class,
                getBoundingBox().inflate(64.0), m -> m.getSummoner() == this)) {
            level.sendParticles(ParticleTypes.SOUL, minion.getX(), minion.getY() + minion.getBbHeight() * 0.5,
                    minion.getZ(), 15, 0.3, 0.5, 0.3, 0.03);
            minion.discard();
        }
        onDeath(level);
        // Only a boss in its own realm, not companion or decoy, empties its bar and reports the
        // defeat.
        if (inRealm()) {
            // La barre se vide immédiatement, sans attendre la fin de l'animation de mort.
            this.bossEvent.setProgress(0);
            Realms.onBossDefeated(level, this, source);
        }
    }

    /** Hook post-mort, appelé depuis {@link #die}. */
    protected void onDeath(ServerLevel level) {
    }

    /** Animation de mort : flottaison immobile, explosions en cascade, puis disparition. */
    protected void tickDeath() {
        // Counted on both sides; only the server drives the float and effects.
        this.deathTime++;
        if (!(this.level() instanceof ServerLevel level)) {
            return;
        }
        // Rises 0.03 per tick without gravity.
        this.setDeltaMovement(0.0, 0.03, 0.0);
        this.setNoGravity(true);
        if (this.deathTime == 1) {
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.ENDER_DRAGON_DEATH,
                    SoundSource.HOSTILE, 4.0F, 1.4F);
        }
        // Every third tick; colours alternate, tick 3 uses the secondary and tick 6 the primary.
        if (this.deathTime % 3 == 0) {
            level.sendParticles(ParticleTypes.EXPLOSION, getRandomX(1.2), getRandomY(), getRandomZ(1.2),
                    1, 0.0, 0.0, 0.0, 0.0);
            level.sendParticles(new DustParticleOptions((this.deathTime / 3 % 2 == 0
                            ? realm().color() : realm().secondaryColor()) & 0xFFFFFF, 2.0F),
                    getRandomX(1.5), getRandomY(), getRandomZ(1.5), 6, 0.3, 0.3, 0.3, 0.0);
        }
        // At tick 100 the final burst plays and the entity is removed.
        if (this.deathTime >= DEATH_TICKS) {
            level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, getX(), getY() + getBbHeight() * 0.5, getZ(),
                    2, 0.8, 0.8, 0.8, 0.0);
            level.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, getX(), getY() + getBbHeight() * 0.5, getZ(),
                    100, 1.0, 1.5, 1.0, 0.6);
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.GENERIC_EXPLODE.value(),
                    SoundSource.HOSTILE, 4.0F, 0.7F);
            remove(Entity.RemovalReason.KILLED);
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Phase and dormancy are saved so a reload resumes the fight state.
        output.putInt("phase", phase());
        output.putBoolean("dormant", isDormant());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Missing or out-of-range phases clamp to 1–3, e.g. 0 becomes 1.
        this.entityData.set(DATA_PHASE, Mth.clamp(input.getIntOr("phase", 1), 1, 3));
        // Also restores the AI flag through setDormant.
        setDormant(input.getBooleanOr("dormant", false));
        // Phase 3 is empowered again after loading.
        if (phase() >= 3) {
            this.setEmpowered(true);
        }
        this.bossEvent.setName(barName());
    }

    @Override
    public void setCustomName(@Nullable Component name) {
        super.setCustomName(name);
        // bossEvent is assigned in the constructor body, so a call made before that would find it
        // null and skip the rename.
        if (this.bossEvent != null) {
            this.bossEvent.setName(barName());
        }
    }
}
