/*
 * The Chronosphere boss. While it is inside its realm, each server tick turns one or two
 * clock-hand angles and damages players standing in a strip along each hand. Every 20 ticks it
 * stores its health in a fixed-size history. A countdown then calls rewind, which heals part of
 * the health lost since the oldest stored value, scaled by the pylons (totems) still standing out
 * of four. Pylons are spawned through the arena on awaken and on phase changes, and discarded on
 * death. Attacks run from a fixed table, dispatched by id to methods that schedule work through
 * later and repeat.
 */
package com.calvivex.infiniteversus.entity.realm;

import com.calvivex.infiniteversus.entity.VersusProjectile;
import com.calvivex.infiniteversus.realm.ChronosphereArena;
import com.calvivex.infiniteversus.realm.Realm;
import com.calvivex.infiniteversus.realm.Realms;
import com.calvivex.infiniteversus.registry.ModEntities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Chronarch — the Chronosphere's boss.
 *
 * • Sweeping hands — the clock's hands rotate around the arena and strike
 *                    whoever they pass through. Speed climbs with phase and a
 *                    second hand joins in phase II.
 * • Rewind          — on a cooldown, Chronarch heals back toward the health of
 *                    its oldest snapshot. The healed amount scales with the
 *                    pylons still standing, which is why the pylons matter.
 * • Time bolts, Slow zone, Blink-cut, Sand vortex, Echoes, Time stop.
 */
public class Chronarch extends RealmBoss {

    /** Ticks between rewinds (20 s). */
    public static final int REWIND_INTERVAL = 400;
    /** How many one-second health snapshots we keep. */
    public static final int HISTORY = 10;

    /** Half-width of a clock hand, in blocks. */
    public static final double HAND_WIDTH = 0.8;
    /** Distance from the arena centre where a hand's damaging reach begins. */
    public static final double HAND_SAFE_RADIUS = 4.5;

    /**
     * The ids here must match the string cases in execute, telegraphParticle and onAttackStart. An
     * id with no case in execute does nothing when chosen.
     */
    private static final List<Attack> ATTACKS = List.of(
            new Attack("time_bolt", 1, 14, 34, 40.0, 2),
            new Attack("slow_zone", 1, 16, 30, 30.0),
            new Attack("blink", 1, 10, 26, 32.0),
            new Attack("sand_vortex", 2, 20, 64, 18.0),
            new Attack("echoes", 2, 24, 34, 40.0),
            new Attack("time_stop", 3, 30, 80, 48.0));

    /**
     * One projectile spec is shared by every time bolt. Each hit applies Slowness with amplifier 1
     * for 60 ticks.
     */
    private static final VersusProjectile.Spec TIME_BOLT = VersusProjectile.Spec
            .magic(Items.CLOCK, 9.0F, 1.4F)
            .effect(new MobEffectInstance(MobEffects.SLOWNESS, 60, 1))
            .trail(ParticleTypes.WAX_OFF);

    /**
     * Sand-coloured falling dust, shared by the slow zone and the sand vortex.
     */
    private static final BlockParticleOption SAND_DUST =
            new BlockParticleOption(ParticleTypes.FALLING_DUST, Blocks.SAND.defaultBlockState());

    /** Recent health snapshots, newest first. */
    private final float[] history = new float[HISTORY];
    /**
     * The number of valid entries, counted from index 0. It grows by one per snapshot up to
     * HISTORY, so history[historySize - 1] is always the oldest valid value. onAwaken resets it to
     * 0.
     */
    private int historySize;
    /**
     * Counts down once per tick, but only outside phase transitions. A transition therefore pauses
     * the next rewind instead of resetting it.
     */
    private int rewindTimer = REWIND_INTERVAL;

    /**
     * Both hand angles are in degrees and are kept within 0 to 360 by tickMechanic. The minute
     * hand turns toward increasing angles. The hour hand starts opposite it and turns the other
     * way.
     */
    private double minuteHand;
    private double hourHand = 180.0;

    public Chronarch(EntityType<? extends Chronarch> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createBossAttributes(1200.0F, 0.27, 16.0, 1.3);
    }

    @Override
    public Realm realm() {
        return Realm.CHRONOSPHERE;
    }

    @Override
    public List<Attack> attacks() {
        return ATTACKS;
    }

    @Override
    protected ParticleOptions telegraphParticle(Attack attack) {
        return attack.id().equals("time_stop") ? ParticleTypes.REVERSE_PORTAL : ParticleTypes.WAX_OFF;
    }

    @Override
    protected void onAttackStart(ServerLevel level, Attack attack) {
        playSoundAt(level, SoundEvents.BELL_BLOCK, 2.0F,
                attack.id().equals("time_stop") ? 0.5F : 1.2F);
    }

    /** Degrees per tick. */
    public double handSpeed() {
        // At 0.9 degrees per tick a full turn takes 400 ticks. At 1.35 from phase 2 it takes about
        // 267 ticks.
        return phase() >= 2 ? 1.35 : 0.9;
    }

    /** The active hands, in degrees. */
    public double[] hands() {
        // Returns a new array on each call. The hour hand keeps turning from the start but only
        // damages once it is included here, from phase 2.
        return phase() >= 2 ? new double[]{minuteHand, hourHand} : new double[]{minuteHand};
    }

    public void setHands(double minute, double hour) {
        this.minuteHand = minute;
        this.hourHand = hour;
    }

    @Override
    protected void onAwaken(ServerLevel level) {
        // Clearing the history stops health stored before this awakening from feeding a rewind.
        // Pylons are spawned only when the arena is a ChronosphereArena and fewer than four totems
        // exist.
        historySize = 0;
        rewindTimer = REWIND_INTERVAL;
        if (inRealm() && Realms.arena(realm()) instanceof ChronosphereArena arena
                && totems(level).size() < 4) {
            arena.spawnPylons(level);
        }
    }

    @Override
    protected void tickMechanic(ServerLevel level) {
        // Outside the realm nothing here runs. The hands stop, no snapshots are taken, and no
        // rewind happens.
        if (!inRealm()) {
            return;
        }

        // Spin the hands and sweep them through the arena.
        minuteHand = (minuteHand + handSpeed()) % 360.0;
        // The hour hand steps backward at 0.6 of the speed. Adding 360 before the modulo keeps the
        // angle non-negative. For example, 0.5 − 0.54 + 360 gives 359.96.
        hourHand = (hourHand - handSpeed() * 0.6 + 360.0) % 360.0;
        // Hands reach one block short of the arena radius, both for the particle trace and for
        // damage.
        int radius = Realms.arena(realm()).radius() - 1;
        // The trace is drawn on even ticks only, which halves the particle traffic. Damage is
        // still checked every tick.
        boolean drawTrace = tickCount % 2 == 0;
        for (double hand : hands()) {
            sweepHand(level, hand, radius, drawTrace);
        }

        // Once a second, every entry shifts one slot toward the end. The oldest value drops off
        // and the current health goes in at index 0. With 10 slots, the oldest value is about nine
        // seconds old.
        if (tickCount % 20 == 0) {
            System.arraycopy(history, 0, history, 1, HISTORY - 1);
            history[0] = getHealth();
            historySize = Math.min(HISTORY, historySize + 1);
        }

        // The snapshot above is taken before the rewind check, so on a tick where both happen the
        // newest entry is already stored. The timer is reset even when rewind heals nothing.
        if (!inTransition() && --rewindTimer <= 0) {
            rewindTimer = REWIND_INTERVAL;
            rewind(level);
        }
    }

    /** Draws one hand's trace and damages anyone it passes over. */
    private void sweepHand(ServerLevel level, double angleDeg, int radius, boolean drawTrace) {
        // Converts the angle to a unit direction on the X/Z plane. 0° points along +X and 90°
        // along +Z.
        double a = Math.toRadians(angleDeg);
        double dx = Math.cos(a);
        double dz = Math.sin(a);
        // The fixed height the hands sweep at. A player is only considered when their feet are
        // between 99.5 and 101.6.
        double y = 101.0;

        // A dust ribbon along the hand's damaging reach.
        if (drawTrace) {
            DustParticleOptions ribbon = new DustParticleOptions(0xFFD86A, 1.4F);
            // One particle per block from the safe radius out to the reach. The 0.5 offsets put
            // the hand's pivot at the centre of the block at x 0, z 0.
            for (double d = HAND_SAFE_RADIUS; d <= radius; d += 1.0) {
                level.sendParticles(ribbon, 0.5 + dx * d, y + 0.15, 0.5 + dz * d,
                        1, 0.05, 0.02, 0.05, 0.0);
            }
        }

        // Only players near the hand's height are hit, so jumping clears it.
        for (ServerPlayer player : level.players()) {
            if (!player.isAlive() || player.isSpectator() || player.isCreative()
                    || player.getY() > y + 0.6 || player.getY() < y - 1.5) {
                continue;
            }
            double relX = player.getX() - 0.5; // centre on the arena
            double relZ = player.getZ() - 0.5;
            // along is the player's distance along the hand, and across is their sideways distance
            // from it. Example: hand at 90° (dx 0, dz 1), player at relative (0.5, 6). Then along
            // is 6 and across is 0.5, so they are hit if the reach is at least 6.
            double along = relX * dx + relZ * dz;
            double across = Math.abs(-relX * dz + relZ * dx);
            // Only the span beyond HAND_SAFE_RADIUS hurts.
            if (along >= HAND_SAFE_RADIUS && along <= radius && across < HAND_WIDTH
                    && player.hurtServer(level, damageSources().indirectMagic(this, this), dmg(7.0F))) {
                // Knockback only follows damage that hurtServer reports as applied. (−dz, dx) is
                // perpendicular to the hand, toward increasing angles. needsSync flags the
                // velocity change so it reaches the client.
                player.push(-dz * 0.9, 0.35, dx * 0.9);
                player.needsSync = true;
            }
        }
    }

    /**
     * Rewind — restore health lost since the oldest snapshot, scaled by how
     * many pylons still stand. With all four down the heal is nothing.
     */
    public float rewind(ServerLevel level) {
        // Capping the count at four keeps the heal fraction at or below one.
        int pylons = Math.min(4, totems(level).size());
        if (historySize <= 0 || pylons <= 0) {
            return 0.0F;
        }
        // Example: oldest value 900, current health 600, three pylons. Then missing is 300 and
        // heal is 300 × 3 / 4 = 225. If health is now above the oldest value, missing is 0 and
        // nothing is shown or played.
        float past = history[historySize - 1];
        float missing = Math.max(0.0F, past - getHealth());
        float heal = missing * pylons / 4.0F;
        if (heal <= 0.0F) {
            return 0.0F;
        }
        heal(heal);
        level.sendParticles(ParticleTypes.REVERSE_PORTAL, getX(), getY() + getBbHeight() * 0.5,
                getZ(), 120, 1.2, 1.6, 1.2, 0.15);
        ring(level, ParticleTypes.WAX_OFF, 3.0, 36);
        playSoundAt(level, SoundEvents.BEACON_DEACTIVATE, 3.0F, 0.6F);
        // The message carries the rounded heal and the pylon count. It goes only to players within
        // 96 blocks, compared as squared distances.
        Component message = Component.translatable("infiniteversus.realm_boss.chronarch.rewind",
                (int) Math.round(heal), pylons).withStyle(ChatFormatting.GOLD);
        for (ServerPlayer player : level.players()) {
            if (player.distanceToSqr(this) < 96 * 96) {
                player.sendOverlayMessage(message);
            }
        }
        // Returns the computed heal, or 0 when the rewind was skipped.
        return heal;
    }

    /**
     * Marks the history as full with one value, so the next rewind measures the loss from that
     * health.
     */
    public void fillHistory(float health) {
        Arrays.fill(history, health);
        historySize = HISTORY;
    }

    @Override
    public void onTotemBroken(ServerLevel level, RealmTotem totem) {
        // The count of totems found at the time of the call is passed straight into the message.
        int left = totems(level).size();
        Component message = Component.translatable(
                "infiniteversus.realm_boss.chronarch.pylon", left).withStyle(ChatFormatting.YELLOW);
        for (ServerPlayer player : level.players()) {
            if (player.distanceToSqr(this) < 96 * 96) {
                player.sendOverlayMessage(message);
            }
        }
    }

    @Override
    protected void onPhaseChange(ServerLevel level, int phase) {
        // Unlike onAwaken, this spawns pylons on every phase change with no check on how many
        // already exist.
        if (inRealm() && Realms.arena(realm()) instanceof ChronosphereArena arena) {
            arena.spawnPylons(level);
        }
    }

    @Override
    protected void onDeath(ServerLevel level) {
        // Pylons are removed outright when the boss dies.
        for (RealmTotem totem : totems(level)) {
            totem.discard();
        }
    }

    @Override
    protected void execute(ServerLevel level, @Nullable LivingEntity target, Attack attack) {
        switch (attack.id()) {
            case "time_bolt" -> timeBolt(level, target);
            case "slow_zone" -> slowZone(level, target);
            case "blink" -> blink(level, target);
            case "sand_vortex" -> sandVortex(level);
            case "echoes" -> echoes(level);
            case "time_stop" -> timeStop(level);
            default -> { }
        }
    }

    private void timeBolt(ServerLevel level, @Nullable LivingEntity target) {
        if (target == null) {
            return;
        }
        // The offset (i − (count − 1) / 2) × 9 is symmetric around zero. It runs −9, 0, 9 for
        // three bolts and −18, −9, 0, 9, 18 for five.
        int count = phase() >= 3 ? 5 : 3;
        for (int wave = 0; wave < 2; wave++) {
            // Two volleys go out at 0 and 10 ticks. Each volley rereads the current target and
            // falls back to the one it was cast at when there is none.
            later(wave * 10, () -> {
                LivingEntity t = getTarget() != null ? getTarget() : target;
                for (int i = 0; i < count; i++) {
                    shoot(level, t, TIME_BOLT, (i - (count - 1) / 2.0F) * 9.0F);
                }
                playSoundAt(level, SoundEvents.ILLUSIONER_CAST_SPELL, 1.5F, 1.4F);
            });
        }
    }

    private void slowZone(ServerLevel level, @Nullable LivingEntity target) {
        // The centre is fixed where the target stood at cast time; the zone does not follow them.
        // With no target it centres on the boss.
        Vec3 center = target != null ? target.position() : position();
        double radius = phase() >= 2 ? 6.0 : 5.0;
        repeat(160, 10, tick -> {
            // A rotating ring marking the slow field.
            for (int i = 0; i < 24; i++) {
                // Each run rotates the ring by 0.05 radians per tick value, so the markers appear
                // to circle.
                double angle = Math.PI * 2 * i / 24.0 + tick * 0.05;
                level.sendParticles(ParticleTypes.WAX_OFF,
                        center.x + Math.cos(angle) * radius, center.y + 0.2,
                        center.z + Math.sin(angle) * radius, 1, 0.0, 0.0, 0.0, 0.0);
            }
            level.sendParticles(SAND_DUST, center.x, center.y + 2.0, center.z,
                    6, radius * 0.5, 0.5, radius * 0.5, 0.0);
            // The box query is narrowed to a sphere by squared 3D distance, so height above or
            // below the centre also counts. Effects last 30 ticks and lapse soon after a target
            // leaves unless refreshed.
            for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                    new AABB(center, center).inflate(radius, 3.0, radius),
                    entity -> isEnemy(entity) && entity.position().distanceToSqr(center) < radius * radius)) {
                e.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 30, 2), this);
                e.addEffect(new MobEffectInstance(MobEffects.MINING_FATIGUE, 30, 1), this);
            }
        });
        playSoundAt(level, SoundEvents.BEACON_POWER_SELECT, 2.0F, 0.5F);
    }

    private void blink(ServerLevel level, @Nullable LivingEntity target) {
        if (target == null) {
            return;
        }
        // The destination is 2.5 blocks behind the target, opposite its horizontal look direction.
        Vec3 to = target.position().subtract(
                target.getLookAngle().multiply(1, 0, 1).normalize().scale(2.5));
        level.sendParticles(ParticleTypes.REVERSE_PORTAL, getX(), getY() + 1.5, getZ(), 50, 0.6, 1.2, 0.6, 0.1);
        // The teleport happens only if the boss's box is free at the destination. If it is
        // blocked, the boss stays put but the strike below still lands around it after 6 ticks.
        if (level.noCollision(this, getBoundingBox().move(to.subtract(position())))) {
            teleportTo(to.x, target.getY(), to.z);
        }
        // The second burst marks where the boss now stands, which is its old spot if the teleport
        // was blocked.
        level.sendParticles(ParticleTypes.REVERSE_PORTAL, getX(), getY() + 1.5, getZ(), 50, 0.6, 1.2, 0.6, 0.1);
        playSoundAt(level, SoundEvents.ENDERMAN_TELEPORT, 2.0F, 0.6F);

        later(6, () -> {
            hitAround(level, 3.5, dmg(14.0F), 1.2, 0.4, null);
            ring(level, ParticleTypes.SWEEP_ATTACK, 2.5, 8);
            playSoundAt(level, SoundEvents.PLAYER_ATTACK_SWEEP, 2.0F, 0.7F);
        });
    }

    private void sandVortex(ServerLevel level) {
        repeat(40, 2, tick -> {
            for (LivingEntity e : enemiesAround(level, 16.0)) {
                pull(e, 0.22, 0.0);
                e.needsSync = true;
            }
            double angle = tick * 0.4;
            for (int i = 0; i < 3; i++) {
                // The particle distance cycles through 2 to 15 blocks. Example: at tick 0 the
                // three streams sit at 2, 15 and 14 blocks.
                double r = 2.0 + (tick + i * 13) % 14;
                double a = angle + i * 2.1;
                level.sendParticles(SAND_DUST,
                        getX() + Math.cos(a) * r, getY() + 0.5 + i, getZ() + Math.sin(a) * r,
                        2, 0.2, 0.2, 0.2, 0.0);
            }
        });
        playSoundAt(level, SoundEvents.SAND_BREAK, 3.0F, 0.5F);
        // The blast at 42 ticks hits within 6 blocks and adds 40 ticks of Blindness.
        later(42, () -> {
            hitAround(level, 6.0, dmg(16.0F), 1.8, 0.6, new MobEffectInstance(MobEffects.BLINDNESS, 40, 0));
            level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, getX(), getY() + 1.0, getZ(), 1, 0, 0, 0, 0);
            ring(level, ParticleTypes.WAX_OFF, 6.0, 40);
            playSoundAt(level, SoundEvents.GENERIC_EXPLODE.value(), 2.5F, 0.8F);
        });
    }

    private void echoes(ServerLevel level) {
        summon(level, ModEntities.TIME_ECHO, 2, 600, 2);
        level.sendParticles(ParticleTypes.REVERSE_PORTAL, getX(), getY() + 1.5, getZ(), 80, 2.0, 1.0, 2.0, 0.1);
        playSoundAt(level, SoundEvents.ILLUSIONER_MIRROR_MOVE, 2.0F, 0.6F);
    }

    private void timeStop(ServerLevel level) {
        // The victims are collected once at cast time. Anyone who enters the area later is
        // unaffected, and anyone caught stays in the list even after walking away.
        List<LivingEntity> frozen = new ArrayList<>(level.getEntitiesOfClass(LivingEntity.class,
                getBoundingBox().inflate(30.0, 8.0, 30.0), this::isEnemy));

        showTitle(level, Component.translatable("infiniteversus.realm_boss.chronarch.time_stop")
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD), Component.empty());
        playSoundAt(level, SoundEvents.BELL_RESONATE, 4.0F, 0.5F);

        // Freeze phase: everyone caught is locked in place.
        repeat(40, 1, tick -> {
            for (LivingEntity e : frozen) {
                if (!e.isAlive()) {
                    continue;
                }
                // Zeroing the velocity on every run is what pins targets in place. Slowness
                // amplifier 9 and Mining Fatigue amplifier 4 are applied with ambient and
                // particles off.
                e.setDeltaMovement(Vec3.ZERO);
                e.needsSync = true;
                e.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 5, 9, false, false), this);
                e.addEffect(new MobEffectInstance(MobEffects.MINING_FATIGUE, 5, 4, false, false), this);
                // Particles appear only on every fourth tick value to limit traffic.
                if (tick % 4 == 0) {
                    level.sendParticles(ParticleTypes.WAX_OFF, e.getX(), e.getY() + 1.0, e.getZ(),
                            6, 0.4, 0.8, 0.4, 0.0);
                }
            }
        });

        // Time resumes: frozen targets still within 40 blocks take damage.
        later(40, () -> {
            for (LivingEntity e : frozen) {
                // A victim is hit only if still alive and within 40 blocks of the boss (1600 as a
                // squared distance).
                if (e.isAlive() && e.distanceToSqr(this) < 40 * 40) {
                    e.hurtServer(level, damageSources().indirectMagic(this, this), dmg(18.0F));
                    e.push(0.0, 0.6, 0.0);
                    e.needsSync = true;
                    level.sendParticles(ParticleTypes.END_ROD, e.getX(), e.getY() + 1.0, e.getZ(),
                            12, 0.3, 0.5, 0.3, 0.05);
                }
            }
            playSoundAt(level, SoundEvents.BELL_BLOCK, 4.0F, 0.6F);
        });
    }

    @Override
    protected void ambientParticles() {
        super.ambientParticles();
        // Adds a particle on about one call in four, on top of the shared boss particles.
        if (random.nextInt(4) == 0) {
            level().addParticle(ParticleTypes.WAX_OFF,
                    getRandomX(1.2), getY() + random.nextDouble() * getBbHeight(), getRandomZ(1.2), 0.0, 0.0, 0.0);
        }
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.BELL_RESONATE;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.IRON_GOLEM_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.BELL_BLOCK;
    }

    @Override
    public float getVoicePitch() {
        return 0.6F;
    }
}
