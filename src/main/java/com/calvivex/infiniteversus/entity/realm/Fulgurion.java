package com.calvivex.infiniteversus.entity.realm;

import com.calvivex.infiniteversus.realm.Realm;
import com.calvivex.infiniteversus.realm.Realms;
import com.calvivex.infiniteversus.realm.TempestArena;
import com.calvivex.infiniteversus.registry.ModEntities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * <b>Fulgurion</b> — Tempest realm boss.
 *
 * <p>Most damage dealt to it is shed by its storm shield ([#shieldDamage]). A rekindled
 * lightning rod strikes it for heavy damage, stuns it briefly and leaves it easier to hurt
 * for a while ([#rodStrike]).</p>
 */
public class Fulgurion extends RealmBoss {

    /** Fraction of damage that gets through the storm shield. */
    public static final float STORM_SHIELD = 0.3F;

    /** Ticks between a rod being rekindled and its bolt striking the boss. */
    public static final int ROD_DELAY = 30;

    /** Damage the rod's bolt deals to the boss. */
    public static final float ROD_DAMAGE = 70.0F;

    /** Ticks the rod rests after striking. */
    public static final int ROD_REST = 20 * 20;

    // — static charge —
    /** Ticks the boss stands still after a rod strike. */
    public static final int STUN_TICKS = 50;
    /** Ticks the boss stays easier to hurt after a rod strike. */
    public static final int STRUCK_TICKS = 8 * 20;
    /** How much easier it is to hurt while the charge lasts. */
    public static final float STRUCK_FACTOR = 1.25F;

    // — thunder strike —
    public static final int STRIKE_DELAY = 20;
    public static final double STRIKE_RADIUS = 2.5;
    public static final float STRIKE_DAMAGE = 14.0F;
    // — gale —
    public static final double GALE_RADIUS = 10.0;
    public static final double GALE_PUSH = 2.4;
    // — chain lightning —
    public static final int CHAIN_TARGETS = 5;
    public static final double CHAIN_JUMP = 9.0;
    // — cyclone —
    /** Ticks of pull before the burst. */
    public static final int CYCLONE_PULL = 40;
    public static final double CYCLONE_RADIUS = 16.0;

    private static final List<Attack> ATTACKS = List.of(
        new Attack("thunder_strike", 1, 16, 40, 30.0, 3),
        new Attack("gale", 1, 14, 26, Fulgurion.GALE_RADIUS, 2),
        new Attack("chain_lightning", 2, 18, 30, 24.0),
        new Attack("storm_call", 2, 24, 36, 40.0),
        new Attack("cyclone", 2, 20, 60, Fulgurion.CYCLONE_RADIUS),
        new Attack("tempest_wrath", 3, 30, 90, 40.0));

    /** Tick until which the boss is stunned by a rod strike. */
    private int stunnedUntil;

    /** Tick until which the boss is easier to hurt after a rod strike. */
    private int struckUntil;

    /**
     * Set only while the rod's bolt is being dealt, so that it passes both the storm shield
     * and the lightning immunity.
     */
    private boolean rodStrike;

    public Fulgurion(EntityType<? extends Fulgurion> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return RealmBoss.createBossAttributes(2800.0F, 0.28, 20.0, 1.4);
    }

    @Override
    public Realm realm() {
        return Realm.TEMPEST;
    }

    @Override
    public List<Attack> attacks() {
        return ATTACKS;
    }

    /** Clouds before gale and cyclone, sparks before everything else. */
    @Override
    protected ParticleOptions telegraphParticle(Attack attack) {
        return attack.id().equals("gale") || attack.id().equals("cyclone")
             ? ParticleTypes.CLOUD
             : ParticleTypes.ELECTRIC_SPARK;
    }

    /** Wind attacks, the wrath and the rest each get their own starting sound. */
    @Override
    protected void onAttackStart(ServerLevel level, Attack attack) {
        switch (attack.id()) {
            case "gale", "cyclone" -> playSoundAt(level, SoundEvents.BREEZE_CHARGE, 2.0F, 0.5F);
            case "tempest_wrath" -> playSoundAt(level, SoundEvents.LIGHTNING_BOLT_THUNDER, 4.0F, 0.6F);
            default -> playSoundAt(level, SoundEvents.BEACON_POWER_SELECT, 2.0F, 1.8F);
        }
    }

    /**
     * Whether the boss is still easier to hurt after a rod strike.
     */
    public boolean isStruck() {
        // Both windows start at 0, so a boss that was never struck is neither struck nor stunned.
        return tickCount < struckUntil;
    }

    /**
     * Whether the boss is stunned by a rod strike.
     */
    public boolean isStunned() {
        return tickCount < stunnedUntil;
    }

    /**
     * The storm shield.
     *
     * <p>The rod's own bolt passes in full. While struck, damage is raised by
     * [#STRUCK_FACTOR]. Otherwise only [#STORM_SHIELD] of it gets through, and hits with a
     * source entity spark off the shield.</p>
     */
    @Override
    protected float shieldDamage(ServerLevel level, DamageSource source, float amount) {
        // Checked before isStruck so a rod strike landing inside an earlier strike's window deals
        // exactly ROD_DAMAGE instead of being multiplied by STRUCK_FACTOR.
        if (this.rodStrike) {
            return amount;
        }
        // Example: a 40-point hit deals 50 while struck but only 12 through the shield.
        if (this.isStruck()) {
            return amount * STRUCK_FACTOR;
        }
        // Only hits with a source entity spark; sourceless damage is still cut by the shield, just
        // without particles.
        if (source.getEntity() != null) {
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                this.getX(), this.getY() + this.getBbHeight() * 0.6, this.getZ(), 12, 0.8, 1.0, 0.8, 0.2);
        }
        return amount * STORM_SHIELD;
    }

    @Override
    protected boolean isImmuneTo(DamageSource source) {
        // && binds tighter than ||, so only the lightning immunity is lifted during a rod strike;
        // the base class's immunities still apply.
        return !this.rodStrike && source.is(DamageTypes.LIGHTNING_BOLT) || super.isImmuneTo(source);
    }

    // ---------------------------------------------------------------------------------------
    // The lightning rod
    // ---------------------------------------------------------------------------------------

    /**
     * A rod has been rekindled: warn nearby players, draw sparks from the rod to the boss,
     * then strike it after [#ROD_DELAY] ticks.
     */
    @Override
    public void onTotemRekindled(ServerLevel level, RealmTotem totem) {
        // Only rods react; other totem kinds are ignored without any message.
        if (totem.kind() != RealmTotem.Kind.ROD) {
            return;
        }
        this.announce(level, Component.translatable("infiniteversus.realm_boss.fulgurion.charged")
            .withStyle(ChatFormatting.YELLOW));

        // The sparks run every 5 ticks for as long as the strike is delayed. The boss's centre is
        // read on each run, so they follow it as it moves.
        this.repeat(ROD_DELAY, 5, tick -> {
            Vec3 from = totem.position().add(0, 1, 0);
            Vec3 to = this.getBoundingBox().getCenter();
            for (int i = 0; i < 10; i++) {
                Vec3 point = from.lerp(to, this.random.nextDouble());
                level.sendParticles(ParticleTypes.ELECTRIC_SPARK, point.x, point.y, point.z, 1, 0.1, 0.1, 0.1, 0.0);
            }
        });
        // Runs once ROD_DELAY ticks have passed, whether or not the rod is still active at that
        // point.
        this.later(ROD_DELAY, () -> this.rodStrike(level, totem));
    }

    /**
     * Strikes the boss with the rod's bolt, puts the rod to rest, and stuns the boss.
     *
     * @param level  the boss's level
     * @param totem  the rod that strikes, which goes inactive and rests
     * @return health the boss lost
     */
    public float rodStrike(ServerLevel level, RealmTotem totem) {
        // The rod can be removed during the ROD_DELAY wait; it then neither strikes nor stuns, and
        // the result is 0.
        if (totem.isRemoved()) {
            return 0.0F;
        }
        totem.setActive(false);
        totem.rest(ROD_REST);

        LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);
        if (bolt != null) {
            bolt.snapTo(this.getX(), this.getY(), this.getZ());
            bolt.setVisualOnly(true);
            level.addFreshEntity(bolt);
        }

        // Reset the damage cooldown so the bolt always lands.
        float before = this.getHealth();
        this.damageCooldownTime = 0;
        // The finally clears the flag even if hurtServer throws; a flag left set would let every
        // later hit through the shield in full.
        this.rodStrike = true;
        try {
            this.hurtServer(level, this.damageSources().magic(), ROD_DAMAGE);
        } finally {
            this.rodStrike = false;
        }

        // Set after the damage so the strike itself is not raised by STRUCK_FACTOR. A new strike
        // restarts both windows rather than adding to them. STUN_TICKS (50) is shorter than
        // STRUCK_TICKS (160), so a stunned boss is always struck, which tickMechanic relies on.
        this.stunnedUntil = this.tickCount + STUN_TICKS;
        this.struckUntil = this.tickCount + STRUCK_TICKS;
        this.getNavigation().stop();

        level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
            this.getX(), this.getY() + this.getBbHeight() * 0.5, this.getZ(), 80, 1.0, 1.5, 1.0, 0.4);
        level.sendParticles(ParticleTypes.LARGE_SMOKE,
            this.getX(), this.getY() + this.getBbHeight() * 0.8, this.getZ(), 20, 0.6, 0.6, 0.6, 0.02);
        playSoundAt(level, SoundEvents.LIGHTNING_BOLT_IMPACT, 3.0F, 0.8F);
        playSoundAt(level, SoundEvents.BREEZE_DEATH, 2.0F, 0.5F);
        this.showTitle(level, Component.empty(),
            Component.translatable("infiniteversus.realm_boss.fulgurion.struck").withStyle(ChatFormatting.YELLOW));
        // Measured from health rather than assumed to be ROD_DAMAGE, so it is lower when the boss
        // has less health left or the hit is reduced or refused.
        return before - this.getHealth();
    }

    // ---------------------------------------------------------------------------------------
    // Movement / hooks
    // ---------------------------------------------------------------------------------------

    @Override
    protected boolean canChoose(ServerLevel level, Attack attack, LivingEntity target) {
        // No attack is chosen while stunned, whatever the attack or target.
        return !this.isStunned();
    }

    /**
     * Stands still while stunned.
     */
    @Override
    protected void move(LivingEntity target) {
        if (this.isStunned()) {
            this.getNavigation().stop();
        } else {
            super.move(target);
        }
    }

    /**
     * Sparks while struck, smoke while stunned.
     */
    @Override
    protected void tickMechanic(ServerLevel level) {
        if (!this.inRealm()) {
            return;
        }
        // Every fourth tick. Smoke sits inside the struck check, which is enough because stun
        // never outlasts the struck window.
        if (this.isStruck() && this.tickCount % 4 == 0) {
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, this.getX(),
                this.getY() + this.random.nextDouble() * this.getBbHeight(), this.getZ(), 4, 0.6, 0.4, 0.6, 0.1);
            if (this.isStunned()) {
                level.sendParticles(ParticleTypes.SMOKE,
                    this.getX(), this.getY() + this.getBbHeight(), this.getZ(), 2, 0.3, 0.1, 0.3, 0.01);
            }
        }
    }

    private @Nullable TempestArena arena() {
        // Null outside the realm, or when the realm's arena is not a TempestArena.
        return this.inRealm() && Realms.arena(this.realm()) instanceof TempestArena tempest ? tempest : null;
    }

    /**
     * The arena's lightning rods, or none outside the realm.
     */
    public List<RealmTotem> rods(ServerLevel level) {
        TempestArena arena = this.arena();
        return arena == null ? List.of() : arena.rods(level);
    }

    private void announce(ServerLevel level, Component message) {
        for (ServerPlayer player : level.players()) {
            // Compared squared to avoid a square root; this reaches players within 96 blocks.
            if (player.distanceToSqr(this) < 96.0 * 96.0) {
                player.sendOverlayMessage(message);
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // Attacks
    // ---------------------------------------------------------------------------------------

    @Override
    protected void execute(ServerLevel level, @Nullable LivingEntity target, Attack attack) {
        switch (attack.id()) {
            case "thunder_strike" -> this.thunderStrike(level);
            case "gale" -> this.gale(level);
            case "chain_lightning" -> this.chainLightning(level, target);
            case "storm_call" -> this.stormCall(level);
            case "cyclone" -> this.cyclone(level);
            case "tempest_wrath" -> this.tempestWrath(level);
            default -> {
            }
        }
    }

    /** A strike beneath every enemy, all at once. */
    public void thunderStrike(ServerLevel level) {
        for (LivingEntity enemy : this.enemiesAround(level, 30.0)) {
            this.markStrike(level, enemy.position(), STRIKE_DELAY, STRIKE_RADIUS, STRIKE_DAMAGE);
        }
    }

    /**
     * Marks a spot with a ring of sparks and strikes it after the delay.
     */
    private void markStrike(ServerLevel level, Vec3 spot, int delay, double radius, float damage) {
        this.repeat(delay, 4, tick -> {
            for (int i = 0; i < 12; i++) {
                // 12 points at 30° steps close a full circle.
                double angle = i * Math.PI / 6.0;
                level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                    spot.x + Math.cos(angle) * radius, spot.y + 0.1, spot.z + Math.sin(angle) * radius,
                    1, 0.0, 0.0, 0.0, 0.0);
            }
        });
        // The spot is fixed when it is marked, so an enemy that leaves the ring during the delay
        // escapes the strike.
        this.later(delay, () -> this.strike(level, spot, radius, damage));
    }

    /**
     * Strikes a spot with a visual bolt and damages the enemies around it.
     *
     * @return enemies hurt
     */
    public int strike(ServerLevel level, Vec3 spot, double radius, float damage) {
        LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);
        if (bolt != null) {
            bolt.snapTo(spot.x, spot.y, spot.z);
            bolt.setVisualOnly(true);
            level.addFreshEntity(bolt);
        }

        int hit = 0;
        // The box is a square, not the circle drawn by the ring: radius 2.5 gives a 5×5 area whose
        // corners lie outside the ring. Vertically it spans spot.y − 1 to spot.y + 3.
        AABB box = new AABB(spot, spot).inflate(radius, 2.0, radius).move(0.0, 1.0, 0.0);
        for (LivingEntity enemy : level.getEntitiesOfClass(LivingEntity.class, box, this::isEnemy)) {
            // Only hits that hurtServer accepts are counted.
            if (enemy.hurtServer(level, this.damageSources().indirectMagic(this, this), this.dmg(damage))) {
                hit++;
            }
        }
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK, spot.x, spot.y + 0.3, spot.z, 30, radius * 0.4, 0.3, radius * 0.4, 0.3);
        return hit;
    }

    /**
     * A gust of wind that damages and pushes away everyone around.
     *
     * @return targets struck
     */
    public int gale(ServerLevel level) {
        int hit = this.hitAround(level, GALE_RADIUS, this.dmg(6.0F), GALE_PUSH, 0.5, null);
        // Rings at radii 2, 4, 6, 8 and 10, with 8, 16, 24, 32 and 40 particles; density stays
        // about even along the circumference.
        for (double r = 2.0; r <= GALE_RADIUS; r += 2.0) {
            this.ring(level, ParticleTypes.CLOUD, r, (int) (r * 4.0));
        }
        level.sendParticles(ParticleTypes.GUST_EMITTER_LARGE, this.getX(), this.getY() + 1.0, this.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
        this.playSoundAt(level, SoundEvents.BREEZE_WIND_CHARGE_BURST.value(), 3.0F, 0.6F);
        return hit;
    }

    /**
     * Strikes the target, or the nearest enemy, then jumps to the nearest enemy not yet struck.
     *
     * <p>Each jump does less damage.</p>
     *
     * @return enemies struck
     */
    public int chainLightning(ServerLevel level, @Nullable LivingEntity target) {
        List<LivingEntity> enemies = new ArrayList<>(this.enemiesAround(level, 24.0));
        if (enemies.isEmpty()) {
            return 0;
        }

        Set<LivingEntity> struck = new HashSet<>();
        Vec3 from = this.getEyePosition();
        // The given target is used only if it is among enemies within 24 blocks. Otherwise the
        // chain starts at the enemy nearest the boss.
        LivingEntity current = target != null && enemies.contains(target)
            ? target
            : nearest(enemies, this.position(), 24.0, struck);

        // Before dmg scaling, the five links deal 16, 12, 9, 6.75 and about 5.06.
        float damage = 16.0F;
        // The struck set both caps the chain at CHAIN_TARGETS and keeps any enemy from being hit
        // twice.
        while (current != null && struck.size() < CHAIN_TARGETS) {
            struck.add(current);
            Vec3 to = current.getBoundingBox().getCenter();

            this.arc(level, from, to);
            current.hurtServer(level, this.damageSources().indirectMagic(this, this), this.dmg(damage));
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, to.x, to.y, to.z, 15, 0.3, 0.5, 0.3, 0.2);

            damage *= 0.75F;
            from = to;
            // Jump distance is measured from the struck enemy's feet, while the arc is drawn from
            // its centre.
            current = nearest(enemies, current.position(), CHAIN_JUMP, struck);
        }
        this.playSoundAt(level, SoundEvents.LIGHTNING_BOLT_IMPACT, 2.5F, 1.4F);
        return struck.size();
    }

    private static @Nullable LivingEntity nearest(List<LivingEntity> enemies, Vec3 from, double range,
            Set<LivingEntity> excluded) {
        LivingEntity best = null;
        // Starting at range² means anything beyond range is never picked. With <=, a tie goes to
        // the later entry in the list. Dead enemies are skipped, so the chain stops when none is
        // left.
        double bestDistance = range * range;
        for (LivingEntity enemy : enemies) {
            double distance = enemy.position().distanceToSqr(from);
            if (!excluded.contains(enemy) && enemy.isAlive() && distance <= bestDistance) {
                best = enemy;
                bestDistance = distance;
            }
        }
        return best;
    }

    /** A jittered line of sparks between two points; the end points stay exact. */
    private void arc(ServerLevel level, Vec3 from, Vec3 to) {
        // Two steps per block, at least 6. A 9-block arc uses 18 steps and 19 points.
        int steps = Math.max(6, (int) (from.distanceTo(to) * 2.0));
        for (int i = 0; i <= steps; i++) {
            Vec3 point = from.lerp(to, i / (double) steps);
            double jitter = i == 0 || i == steps ? 0.0 : 0.25;
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                point.x + (this.random.nextDouble() - 0.5) * jitter,
                point.y + (this.random.nextDouble() - 0.5) * jitter,
                point.z + (this.random.nextDouble() - 0.5) * jitter, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /**
     * Summons two thunder rays and a wind djinn.
     */
    private void stormCall(ServerLevel level) {
        this.summon(level, ModEntities.THUNDER_RAY, 2, 600, 5);
        this.summon(level, ModEntities.WIND_DJINN, 1, 600, 5);
        level.sendParticles(ParticleTypes.CLOUD, this.getX(), this.getY() + 1.0, this.getZ(), 50, 2.0, 1.0, 2.0, 0.05);
        this.playSoundAt(level, SoundEvents.EVOKER_PREPARE_SUMMON, 2.0F, 0.6F);
    }

    /**
     * Pulls enemies in for [#CYCLONE_PULL] ticks, then bursts ([#cycloneBurst]).
     */
    private void cyclone(ServerLevel level) {
        this.repeat(CYCLONE_PULL, 4, tick -> {
            for (LivingEntity enemy : this.enemiesAround(level, CYCLONE_RADIUS)) {
                this.pull(enemy, 0.35, 0.02);
                enemy.needsSync = true;
            }
            // The ring turns 0.4 rad for each tick step, which makes the clouds appear to spin.
            double spin = tick * 0.4;
            for (int i = 0; i < 16; i++) {
                double angle = spin + i * Math.PI / 8.0;
                // i % 4 places the 16 clouds on four layers: radii 2, 5, 8 and 11 at heights 0.3,
                // 1.1, 1.9 and 2.7.
                double r = 2.0 + (i % 4) * 3.0;
                level.sendParticles(ParticleTypes.CLOUD,
                    this.getX() + Math.cos(angle) * r, this.getY() + 0.3 + (i % 4) * 0.8, this.getZ() + Math.sin(angle) * r,
                    1, 0.0, 0.0, 0.0, 0.0);
            }
            if (tick % 12 == 0) {
                this.playSoundAt(level, SoundEvents.BREEZE_WHIRL, 2.0F, 0.6F);
            }
        });
        // Runs at the same delay the pull lasts, so the burst follows the last pull.
        this.later(CYCLONE_PULL, () -> this.cycloneBurst(level));
    }

    /**
     * The close burst that ends the cyclone.
     *
     * @return targets struck
     */
    public int cycloneBurst(ServerLevel level) {
        // The burst reaches only 5 blocks, against the 16-block pull, so enemies that resisted the
        // pull are spared.
        int hit = this.hitAround(level, 5.0, this.dmg(12.0F), 0.6, 1.4, null);
        level.sendParticles(ParticleTypes.GUST_EMITTER_LARGE, this.getX(), this.getY() + 1.0, this.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
        this.playSoundAt(level, SoundEvents.BREEZE_WIND_CHARGE_BURST.value(), 3.0F, 0.5F);
        return hit;
    }

    /**
     * Rains strikes near every enemy and at random spots in the arena.
     */
    private void tempestWrath(ServerLevel level) {
        this.showTitle(level, Component.translatable("infiniteversus.realm_boss.fulgurion.wrath")
            .withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD),
            Component.translatable("infiniteversus.realm_boss.fulgurion.wrath.hint"));

        this.repeat(80, 8, tick -> {
            // Near each enemy, at its height
            for (LivingEntity enemy : this.enemiesAround(level, 40.0)) {
                // Offsets reach up to 4 blocks on x and z. Height comes from the enemy, so the
                // mark lies on the enemy's level even in the air.
                Vec3 spot = enemy.position().add((this.random.nextDouble() - 0.5) * 8.0, 0.0,
                    (this.random.nextDouble() - 0.5) * 8.0);
                this.markStrike(level, new Vec3(spot.x, enemy.getY(), spot.z), 16, 2.0, 10.0F);
            }
            // And one at a random spot in the arena
            double angle = this.random.nextDouble() * Math.PI * 2.0;
            double r = this.random.nextDouble() * 28.0;
            // Centred on the fixed point (0.5, 101, 0.5), not on the boss. A uniform radius puts
            // more strikes near that centre than near the 28-block edge.
            this.markStrike(level, new Vec3(Math.cos(angle) * r + 0.5, 101.0, Math.sin(angle) * r + 0.5), 16, 2.0, 10.0F);
        });
    }

    // ---------------------------------------------------------------------------------------
    // Passive / sensory
    // ---------------------------------------------------------------------------------------

    @Override
    protected void onMeleeHit(ServerLevel level, LivingEntity target, float damage) {
        // Amplifier 0 is Slowness I, lasting 30 ticks.
        target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 30, 0), this);
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
            target.getX(), target.getY() + 1.0, target.getZ(), 10, 0.3, 0.5, 0.3, 0.2);
    }

    @Override
    protected void ambientParticles() {
        super.ambientParticles();
        // Particles on about half the ticks; one in three of them is a cloud.
        if (this.random.nextInt(2) == 0) {
            this.level().addParticle(this.random.nextInt(3) == 0 ? ParticleTypes.CLOUD : ParticleTypes.ELECTRIC_SPARK,
                this.getRandomX(1.0), this.getY() + this.random.nextDouble() * this.getBbHeight(), this.getRandomZ(1.0),
                0.0, 0.02, 0.0);
        }
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.BREEZE_IDLE_AIR;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.BREEZE_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.LIGHTNING_BOLT_THUNDER;
    }

    @Override
    public float getVoicePitch() {
        return 0.5F;
    }
}
