package com.calvivex.infiniteversus.entity.realm;

import com.calvivex.infiniteversus.realm.AbyssArena;
import com.calvivex.infiniteversus.realm.Realm;
import com.calvivex.infiniteversus.realm.Realms;
import com.calvivex.infiniteversus.registry.ModEntities;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Leviathan, the boss of the Abyss realm. It swims the lagoon channels, leaps
 * out of the water to strike, and is left stranded on the shore (taking extra
 * shield damage) when a breach lands on dry ground.
 *
 *   Attacks: tidal_bite, breach, undertow, water_jet, whirlpool (2), call_of_the_deep (2),
 *            tsunami (3).
 */
public class Leviathan extends RealmBoss {

    // --- tunables ---------------------------------------------------------------------

    /** How long it stays stranded before diving back, in ticks. */
    public static final int STRANDED_TICKS = 60;
    /** Shield damage multiplier while stranded. */
    public static final float STRANDED_DAMAGE = 1.5F;
    /** Whirlpool scripted duration (ticks). */
    public static final int WHIRLPOOL_TICKS = 80;
    /** Whirlpool pull radius, blocks. */
    public static final double WHIRLPOOL_RADIUS = 7.0;
    /** Swimming height in the realm arena. */
    public static final double SWIM_Y = 93.0;
    /** Radii of the two lagoon channels it circles in. */
    public static final double INNER_CHANNEL = 8.6;
    public static final double OUTER_CHANNEL = 21.2;

    private static final List<Attack> ATTACKS = List.of(
        new Attack("tidal_bite", 1, 10, 26, 12.0, 2),
        new Attack("breach", 1, 20, 40, 40.0, 2),
        new Attack("undertow", 1, 16, 44, 30.0),
        new Attack("water_jet", 1, 14, 30, 24.0),
        new Attack("whirlpool", 2, 20, 50, 40.0),
        new Attack("call_of_the_deep", 2, 24, 40, 40.0),
        new Attack("tsunami", 3, 30, 90, 48.0)
    );

    /**
     * This flag is synced so clients also see isStranded and isEmpowered. strandedTicks and the
     * flight fields stay server-side.
     */
    private static final EntityDataAccessor<Boolean> DATA_STRANDED =
        SynchedEntityData.defineId(Leviathan.class, EntityDataSerializers.BOOLEAN);

    private int strandedTicks;
    /** Scripted flight in progress (a leap, breach or dive). */
    private boolean flying;
    private int flightDeadline;
    /** Which way it circles in the channel. */
    private int orbitSense = 1;

    public Leviathan(EntityType<? extends Leviathan> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createBossAttributes(1600.0F, 0.3, 18.0, 1.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_STRANDED, false);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // Swimming is handled by the scripted movement, not a float goal.
        goalSelector.removeAllGoals(goal -> goal instanceof FloatGoal);
    }

    // --- Realm Boss contract ---------------------------------------------------------

    @Override public Realm realm() { return Realm.ABYSS; }
    @Override public List<Attack> attacks() { return ATTACKS; }

    /** Deep-water boss: no drowning anywhere. */
    public boolean canBreatheUnderwater() { return true; }

    @Override
    public boolean causeFallDamage(double fallDistance, float damageModifier, DamageSource damageSource) {
        // Returning false means breach and dive landings never cost it health.
        return false;
    }

    public boolean isStranded() { return this.entityData.get(DATA_STRANDED); }
    /** Mid-flight (leaping or diving). */
    public boolean isLeaping() { return this.flying; }

    /** Counts as empowered while stranded. */
    @Override
    public boolean isEmpowered() { return this.isStranded(); }

    // --- Scripted water movement ------------------------------------------------------

    @Override
    protected void travelInWater(Vec3 input, double baseGravity, boolean isFalling, double oldY) {
        // Replaces vanilla water physics: move by the velocity set in swimToward(),
        // with light damping.
        this.move(MoverType.SELF, this.getDeltaMovement());
        // Without fresh steering the velocity decays. For example, 0.34 falls to about 0.12 after
        // 10 ticks.
        this.setDeltaMovement(this.getDeltaMovement().scale(0.9));
    }

    @Override
    protected void move(LivingEntity target) {
        this.getNavigation().stop();
        if (this.flying || this.isStranded()) return;
        if (this.isInWater()) {
            // Swim at the target or along the channel nearest to it.
            swimToward(swimGoal(target));
        } else if (this.inRealm()) {
            // Beached in the arena: dive back into the lagoon.
            if (this.onGround()) dive();
        } else {
            super.move(target);
        }
    }

    private Vec3 swimGoal(LivingEntity target) {
        if (this.inRealm() && (!target.isInWater() || !AbyssArena.inLagoon(target.getX(), target.getZ()))) {
            // Target is out of the lagoon: circle along the channel nearest to it.
            double r = Math.hypot(this.getX(), this.getZ());
            double tr = Math.hypot(target.getX(), target.getZ());
            // The nearest channel is chosen by the target's radius. The split is at 14.9 blocks,
            // and an exact tie goes to the outer channel.
            double channel = Math.abs(tr - INNER_CHANNEL) < Math.abs(tr - OUTER_CHANNEL) ? INNER_CHANNEL : OUTER_CHANNEL;
            // Aims about 4 blocks of arc ahead along the channel. On the outer channel that is 4 /
            // 21.2, roughly 0.19 rad. Taking the max with the channel radius keeps the step small
            // inside the channel. Within 4 blocks of the axis there is no angular lead, so it
            // heads straight out to the channel.
            double angle = Math.atan2(this.getZ(), this.getX())
                + orbitSense * (r > 4 ? 4.0 / Math.max(r, channel) : 0.0);
            return new Vec3(Math.cos(angle) * channel, SWIM_Y, Math.sin(angle) * channel);
        }
        // Otherwise swim straight at the target, slightly below its feet.
        return target.position().add(0, -0.8, 0);
    }

    private void swimToward(Vec3 goal) {
        Vec3 delta = goal.subtract(this.position());
        double speed = this.phase() >= 3 ? 0.42 : 0.34;
        // A goal this close gives zero speed instead of normalizing a near-zero vector. Capping at
        // the remaining distance stops it from overshooting the goal.
        Vec3 wanted = delta.lengthSqr() < 1.0E-4
            ? Vec3.ZERO
            : delta.normalize().scale(Math.min(speed, delta.length()));
        // Blending 18% toward the wanted velocity each call makes the boss turn and accelerate
        // gradually rather than snap.
        Vec3 velocity = this.getDeltaMovement().lerp(wanted, 0.18);
        // In the realm, no upward speed is allowed that would lift it above SWIM_Y + 4.8 (97.8).
        if (this.inRealm() && this.getY() + velocity.y > SWIM_Y + 4.8) {
            velocity = new Vec3(velocity.x, Math.min(velocity.y, 0.0), velocity.z);
        }
        this.setDeltaMovement(velocity);
        faceVelocity(velocity);
    }

    private void faceVelocity(Vec3 velocity) {
        double horizontal = velocity.horizontalDistance();
        // Below this horizontal speed the yaw is kept as it is, so a near-still boss does not
        // spin.
        if (horizontal > 0.02) {
            // Subtracting 90 converts the atan2 angle into Minecraft yaw. The turn is limited to 8
            // degrees per tick.
            float yaw = (float) (Mth.atan2(velocity.z, velocity.x) * Mth.RAD_TO_DEG) - 90.0F;
            this.setYRot(Mth.approachDegrees(this.getYRot(), yaw, 8.0F));
            this.setYBodyRot(this.getYRot());
        }
        // Horizontal speed is floored at 0.05 so a vertical move cannot flip the pitch. The result
        // is clamped to ±40 degrees, and negative pitch means nose up.
        this.setXRot((float) Mth.clamp(
            -Mth.atan2(velocity.y, Math.max(horizontal, 0.05)) * Mth.RAD_TO_DEG, -40.0, 40.0
        ));
    }

    /** Nearest swimmable lagoon point: the spot itself if it is open water,
     *  otherwise the closest channel at the same angle. */
    public static Vec3 lagoonPoint(Vec3 near) {
        // The spot counts as open water only if the surrounding 3×3 grid, at 2-block spacing, is
        // all lagoon.
        if (AbyssArena.inLagoon(near.x, near.z) && openWater(near.x, near.z)) {
            return new Vec3(near.x, SWIM_Y, near.z);
        }
        double angle = Math.atan2(near.z, near.x);
        double r = Math.hypot(near.x, near.z);
        double channel = Math.abs(r - INNER_CHANNEL) < Math.abs(r - OUTER_CHANNEL) ? INNER_CHANNEL : OUTER_CHANNEL;
        return new Vec3(Math.cos(angle) * channel, SWIM_Y, Math.sin(angle) * channel);
    }

    /** Scripted arc through the air to a point; on arrival, the landing. */
    private void flyTo(Vec3 to, int ticks, double height, Runnable landing) {
        Vec3 from = this.position();
        this.flying = true;
        // tick() clears the flight and restores gravity once tickCount passes this deadline, 10
        // ticks after the arc should have ended. For example, a 22-tick breach started at tick 100
        // gets a deadline of 132.
        this.flightDeadline = this.tickCount + ticks + 10;
        // With gravity off, the scripted step is the only vertical motion during the arc.
        this.setNoGravity(true);
        // The landing flag sits in an array because the lambda can only capture effectively final
        // locals. Once it is set, the remaining scheduled steps return at once, so the landing
        // runs a single time.
        boolean[] done = {false};
        // The one extra call leaves room for the tick >= ticks step, which lands the boss if
        // nothing ended the arc earlier.
        repeat(ticks + 1, 1, tick -> {
            if (done[0]) return;
            // Early landing only counts after the halfway point, so leaving the ground or water at
            // takeoff is not mistaken for arrival. Water only ends the flight while the boss is
            // still above the target height.
            boolean arrived = tick >= ticks
                || (tick > ticks / 2 && (this.onGround() || this.isInWater() && to.y < this.getY()));
            if (arrived) {
                done[0] = true;
                // Still in mid-air at the end: snap onto the target if that spot is free.
                if (tick >= ticks && !this.onGround() && !this.isInWater()
                    && this.level().noCollision(this, this.getBoundingBox().move(to.subtract(this.position())))) {
                    this.setPos(to);
                }
                this.flying = false;
                this.setNoGravity(false);
                this.setDeltaMovement(Vec3.ZERO);
                landing.run();
                return;
            }
            // Each step's velocity is the difference between two successive points on the arc. The
            // sin(PI*t) term is zero at both ends and peaks at the midpoint. For example, a breach
            // (22 ticks, height 9) is 9 blocks above the straight line at tick 11.
            double t0 = (double) tick / ticks;
            double t1 = (double) (tick + 1) / ticks;
            Vec3 next = from.lerp(to, t1).add(0, Math.sin(Math.PI * t1) * height, 0);
            Vec3 now = from.lerp(to, t0).add(0, Math.sin(Math.PI * t0) * height, 0);
            Vec3 step = next.subtract(now);
            this.setDeltaMovement(step);
            faceVelocity(step);
            // Velocity changes every tick here, so each step is flagged for client sync.
            this.needsSync = true;
        });
    }

    /** From the shore, back into the lagoon with a splash. */
    public void dive() {
        if (this.flying) return;
        // Clearing stranded before takeoff ends the shield-damage bonus as soon as the boss leaves
        // the shore.
        this.setStranded(false);
        Vec3 to = lagoonPoint(this.position());
        flyTo(to, 16, 3.0, () -> {
            if (level() instanceof ServerLevel level) splash(level, this.position(), 2.0);
        });
    }

    /** Whether the points around (x, z), in 2-block steps, all lie in the lagoon. */
    private static boolean openWater(double x, double z) {
        for (int dx = -2; dx <= 2; dx += 2) {
            for (int dz = -2; dz <= 2; dz += 2) {
                if (!AbyssArena.inLagoon(x + dx, z + dz)) return false;
            }
        }
        return true;
    }

    private void setStranded(boolean stranded) {
        this.entityData.set(DATA_STRANDED, stranded);
        this.strandedTicks = stranded ? STRANDED_TICKS : 0;
    }

    @Override
    protected void onAwaken(ServerLevel level) {
        this.orbitSense = this.random.nextBoolean() ? 1 : -1;
        // Awakened out of the water in the arena: leap into the inner channel.
        if (this.inRealm() && !this.isInWater()) {
            this.flying = false;
            Vec3 to = new Vec3(0, SWIM_Y, INNER_CHANNEL);
            // A fixed point on the inner channel at (0, 93, 8.6).
            flyTo(to, 20, 4.0, () -> splash(level, this.position(), 2.5));
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (this.flying && !this.level().isClientSide() && this.tickCount > this.flightDeadline) {
            this.flying = false; // safety valve: never stay weightless forever
            this.setNoGravity(false);
        }
    }

    @Override
    protected void tickMechanic(ServerLevel level) {
        if (this.isStranded()) {
            // Gasping onshore — flops around, and goes back to the water after a beat.
            if (this.tickCount % 8 == 0) {
                level.sendParticles(ParticleTypes.SPLASH, this.getX(), this.getY() + 0.5, this.getZ(),
                    20, 1.5, 0.4, 1.5, 0.1);
                playSoundAt(level, SoundEvents.ELDER_GUARDIAN_FLOP, 1.5F, 0.6F);
            }
            // Counts down once per call. With STRANDED_TICKS at 60, it dives on the 60th call.
            if (--this.strandedTicks <= 0) dive();
        }
        if (!this.inRealm()) return;
        // On dry ground without being stranded or in flight: dive back to the water.
        if (!this.flying && !this.isStranded() && !this.isInWater() && this.onGround()
            && this.tickCount % 10 == 0) {
            dive();
        }
        // Aura: Conduit Power to players in the arena.
        if (this.tickCount % 40 == 0) {
            for (ServerPlayer player : Realms.inArena(level, Realm.ABYSS, ServerPlayer.class)) {
                // The 120-tick effect is renewed every 40 ticks, so it never lapses while players
                // stay in the arena.
                player.addEffect(new MobEffectInstance(MobEffects.CONDUIT_POWER, 120, 0, false, false, true));
            }
        }
        if (this.tickCount % 200 == 0) {
            // Now and then reverse the circling direction.
            this.orbitSense = this.random.nextInt(3) == 0 ? -this.orbitSense : this.orbitSense;
        }
    }

    // --- Arena hooks ------------------------------------------------------------------

    @Override
    protected float shieldDamage(ServerLevel level, DamageSource source, float amount) {
        // For example, a 20-point hit deals 30 shield damage while stranded.
        return this.isStranded() ? amount * STRANDED_DAMAGE : amount;
    }

    @Override
    protected void onPhaseChange(ServerLevel level, int phase) {
        // Back to the water if stranded, with a big splash.
        if (this.isStranded()) dive();
        // The splash plays on every phase change, stranded or not.
        splash(level, this.position(), 4.0);
    }

    @Override
    protected boolean canChoose(ServerLevel level, Attack attack, LivingEntity target) {
        // No attack is chosen while in flight or stranded. In those states the boss's movement
        // belongs to the flight or the countdown.
        return !this.flying && !this.isStranded() && switch (attack.id()) {
            // A breach must start in water and aim at a target on land.
            case "breach" -> this.isInWater() && !target.isInWater(); // from the water at a target on land
            case "whirlpool" -> this.isInWater() || !this.inRealm();
            default -> true;
        };
    }

    @Override
    protected ParticleOptions telegraphParticle(Attack attack) {
        return this.isInWater() ? ParticleTypes.BUBBLE : ParticleTypes.SPLASH;
    }

    @Override
    protected void onAttackStart(ServerLevel level, Attack attack) {
        switch (attack.id()) {
            case "tsunami", "call_of_the_deep" -> playSoundAt(
                level, SoundEvents.ELDER_GUARDIAN_CURSE, 3.0F, 0.6F
            );
            case "whirlpool" -> playSoundAt(level, SoundEvents.BUBBLE_COLUMN_WHIRLPOOL_AMBIENT, 3.0F, 0.6F);
            default -> playSoundAt(level, SoundEvents.ELDER_GUARDIAN_AMBIENT, 2.5F, 0.7F);
        }
    }

    // --- Attacks ----------------------------------------------------------------------

    @Override
    protected void execute(ServerLevel level, @Nullable LivingEntity target, Attack attack) {
        switch (attack.id()) {
            case "tidal_bite" -> tidalBite(level, target);
            case "breach" -> breach(level, target);
            case "undertow" -> undertow(level);
            case "water_jet" -> waterJet(level, target);
            case "whirlpool" -> whirlpool(level, target);
            case "call_of_the_deep" -> callOfTheDeep(level);
            case "tsunami" -> tsunami(level, target);
            default -> { }
        }
    }

    private void tidalBite(ServerLevel level, @Nullable LivingEntity target) {
        // A charge toward the target, then a bite around wherever it ends up.
        Vec3 direction = target != null
            ? target.position().subtract(this.position())
            : this.getLookAngle();
        direction = direction.lengthSqr() < 1.0E-4 ? new Vec3(0, 0, 1) : direction.normalize();
        this.setDeltaMovement(direction.scale(this.isInWater() ? 1.4 : 0.9));
        this.needsSync = true;
        playSoundAt(level, SoundEvents.TRIDENT_RIPTIDE_3.value(), 2.0F, 0.6F);
        // Bubble trail during the charge; the jaws close five ticks later.
        repeat(8, 1, i -> level.sendParticles(ParticleTypes.BUBBLE,
            this.getX(), this.getY() + 1.0, this.getZ(), 6, 1.0, 0.6, 1.0, 0.05));
        later(5, () -> {
            hitAround(level, 4.0, dmg(16.0F), 1.0, 0.4, new MobEffectInstance(MobEffects.SLOWNESS, 60, 1));
            playSoundAt(level, SoundEvents.GUARDIAN_ATTACK, 2.0F, 0.5F);
        });
    }

    /** Leaps onto the target; false if there is none or it is already in flight. */
    public boolean breach(ServerLevel level, @Nullable LivingEntity target) {
        if (target == null || this.flying) return false;
        Vec3 to = target.position();
        splash(level, this.position(), 3.0);
        playSoundAt(level, SoundEvents.PLAYER_SPLASH_HIGH_SPEED, 3.0F, 0.5F);
        // High arc onto the target; the landing slams everything around it.
        flyTo(to, 22, 9.0, () -> {
            hitAround(level, 6.0, dmg(20.0F), 1.8, 0.8,
                new MobEffectInstance(MobEffects.SLOWNESS, 60, 2));
            level.sendParticles(ParticleTypes.SPLASH, this.getX(), this.getY() + 0.3, this.getZ(),
                120, 3.0, 0.3, 3.0, 0.3);
            level.sendParticles(ParticleTypes.EXPLOSION, this.getX(), this.getY() + 0.5, this.getZ(),
                4, 1.5, 0.2, 1.5, 0.0);
            playSoundAt(level, SoundEvents.GENERIC_EXPLODE.value(), 2.5F, 0.7F);
            // Landed out of the water: stranded.
            if (!this.isInWater()) this.setStranded(true);
        });
        return true;
    }

    /**
     * Undertow: a ring of water expanding from the boss. Enemies the ring
     * reaches near its height are hit once and pushed away from its centre.
     */
    public void undertow(ServerLevel level) {
        Vec3 center = waveCenter();
        Set<LivingEntity> hit = new HashSet<>();
        playSoundAt(level, SoundEvents.GENERIC_SPLASH, 3.0F, 0.5F);
        repeat(22, 1, tick -> {
            // For example, the radius is 9.5 at tick 10.
            double r = 2.0 + tick * 0.75; // ring radius grows each tick
            // Five particles per block of radius, so a 10-block ring gets 50 points.
            int points = (int) (r * 5);
            for (int i = 0; i < points; i++) {
                double a = 2 * Math.PI * i / points;
                level.sendParticles(ParticleTypes.SPLASH,
                    center.x + Math.cos(a) * r, center.y + 0.3, center.z + Math.sin(a) * r,
                    2, 0.1, 0.2, 0.1, 0.05);
            }
            for (LivingEntity enemy : level.getEntitiesOfClass(LivingEntity.class,
                getBoundingBox().inflate(24.0, 12.0, 24.0), this::isEnemy)) {
                double d = Math.hypot(enemy.getX() - center.x, enemy.getZ() - center.z);
                // Only enemies at the ring's edge and near its height.
                if (Math.abs(d - r) < 1.4 && Math.abs(enemy.getY() - center.y) < 6.0
                    && hit.add(enemy)) {
                    enemy.hurtServer(level, damageSources().mobAttack(this), dmg(10.0F));
                    Vec3 away = new Vec3(enemy.getX() - center.x, 0, enemy.getZ() - center.z);
                    // An enemy exactly at the centre is pushed along +X instead of normalizing a
                    // zero vector.
                    away = away.lengthSqr() < 1.0E-4 ? new Vec3(1, 0, 0) : away.normalize();
                    enemy.push(away.x * 1.5, 0.5, away.z * 1.5);
                    enemy.needsSync = true;
                }
            }
        });
    }

    /** Wave origin: above the boss at a fixed height in the realm, otherwise its own position. */
    private Vec3 waveCenter() {
        return this.inRealm() ? new Vec3(this.getX(), 101.0, this.getZ()) : this.position();
    }

    private void waterJet(ServerLevel level, @Nullable LivingEntity target) {
        if (target == null) return;
        breathCone(level, target, 18.0, 22.0F, dmg(14.0F),
            new MobEffectInstance(MobEffects.SLOWNESS, 60, 1), 0, ParticleTypes.SPLASH);
        // A second, harmless cone for the bubble trail.
        breathCone(level, target, 18.0, 22.0F, 0.0F, null, 0, ParticleTypes.BUBBLE);
        playSoundAt(level, SoundEvents.DROWNED_SHOOT, 2.5F, 0.5F);
    }

    /** Returns the pull centre. */
    public Vec3 whirlpool(ServerLevel level, @Nullable LivingEntity target) {
        Vec3 near = target != null ? target.position() : this.position();
        // In the realm, the centre is moved to swimmable lagoon water at a fixed height.
        Vec3 center = this.inRealm()
            ? lagoonPoint(near).with(Direction.Axis.Y, 99.0)
            : near;
        repeat(WHIRLPOOL_TICKS, 1, tick -> {
            double spin = tick * 0.5;
            for (int arm = 0; arm < 3; arm++) {
                double a = spin + arm * Math.PI * 2 / 3;
                // The arm radius sweeps from 1.0 to 6.4 and restarts every 10 ticks. The three
                // arms are 120 degrees apart.
                double r = 1.0 + (tick % 10) * 0.6;
                level.sendParticles(ParticleTypes.BUBBLE_POP,
                    center.x + Math.cos(a) * r, center.y + 1.0, center.z + Math.sin(a) * r,
                    1, 0, 0, 0, 0);
                level.sendParticles(ParticleTypes.BUBBLE,
                    center.x + Math.cos(a) * r, center.y - 1.0, center.z + Math.sin(a) * r,
                    1, 0, 0, 0, 0);
            }
            if (tick % 4 == 0) {
                level.sendParticles(ParticleTypes.SPLASH, center.x, center.y + 1.2, center.z,
                    10, 2.0, 0.1, 2.0, 0.1);
            }
            for (LivingEntity enemy : level.getEntitiesOfClass(LivingEntity.class,
                new AABB(center, center).inflate(WHIRLPOOL_RADIUS, 6, WHIRLPOOL_RADIUS), this::isEnemy)) {
                Vec3 in = center.subtract(enemy.position()).multiply(1, 0, 1);
                // The query box is square, so this trims the pull area to a horizontal circle of
                // WHIRLPOOL_RADIUS.
                if (in.lengthSqr() > WHIRLPOOL_RADIUS * WHIRLPOOL_RADIUS) continue;
                // An enemy at the exact centre gets no pull rather than a normalized zero vector.
                Vec3 pullDir = in.lengthSqr() < 1.0E-4 ? Vec3.ZERO : in.normalize();
                // Spiral inward: radial pull plus the tangent that spins them.
                Vec3 swirl = new Vec3(-pullDir.z, 0, pullDir.x);
                // Enemies in water are also dragged down slightly.
                double down = enemy.isInWater() ? -0.06 : 0.0;
                enemy.push(pullDir.x * 0.07 + swirl.x * 0.05, down, pullDir.z * 0.07 + swirl.z * 0.05);
                enemy.needsSync = true;
                // Damage comes every 20 ticks, so an 80-tick whirlpool deals at most four hits per
                // enemy.
                if (tick % 20 == 0) {
                    enemy.hurtServer(level, damageSources().mobAttack(this), dmg(5.0F));
                }
            }
            if (tick % 20 == 0) {
                level.playSound(null, center.x, center.y, center.z,
                    SoundEvents.BUBBLE_COLUMN_WHIRLPOOL_AMBIENT, this.getSoundSource(), 2.5F, 0.7F);
            }
        });
        return center;
    }

    private void callOfTheDeep(ServerLevel level) {
        summon(level, ModEntities.LANTERN_ANGLER, 2, 600, 4);
        level.sendParticles(ParticleTypes.GLOW, this.getX(), this.getY() + 1.0, this.getZ(),
            40, 2.0, 1.0, 2.0, 0.05);
        playSoundAt(level, SoundEvents.CONDUIT_ACTIVATE, 3.0F, 0.6F);
    }

    /**
     * Tsunami: a wall of water sweeping along the boss's facing direction.
     * Every enemy the wall reaches near its height is hit once and pushed
     * along with it.
     */
    public void tsunami(ServerLevel level, @Nullable LivingEntity target) {
        Vec3 origin = waveCenter();
        Vec3 direction = facing(target);
        Vec3 side = new Vec3(-direction.z, 0, direction.x);
        // In the realm the wall crosses the whole arena through its centre;
        // elsewhere it sweeps through the boss's own position.
        double reach = this.inRealm() ? 32.0 : 20.0;
        // In the realm, the sweep starts 32 blocks behind the arena centre, not the boss.
        Vec3 start = (this.inRealm() ? new Vec3(0, origin.y, 0) : origin)
            .subtract(direction.scale(reach));
        showTitle(level, Component.translatable("infiniteversus.realm_boss.leviathan.tsunami")
            .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD), Component.empty());
        playSoundAt(level, SoundEvents.ELDER_GUARDIAN_CURSE, 4.0F, 0.5F);
        Set<LivingEntity> hit = new HashSet<>();
        // Sixty ticks is 3 seconds at 20 ticks per second.
        int ticks = 60; // 3 s to cross
        repeat(ticks, 1, tick -> {
            // The front travels 2 × reach over the sweep. In the realm that is 64 blocks in 60
            // ticks, passing through the arena centre at the midpoint.
            Vec3 front = start.add(direction.scale(reach * 2.0 * tick / ticks));
            // The wall: a 4-block crest across the sweep.
            for (int w = -20; w <= 20; w += 2) {
                Vec3 p = front.add(side.scale(w));
                for (int h = 0; h < 4; h++) {
                    level.sendParticles(h == 3 ? ParticleTypes.CLOUD : ParticleTypes.SPLASH,
                        p.x, p.y + h, p.z, 2, 0.4, 0.3, 0.4, 0.05);
                }
            }
            if (tick % 5 == 0) {
                level.playSound(null, front.x, front.y, front.z,
                    SoundEvents.GENERIC_SPLASH, this.getSoundSource(), 3.0F, 0.5F);
            }
            // Strike whoever the wall has reached, near its height: one hit apiece.
            for (LivingEntity enemy : level.getEntitiesOfClass(LivingEntity.class,
                getBoundingBox().inflate(48.0, 16.0, 48.0), this::isEnemy)) {
                Vec3 rel = enemy.position().subtract(front);
                double along = rel.x * direction.x + rel.z * direction.z;
                double across = rel.x * side.x + rel.z * side.z;
                // The wall advances about 1.07 blocks per tick against a 3.2-block band, so it
                // cannot step past an enemy. The ±21 across matches the particle wall drawn from
                // -20 to 20.
                if (Math.abs(along) < 1.6 && Math.abs(across) < 21.0
                    && enemy.getY() > front.y - 8.0 && enemy.getY() < front.y + 6.0
                    && hit.add(enemy)) {
                    enemy.hurtServer(level, damageSources().mobAttack(this), dmg(18.0F));
                    enemy.push(direction.x * 2.0, 0.6, direction.z * 2.0);
                    enemy.needsSync = true;
                }
            }
        });
    }

    private void splash(ServerLevel level, Vec3 at, double size) {
        level.sendParticles(ParticleTypes.SPLASH, at.x, at.y + 1.0, at.z,
            (int) (40 * size), size, 0.5, size, 0.2);
        level.sendParticles(ParticleTypes.BUBBLE, at.x, at.y + 0.5, at.z,
            (int) (20 * size), size, 0.5, size, 0.1);
        playSoundAt(level, SoundEvents.PLAYER_SPLASH_HIGH_SPEED, 2.5F, 0.6F);
    }

    @Override
    protected void ambientParticles() {
        super.ambientParticles();
        if (this.isInWater() && this.random.nextInt(2) == 0) {
            this.level().addParticle(ParticleTypes.BUBBLE,
                this.getRandomX(1.2), this.getY() + this.random.nextDouble() * this.getBbHeight(),
                this.getRandomZ(1.2), 0, 0.05, 0);
        }
        if (this.random.nextInt(5) == 0) {
            this.level().addParticle(ParticleTypes.GLOW,
                this.getRandomX(1.4), this.getY() + this.random.nextDouble() * this.getBbHeight(),
                this.getRandomZ(1.4), 0, 0.01, 0);
        }
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return this.isInWater() ? SoundEvents.ELDER_GUARDIAN_AMBIENT : SoundEvents.ELDER_GUARDIAN_FLOP;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.ELDER_GUARDIAN_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.ELDER_GUARDIAN_DEATH;
    }

    @Override
    public float getVoicePitch() {
        return 0.6F;
    }
}
