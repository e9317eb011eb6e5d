package com.calvivex.infiniteversus.entity;

import com.calvivex.infiniteversus.companion.CompanionRiding;
import com.calvivex.infiniteversus.companion.CompanionTag;
import com.calvivex.infiniteversus.companion.Companions;
import com.calvivex.infiniteversus.debug.DebugGallery;
import com.calvivex.infiniteversus.entity.ai.AbilityGoal;
import com.calvivex.infiniteversus.fighter.Rarity;
import com.calvivex.infiniteversus.game.FightShares;
import com.calvivex.infiniteversus.game.LootExpiry;
import com.calvivex.infiniteversus.mixin.MobAccessor;
import com.calvivex.infiniteversus.registry.ModAttachments;
import com.calvivex.infiniteversus.registry.ModEntities;
import com.calvivex.infiniteversus.registry.ModSpawns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;

import org.jspecify.annotations.Nullable;

/**
 * Base class for the versus fighters: shared goals, ability animation events,
 * companion riding, shared loot and a set of ability primitives
 * ({@link #hitAround}, {@link #leapStrike}, {@link #shoot}, {@link #summon},
 * {@link #breathCone}, {@link #smite}, {@link #pull}, {@link #ring}).
 */
public abstract class VersusMonster extends Monster {
    /** First entity event id telling clients an ability animation started. */
    public static final byte EVENT_ABILITY = 80;
    /** Number of ability event ids reserved after {@link #EVENT_ABILITY}. */
    public static final int MAX_ABILITIES = 4;
    /** Bounds for the movement speed of ridden ground mounts. */
    private static final double RIDDEN_MIN_SPEED = 0.22;
    private static final double RIDDEN_MAX_SPEED = 0.40;

    /**
     * The empowered flag is synced to clients; it starts false.
     */
    private static final EntityDataAccessor<Boolean> DATA_EMPOWERED =
            SynchedEntityData.defineId(VersusMonster.class, EntityDataSerializers.BOOLEAN);

    // Client-side attack animation state (not synced data: entity events fan
    // out to every tracking client, which drives the animation directly).
    private int abilityAnimationTicks;
    private @Nullable ClothSway cloth;
    /** Frozen pose overrides (-1 means not frozen). */
    private float frozenSwing = -1F;
    private int frozenAbility = -1;
    private float frozenAbilityProgress;
    private int abilityId;

    // Server-side scheduled leap strike (set by leapStrike, resolved in tickLeap).
    private @Nullable LivingEntity leapTarget;
    private float leapDamage;
    private double leapLift;
    private int leapTicks;

    // "Summon armies"
    private final List<VersusMonster> minions = new ArrayList<>();
    private @Nullable VersusMonster summoner;
    /**
     * -1 means no expiry; summon sets this to its lifetimeTicks.
     */
    private int lifetime = -1;
    private boolean relicAlly;
    /** Per-fight damage ledger: damage dealt by players is recorded here (see
     * FightShares). */
    private final Map<UUID, FightShares.Share> playerShares = new HashMap<>();
    /** True while the death loot is dropped, so those drops get marked by
     * LootExpiry. */
    private boolean droppingLoot;

    protected VersusMonster(EntityType<? extends VersusMonster> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_EMPOWERED, false);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        // registerGoals runs from the Mob constructor, so subclass fields still hold their
        // defaults when registerAbilityGoals and usesMeleeAttack run here; overrides must not
        // depend on them.
        registerAbilityGoals();
        if (usesMeleeAttack()) goalSelector.addGoal(3, new MeleeAttackGoal(this, 1.0D, true));
        goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.8D));
        goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        goalSelector.addGoal(7, new RandomLookAroundGoal(this));

        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        // Neutral mobs only fight back; everything else targets players
        // within the gamerule-driven aggro range.
        if (!ModSpawns.isNeutral(getType())) {
            targetSelector.addGoal(2, new PlayerAggroGoal(this));
        }
    }

    /** Natural spawns always pass; other spawn reasons use the vanilla rules. */
    @Override
    public boolean checkSpawnRules(LevelAccessor level, EntitySpawnReason spawnReason) {
        // Natural spawns skip the vanilla spawn checks entirely.
        return spawnReason == EntitySpawnReason.NATURAL || super.checkSpawnRules(level, spawnReason);
    }

    /**
     * Acquires the nearest player within the aggro gamerule. The follow
     * distance is capped at twice the aggro range.
     */
    private static final class PlayerAggroGoal extends NearestAttackableTargetGoal<Player> {
        PlayerAggroGoal(Mob mob) {
            // Squared distances avoid a square root: with an aggro range of 16, players within 256
            // squared blocks qualify.
            super(mob, Player.class, true,
                    (target, level) -> target.distanceToSqr(mob) <= Mth.square(aggroRange(level)));
        }

        @Override
        protected double getFollowDistance() {
            // The cap uses the gamerule only on the server; without a server level, vanilla follow
            // distance applies.
            return mob != null && mob.level() instanceof ServerLevel level
                    ? Math.min(super.getFollowDistance(), aggroRange(level) * 2.0)
                    : super.getFollowDistance();
        }

        private static int aggroRange(ServerLevel level) {
            return level.getGameRules().get(ModSpawns.AGGRO_RANGE);
        }
    }

    /**
     * Makes this mob a persistent relic ally: it drops no loot and all of its
     * target goals are removed. Other goals are left untouched.
     */
    public void makeRelicAlly() {
        relicAlly = true;
        setPersistenceRequired();
        ((MobAccessor) this).infiniteversus$getTargetSelector().removeAllGoals(goal -> true);
    }

    /**
     * Marks this mob as a persistent companion of the tag's owner, clears its
     * target goals and shows the owner's name in the tag's colour.
     */
    public void makeCompanion(CompanionTag tag) {
        setAttached(ModAttachments.COMPANION_TAG, tag);
        setPersistenceRequired();
        ((MobAccessor) this).infiniteversus$getTargetSelector().removeAllGoals(goal -> true);
        setGlowingTag(true);
        setCustomName(Component.literal(tag.ownerName()).withColor(tag.color()));
        setCustomNameVisible(true);
    }

    public boolean isCompanion() {
        return hasAttached(ModAttachments.COMPANION_TAG);
    }

    @Override
    public int getTeamColor() {
        CompanionTag tag = getAttached(ModAttachments.COMPANION_TAG);
        return tag != null ? tag.color() : super.getTeamColor();
    }

    @Override
    protected boolean considersEntityAsAlly(Entity other) {
        return Companions.sameSide(this, other) || super.considersEntityAsAlly(other);
    }

    /** Debug gallery spawns open their preview on right click; companions can
     * be ridden by their owner or show their info to others. Other mobs use
     * the vanilla interaction. */
    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (hasAttached(ModAttachments.DEBUG_GALLERY)) {
            // SUCCESS is returned for both hands, so the off hand does not fall through to another
            // interaction after the main hand opens the preview.
            if (level().isClientSide() && hand == InteractionHand.MAIN_HAND) DebugGallery.clientOpen.accept(this);
            return InteractionResult.SUCCESS;
        }
        CompanionTag tag = getAttached(ModAttachments.COMPANION_TAG);
        // Off-hand clicks and mobs without a tag use vanilla interaction.
        if (tag == null || hand != InteractionHand.MAIN_HAND) return super.mobInteract(player, hand);
        boolean owner = player.getUUID().equals(tag.owner());
        // The owner mounts only when not sneaking and the mob has no passenger. Sneaking, or a
        // taken seat, falls through to the info message.
        if (owner && !player.isSecondaryUseActive() && !isVehicle()) {
            // Riding starts on the server only; the client still reports success so the click is
            // consumed.
            if (!level().isClientSide()) {
                setTarget(null);
                player.startRiding(this);
            }
            return InteractionResult.SUCCESS;
        }
        if (player instanceof ServerPlayer sp) Companions.sendInfo(sp, this);
        return InteractionResult.SUCCESS;
    }

    @Override
    public @Nullable LivingEntity getControllingPassenger() {
        CompanionTag tag = getAttached(ModAttachments.COMPANION_TAG);
        // Only the owner steers; any other passenger gets the vanilla controlling passenger.
        if (tag != null && getFirstPassenger() instanceof Player player
                && player.getUUID().equals(tag.owner())) return player;
        return super.getControllingPassenger();
    }

    @Override
    protected void tickRidden(Player controller, Vec3 riddenInput) {
        super.tickRidden(controller, riddenInput);
        // Pitch is halved so the mount tilts less than the rider looks.
        setRot(controller.getYRot(), controller.getXRot() * 0.5F);
        // Body, head and previous yaw all follow the rider, so the mount turns at once instead of
        // easing its body toward the head.
        yHeadRot = getYRot(); yBodyRot = getYRot(); yRotO = getYRot();
        Input in = CompanionRiding.input(controller);
        Vec3 motion = getDeltaMovement();
        if (fliesWhenRidden()) {
            // Jump climbs, sprint descends, otherwise vertical motion decays.
            double climb = riddenLift(riddenFlightSpeed());
            // Sprint means descend while flying, and with neither key held the vertical speed
            // halves every tick.
            double y = in.jump() ? climb : in.sprint() ? -climb : motion.y * 0.5;
            setDeltaMovement(motion.x, y, motion.z);
            // Flying mounts never accumulate fall distance, and causeFallDamage is off for them as
            // well.
            resetFallDistance();
        } else if (in.jump() && onGround()) {
            jumpFromGround();
        }
    }

    /** Strafing at half speed; moving backwards at 40%. */
    @Override
    protected Vec3 getRiddenInput(Player controller, Vec3 selfInput) {
        float side = controller.xxa * 0.5F;
        float forward = controller.zza;
        // Backward input is scaled to 40%; zero input stays zero.
        if (forward <= 0.0F) forward *= 0.4F;
        return new Vec3(side, 0.0, forward);
    }

    /** Ground mounts are clamped to the 0.22-0.40 band; flyers use their
     * rarity's flight speed. */
    @Override
    protected float getRiddenSpeed(Player controller) {
        if (fliesWhenRidden()) return riddenFlightSpeed();
        return (float) Mth.clamp(getAttributeValue(Attributes.MOVEMENT_SPEED),
                RIDDEN_MIN_SPEED, RIDDEN_MAX_SPEED);
    }

    /** Converts a ridden flight speed into blocks per second at steady state. */
    public static float flightBlocksPerSecond(float riddenFlightSpeed) {
        // Per-tick velocity v settles where v = (v + speed * 0.1) * 0.91, so v = speed * 0.1 *
        // 0.91 / 0.09; times 20 ticks gives blocks per second. For example, COMMON 0.30 gives
        // about 0.303 per tick, or about 6.07 blocks per second.
        return riddenFlightSpeed * 0.1F * 0.91F / 0.09F * 20.0F;
    }

    public float riddenFlightSpeed() {
        if (!fliesWhenRidden()) return 0.0F;
        var fighter = Companions.fighter(getType());
        return riddenFlightSpeed(fighter != null ? fighter.rarity() : Rarity.COMMON);
    }

    public static float riddenFlightSpeed(Rarity rarity) {
        return switch (rarity) {
            case COMMON -> 0.30F;
            case UNCOMMON -> 0.36F;
            case RARE -> 0.43F;
            case LEGENDARY -> 0.50F;
            case MYTHIC -> 0.58F;
            case SECRET -> 0.68F;
            case INFINITE -> 0.80F;
        };
    }

    private static double riddenLift(float airborneSpeed) {
        // Jump climb speed scales with flight speed. COMMON 0.30 gives 0.35 per tick, and INFINITE
        // 0.80 gives 0.60.
        return 0.20D + airborneSpeed * 0.50D;
    }

    /** Neutral mobs don't keep players from sleeping. */
    @Override
    public boolean isPreventingPlayerRest(ServerLevel level, Player player) {
        return !ModSpawns.isNeutral(getType()) && super.isPreventingPlayerRest(level, player);
    }

    /** Summons, relic allies and companions drop no loot. */
    @Override
    protected boolean shouldDropLoot(ServerLevel level) {
        return summoner == null && !relicAlly && !isCompanion() && super.shouldDropLoot(level);
    }

    /** Summons, relic allies and companions drop no experience. */
    @Override
    public boolean shouldDropExperience() {
        return summoner == null && !relicAlly && !isCompanion() && super.shouldDropExperience();
    }

    /** Records how much health each hit actually removed (the before/after
     * delta) in the fight's damage ledger. */
    @Override
    protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        // Health is read before and after the vanilla damage step, so armour and other reductions
        // are already applied. An overkill hit records only the health that was left.
        float before = getHealth();
        super.actuallyHurt(level, source, amount);
        if (summoner == null && !relicAlly && !isCompanion()) {
            FightShares.record(playerShares, this, source, before - getHealth());
        }
    }

    public Map<UUID, FightShares.Share> playerShares() {
        return playerShares;
    }

    /** With player participants, the loot table is dropped shared between
     * them (FightShares.dropShared) and companion eggs may drop; otherwise
     * the vanilla loot is dropped. */
    @Override
    protected void dropFromLootTable(ServerLevel level, DamageSource source, boolean recentlyHit) {
        List<ServerPlayer> participants =
                FightShares.participants(this, source);
        Optional<ResourceKey<LootTable>> table = getLootTable();
        // The shared drop needs both player participants and a loot table. Without either, the
        // vanilla drop runs and no companion eggs drop.
        if (!participants.isEmpty() && !table.isEmpty()) {
            FightShares.dropShared(this, level, source, table.get(), participants);
            Companions.dropEggs(this, level, participants);
        } else {
            super.dropFromLootTable(level, source, recentlyHit);
        }
    }

    /**
     * Items dropped as death loot become timed loot (see LootExpiry).
     */
    @Override
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        // The finally block resets the flag even if a drop throws; otherwise later unrelated drops
        // from this mob would be marked as timed loot.
        droppingLoot = true;
        try {
            super.dropAllDeathLoot(level, source);
        } finally {
            droppingLoot = false;
        }
    }

    @Override
    public @Nullable ItemEntity spawnAtLocation(ServerLevel level, ItemStack item, Vec3 offset) {
        ItemEntity drop = super.spawnAtLocation(level, item, offset);
        // Only items spawned during dropAllDeathLoot are marked; other drops from this mob stay
        // normal.
        if (droppingLoot && drop != null) LootExpiry.mark(drop);
        return drop;
    }

    /** Neutral mobs and companions never despawn by distance; other mobs use
     * the vanilla rules. */
    @Override
    public boolean removeWhenFarAway(double distanceSq) {
        return !ModSpawns.isNeutral(getType()) && !isCompanion() && super.removeWhenFarAway(distanceSq);
    }

    /** Registers this mob's {@link AbilityGoal}s. */
    protected abstract void registerAbilityGoals();

    /** Whether the vanilla melee attack goal is added. */
    protected boolean usesMeleeAttack() { return true; }

    /** Hovering mobs fall with half the default gravity. */
    protected boolean hovers() { return false; }

    /** Whether this mob flies when ridden; defaults to {@link #hovers()}. */
    public boolean fliesWhenRidden() { return hovers(); }

    /** Called when ability 0's animation starts; {@link #performAbility}
     * carries out the ability. */
    public void onAbilityStart(ServerLevel level, LivingEntity target) {}

    /** Carries out ability 0. */
    public void performAbility(ServerLevel level, LivingEntity target) {}

    /** Animation length of ability 0, in ticks. */
    public int getAbilityAnimationDuration() {
        return 20;
    }

    public void onAbilityStart(ServerLevel level, LivingEntity target, int abilityId) {
        // Ability 0 is routed to the single-argument overloads; other ids do nothing unless
        // overridden.
        if (abilityId == 0) onAbilityStart(level, target);
    }

    public void performAbility(ServerLevel level, LivingEntity target, int abilityId) {
        if (abilityId == 0) performAbility(level, target);
    }

    public int getAbilityAnimationDuration(int abilityId) {
        // Ids other than 0 last 20 ticks unless a subclass overrides this.
        return abilityId == 0 ? getAbilityAnimationDuration() : 20;
    }

    /** Whether the given ability may be used right now. */
    public boolean canUseAbility(int abilityId) { return true; }

    /** Runs once, right after a minion joins its summoner. */
    protected void onSummoned(VersusMonster summoner) {}

    /** Reports how much HP a successful melee or leap hit removed. */
    protected void onMeleeHit(ServerLevel level, LivingEntity target, float damage) {}

    @Override
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // Non-living targets skip the callback, so their 0 is never used. The max guards against
        // the hit leaving more health than before.
        float healthBefore = target instanceof LivingEntity living ? living.getHealth() : 0.0F;
        boolean hit = super.doHurtTarget(level, target);
        if (hit && target instanceof LivingEntity living) {
            onMeleeHit(level, living, Math.max(0.0F, healthBefore - living.getHealth()));
        }
        return hit;
    }

    /** Broadcasts ability 0's animation to clients. */
    public void playAbilityAnimation() {
        playAbilityAnimation(0);
    }

    public void playAbilityAnimation(int abilityId) {
        // The ability id is added to EVENT_ABILITY and cast to a byte, so ids 0 to 3 become events
        // 80 to 83.
        level().broadcastEntityEvent(this, (byte) (EVENT_ABILITY + abilityId));
    }

    @Override
    public void handleEntityEvent(byte id) {
        // Only ids 80 to 83 are ability events; playAbilityAnimation with an id of MAX_ABILITIES
        // or more produces an event that falls through to vanilla handling.
        if (id >= EVENT_ABILITY && id < EVENT_ABILITY + MAX_ABILITIES) {
            abilityId = id - EVENT_ABILITY;
            abilityAnimationTicks = getAbilityAnimationDuration(abilityId);
        } else super.handleEntityEvent(id);
    }

    @Override
    public void tick() {
        super.tick();
        // The countdown runs only on clients, where the entity event set it.
        if (level().isClientSide() && abilityAnimationTicks > 0) abilityAnimationTicks--;
        if (level().isClientSide() && hasCloth()) {
            // Cloth is created lazily on the client and never on the server.
            if (cloth == null) cloth = new ClothSway();
            cloth.tick(this);
        }
    }

    /**
     * Display size in GUIs, derived from the hitbox.
     */
    public float guiSize() {
        return Math.max(this.getBbHeight(), this.getBbWidth());
    }

    protected boolean hasCloth() { return false; }

    public @Nullable ClothSway cloth() { return cloth; }

    /** 1 just started -> 0 idle. */
    public float getAbilityAnimation(float partialTick) {
        // Frozen progress counts the other way: 0 returns 1, just started, and 1 returns 0, idle.
        if (frozenAbility >= 0) return 1F - frozenAbilityProgress;
        if (abilityAnimationTicks <= 0) return 0F;
        // A 20-tick ability with 20 ticks left and a partial tick of 0.5 gives 0.975.
        return Math.max(0F, (abilityAnimationTicks - partialTick) /
                getAbilityAnimationDuration(abilityId));
    }

    public int getAbilityId() {
        return frozenAbility >= 0 ? frozenAbility : abilityId;
    }

    @Override
    public float getSwingAnimation(float partialTicks) {
        return frozenSwing >= 0F ? frozenSwing : super.getSwingAnimation(partialTicks);
    }

    /** Freezes the swing and ability animations (negative values unfreeze). */
    public void freezePose(float swing, int ability, float abilityProgress) {
        // Any negative value unfreezes its part independently.
        frozenSwing = swing;
        frozenAbility = ability;
        frozenAbilityProgress = abilityProgress;
    }

    /** Sorted, distinct ids of this fighter's {@link AbilityGoal}s. */
    public List<Integer> abilityIds() {
        // A fighter with several goals for one ability id lists that id once.
        return goalSelector.getAvailableGoals().stream()
                .map(WrappedGoal::getGoal)
                .filter(goal -> goal instanceof AbilityGoal)
                .map(goal -> ((AbilityGoal) goal).abilityId())
                .distinct().sorted().toList();
    }

    public boolean isEmpowered() {
        return entityData.get(DATA_EMPOWERED);
    }

    protected void setEmpowered(boolean empowered) {
        entityData.set(DATA_EMPOWERED, empowered);
    }

    /** Number of living minions; dead ones are pruned first. */
    public int aliveMinions() {
        minions.removeIf(minion -> !minion.isAlive());
        return minions.size();
    }

    public @Nullable VersusMonster getSummoner() {
        return summoner;
    }

    /** Server side: resolves a pending leap strike, expires summons whose
     * lifetime ran out, and makes minions take over their summoner's target. */
    @Override
    public void aiStep() {
        super.aiStep();
        // Leap, lifetime and minion retargeting run only on the server.
        if (!(level() instanceof ServerLevel level)) return;
        if (leapTicks > 0) tickLeap(level);
        // A lifetime of -1 never expires; a positive lifetime counts down once per server tick and
        // the mob is discarded when it reaches 0. A summon created with lifetimeTicks 0 never
        // expires, but it is still not saved.
        if (lifetime > 0 && --lifetime == 0) {
            level.sendParticles(ParticleTypes.POOF, getX(), getY() + getBbHeight() * 0.5,
                    getZ(), 12, 0.3, 0.4, 0.3, 0.02);
            discard();
            return;
        }
        // Every 10 ticks a minion adopts its summoner's live target. A dead summoner yields no new
        // target, and the minion keeps the one it has.
        if (summoner != null && this.tickCount % 10 == 0) {
            LivingEntity vendetta = summoner.isAlive() ? summoner.getTarget() : null;
            if (vendetta != null && vendetta.isAlive() && vendetta != getTarget()) setTarget(vendetta);
        }
    }

    private void tickLeap(ServerLevel level) {
        leapTicks--;
        LivingEntity target = leapTarget;
        // The leap lands at most once. It ends on a hit, when the target dies, or after 30 ticks
        // without touching; the target reference is cleared whenever leapTicks reaches 0.
        if (target == null || !target.isAlive()) leapTicks = 0;
        else if (getBoundingBox().inflate(0.5).intersects(target.getBoundingBox())) {
            swingForAttack(InteractionHand.MAIN_HAND);
            // This reports the nominal leapDamage, not a measured health delta as doHurtTarget
            // does.
            if (target.hurtServer(level, damageSources().mobAttack(this), leapDamage)) {
                target.push(0.0, leapLift, 0.0);
                onMeleeHit(level, target, leapDamage);
            }
            leapTicks = 0;
        }
        if (leapTicks == 0) leapTarget = null;
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float damageModifier, DamageSource damageSource) {
        return !fliesWhenRidden() && super.causeFallDamage(fallDistance, damageModifier, damageSource);
    }

    /** No gravity while a player steers a flying mount; hovering mobs fall
     * with half the default gravity. */
    @Override
    protected double getDefaultGravity() {
        // Gravity is zero only while a player steers; an unridden or mob-ridden flyer still falls,
        // at half rate if it hovers.
        if (fliesWhenRidden() && getControllingPassenger() instanceof Player) return 0.0;
        return hovers() ? super.getDefaultGravity() * 0.5 : super.getDefaultGravity();
    }

    /** Summons with a lifetime and companions are not saved. */
    @Override
    public boolean shouldBeSaved() {
        // Any summon has a lifetime of 0 or more, so summons are never written to disk, whether or
        // not their lifetime expires.
        return lifetime < 0 && !isCompanion() && super.shouldBeSaved();
    }

    // -- Pack combat ---------------------------------------------------------

    /** Whether this mob may hit the given entity. Companions fight hostile
     * mobs but never players or other companions; summoners, their minions and
     * minions of the same summoner spare each other. */
    public boolean isEnemy(LivingEntity other) {
        if (other == this || !other.isAlive() || isAlliedTo(other)
                || !EntitySelector.NO_CREATIVE_OR_SPECTATOR.test(other)) return false;
        if (this.isCompanion()) {
            if (other instanceof Player || Companions.isCompanion(other)) return false;
            return other == getTarget()
                    || (other instanceof Enemy && !ModSpawns.isNeutral(other.getType()))
                    || (other instanceof Mob mob && mob.getTarget() == this);
        }
        if (other instanceof VersusMonster ally
                && (ally.summoner == this
                || summoner != null && (other == summoner || ally.summoner == summoner))) return false;
        return other == getTarget()
                || other instanceof Player
                || other.getTeam() != null
                || (other instanceof Mob mob && mob.getTarget() == this);
    }

    /** Living enemies (by {@link #isEnemy}) within radius, xz and y ≤ 2. */
    public List<LivingEntity> enemiesAround(ServerLevel level, double radius) {
        return level.getEntitiesOfClass(LivingEntity.class,
                getBoundingBox().inflate(radius, 2.0, radius),
                other -> isEnemy(other)
                        && other.distanceToSqr(this) <= (radius + other.getBbWidth()) * (radius + other.getBbWidth()));
    }

    // -- Ability primitives --------------------------------------------------

    /** Damages and pushes nearby enemies (shockwave / backflip / stomp). */
    public int hitAround(ServerLevel level, double radius, float damage, double knockback,
                         double lift, @Nullable MobEffectInstance effect) {
        return hitAround(level, radius, damage, knockback, lift, effect, null);
    }

    /** {@link #hitAround} plus a per-hit callback. */
    public int hitAround(ServerLevel level, double radius, float damage, double knockback,
                         double lift, @Nullable MobEffectInstance effect,
                         @Nullable Consumer<LivingEntity> onHit) {
        int struck = 0;
        for (LivingEntity enemy : enemiesAround(level, radius)) {
            // With damage of 0 or less, the enemy is only pushed. With positive damage, a refused
            // hit skips the push, the effect and the callback, and is not counted.
            if (!(damage <= 0.0F) && !enemy.hurtServer(level, damageSources().mobAttack(this), damage)) continue;
            // An enemy exactly on the center gets no horizontal push, only the lift.
            Vec3 away = enemy.position().subtract(position()).multiply(1.0, 0.0, 1.0);
            // Below a 0.01-block offset, normalize would be unstable, so only the lift applies.
            Vec3 push = away.lengthSqr() < 0.0001 ? Vec3.ZERO : away.normalize();
            enemy.push(push.x * knockback, lift, push.z * knockback);
            // Each enemy gets its own copy, so one effect instance is never shared between
            // entities.
            if (effect != null) enemy.addEffect(new MobEffectInstance(effect), this);
            if (onHit != null) onHit.accept(enemy);
            struck++;
        }
        return struck;
    }

    /**
     * Launches this mob toward the target; the strike lands if it touches the
     * target within the next 30 ticks (dash / dive / charge).
     */
    public void leapStrike(LivingEntity target, double speed, double upward, float damage, double lift) {
        Vec3 toward = target.position().subtract(position()).multiply(1, 0, 1);
        // When the target is almost directly above or below, the mob leaps along its look
        // direction instead.
        toward = toward.lengthSqr() < 0.0001 ? getLookAngle() : toward.normalize();
        setDeltaMovement(toward.x * speed, upward, toward.z * speed);
        leapTarget = target;
        leapDamage = damage;
        leapLift = lift;
        leapTicks = 30;
    }

    /** Fires a {@link VersusProjectile} — boulder (heavy) or magic projectile
     * toward the target, with an optional lateral spread angle. */
    public VersusProjectile shoot(ServerLevel level, LivingEntity target, VersusProjectile.Spec spec,
                                  float spreadDegrees) {
        VersusProjectile projectile = new VersusProjectile(
                spec.heavy() ? ModEntities.BOULDER : ModEntities.MAGIC_PROJECTILE,
                this, level, spec);
        double dx = target.getX() - getX(), dz = target.getZ() - getZ();
        double flat = Math.sqrt(dx * dx + dz * dz);
        // dy runs from the projectile's spawn height to the target's mid-height. yRot spreads only
        // the horizontal aim.
        double dy = target.getY(0.5) - projectile.getY();
        Vec3 toward = new Vec3(dx, 0, dz).yRot((float) Math.toRadians(spreadDegrees));
        // Heavy shots aim higher with distance so they arc onto the target.
        projectile.shoot(toward.x, dy + (spec.heavy() ? flat * 0.25 : 0), toward.z,
                spec.speed(), 1.0F);
        level.addFreshEntity(projectile);
        return projectile;
    }

    /** "Summon armies": spawns up to count temporary minions of the given
     * type beside this mob, sharing its target, stopping at maxAlive. */
    public int summon(ServerLevel level, EntityType<? extends VersusMonster> type,
                      int count, int lifetimeTicks, int maxAlive) {
        return summon(level, type, count, lifetimeTicks, maxAlive, minion -> { });
    }

    /** {@link #summon} plus a per-minion setup hook. */
    public int summon(ServerLevel level, EntityType<? extends VersusMonster> type,
                      int count, int lifetimeTicks, int maxAlive, Consumer<VersusMonster> setup) {
        // Dead minions are pruned first so maxAlive counts only living ones. If maxAlive is at or
        // below that count, nothing spawns.
        minions.removeIf(minion -> !minion.isAlive());
        int spawned = 0;
        for (int i = 0; i < count && minions.size() < maxAlive; i++) {
            VersusMonster minion = type.create(level, EntitySpawnReason.MOB_SUMMONED);
            // A failed create still uses up one of the count attempts.
            if (minion == null) continue;
            // Minions appear 1.5 to 2.5 blocks away at a random angle, at this mob's Y.
            double angle = random.nextDouble() * Math.PI * 2, distance = 1.5 + random.nextDouble();
            minion.snapTo(getX() + Math.cos(angle) * distance, getY(),
                    getZ() + Math.sin(angle) * distance, getYRot(), 0);
            // Summoner and lifetime are set before onSummoned and setup, so both hooks see them.
            // Setup runs last and can override anything onSummoned set.
            minion.summoner = this;
            minion.lifetime = lifetimeTicks;
            minion.setTarget(getTarget());
            minion.onSummoned(this);
            setup.accept(minion);
            // The minion joins the team before it enters the level, so it is never briefly
            // teamless in the world.
            if (getTeam() instanceof PlayerTeam team)
                level.getScoreboard().addPlayerToTeam(minion.getScoreboardName(), team);
            level.addFreshEntity(minion);
            level.sendParticles(ParticleTypes.SOUL, minion.getX(), minion.getY() + .5,
                    minion.getZ(), 15, .3, .5, .3, .02);
            minions.add(minion);
            spawned++;
        }
        return spawned;
    }

    /** Breath / stream: a particle cone toward the target that hits every
     * enemy inside it. */
    public int breathCone(ServerLevel level, LivingEntity target, double range, float halfAngleDegrees,
            float damage, @Nullable MobEffectInstance effect, int ignitionTicks,
            ParticleOptions flame) {
        Vec3 eye = getEyePosition();
        Vec3 direction = target.getBoundingBox().getCenter().subtract(eye);
        direction = direction.lengthSqr() < 0.0001 ? getLookAngle() : direction.normalize();
        // The particle spread is visual only; hits use the cosine test. A 30-degree half-angle
        // gives about 0.35, or a width of about 2.1 at 6 blocks.
        double spread = Math.tan(Math.toRadians(halfAngleDegrees)) * 0.6;
        for (int step = 1; step <= 12; step++) {
            // The 12 puffs are evenly spaced, the last one at full range.
            double along = range * step / 12.0;
            Vec3 point = eye.add(direction.scale(along));
            double width = along * spread;
            level.sendParticles(flame, point.x, point.y, point.z, 3, width, width * 0.5, width, 0.02);
        }
        double cosine = Math.cos(Math.toRadians(halfAngleDegrees));
        int struck = 0;
        for (LivingEntity enemy : enemiesAround(level, range)) {
            Vec3 to = enemy.getBoundingBox().getCenter().subtract(eye);
            // The range test includes the enemy's width, not just its center.
            if (to.length() > range + enemy.getBbWidth()) continue;
            // This keeps enemies whose direction from the eye is within the half-angle of the aim.
            if (to.normalize().dot(direction) < cosine) continue;
            if (!enemy.hurtServer(level, damageSources().mobAttack(this), damage)) continue;
            if (effect != null) enemy.addEffect(new MobEffectInstance(effect), this);
            if (ignitionTicks > 0) enemy.igniteForTicks(ignitionTicks);
            struck++;
        }
        return struck;
    }

    /** Strikes the target with a visual-only lightning bolt, indirect magic
     * damage and a spark shower. */
    public void smite(ServerLevel level, LivingEntity target, float damage) {
        LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);
        if (bolt != null) {
            bolt.snapTo(target.getX(), target.getY(), target.getZ());
            bolt.setVisualOnly(true);
            level.addFreshEntity(bolt);
        }
        // The damage applies even when the bolt could not be created. The visual-only bolt deals
        // nothing itself.
        target.hurtServer(level, damageSources().indirectMagic(this, this), damage);
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK, target.getX(),
                target.getY() + target.getBbHeight() * 0.5, target.getZ(), 25, .4, .6, .4, .3);
    }

    /** This mob and its living allies around it; players never count. */
    public List<LivingEntity> alliesAround(ServerLevel level, double radius) {
        // The result includes this mob itself.
        return level.getEntitiesOfClass(LivingEntity.class,
                getBoundingBox().inflate(radius, 2.0, radius), other ->
                other.isAlive() && !(other instanceof Player)
                        && (other == this || isAlliedTo(other)));
    }

    /** Pushes the target horizontally toward this mob. */
    public void pull(LivingEntity target, double strength, double upward) {
        Vec3 toward = position().subtract(target.position()).multiply(1, 0, 1);
        // A target at the same horizontal position is not pushed at all, not even upward.
        if (toward.lengthSqr() > 0.0001) {
            toward = toward.normalize();
            target.push(toward.x * strength, upward, toward.z * strength);
        }
    }

    /** Ring of particles around this mob (telegraph, AoE edge). */
    public void ring(ServerLevel level, ParticleOptions particle, double radius, int points) {
        for (int i = 0; i < points; i++) {
            // Points are evenly spaced; 0 points draws nothing.
            double angle = Math.PI * 2 * i / points;
            level.sendParticles(particle, getX() + Math.cos(angle) * radius,
                    getY() + .2, getZ() + Math.sin(angle) * radius, 1, .1, .05, .1, .02);
        }
    }

    public void playSoundAt(ServerLevel level, SoundEvent sound, float volume, float pitch) {
        level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }
}
