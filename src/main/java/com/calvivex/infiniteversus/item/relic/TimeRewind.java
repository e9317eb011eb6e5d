package com.calvivex.infiniteversus.item.relic;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * A rolling history of moments per player, snapshotted every quarter
 * second while the player lives. Rewinding drops the player back to the
 * oldest of them: the position they stood at and the health they had.
 */
public final class TimeRewind {
    /** Seconds of past to keep. */
    public static final int SECONDS = 5;
    private static final int EVERY = 5;          // snapshot cadence in ticks (4×/s)
    /**
     * 21 snapshots 5 ticks apart span 20 × 5 = 100 ticks, which is SECONDS at 20 ticks per second.
     */
    private static final int KEPT = 21;          // snapshots held
    private static final Map<UUID, Deque<Moment>> PAST = new HashMap<>();

    /** One remembered instant. */
    public record Moment(ResourceKey<Level> dimension, Vec3 position,
                         float yRot, float xRot, float health) {}

    private TimeRewind() {}

    static void init() {
        ServerTickEvents.END_SERVER_TICK.register(TimeRewind::tick);
    }

    private static void tick(MinecraftServer server) {
        if (server.getTickCount() % EVERY != 0) return;
        // Drops histories of players no longer online. It runs only on snapshot ticks.
        PAST.keySet().removeIf(id -> server.getPlayerList().getPlayer(id) == null);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) record(player);
    }

    public static void record(ServerPlayer player) {
        // Nothing is recorded while dead, so the history holds no death positions.
        if (!player.isAlive()) return;
        Deque<Moment> past = PAST.computeIfAbsent(player.getUUID(), id -> new ArrayDeque<>());
        past.addLast(new Moment(player.level().dimension(), player.position(),
                player.getYRot(), player.getXRot(), player.getHealth()));
        while (past.size() > KEPT) past.removeFirst();
    }

    public static void clear(ServerPlayer player) {
        PAST.remove(player.getUUID());
    }

    /** The oldest moment still held for this player in their current
     *  dimension, or null. */
    public static @Nullable Moment oldest(ServerPlayer player) {
        Deque<Moment> past = PAST.get(player.getUUID());
        if (past == null) return null;
        // Iterates oldest-first and skips moments from other dimensions, so the target is always
        // in the player's current level.
        for (Moment m : past) {
            if (m.dimension() == player.level().dimension()) return m;
        }
        return null;
    }

    /**
     * Teleport the player back to {@link #oldest} and restore that health
     * (capped to current max, never below the current health). Clears the
     * history so re-recording starts from the restored spot.
     *
     * @return false (and does nothing) if no remembered moment exists yet.
     */
    public static boolean rewind(ServerPlayer player, ServerLevel level) {
        Moment m = oldest(player);
        if (m == null) return false;
        level.sendParticles(ParticleTypes.REVERSE_PORTAL,
                player.getX(), player.getY() + 1, player.getZ(), 40, 0.4, 0.8, 0.4, 0.05);
        // An empty relative set makes every coordinate and angle absolute.
        player.teleportTo(level, m.position().x, m.position().y, m.position().z,
                Set.of(), m.yRot(), m.xRot(), true);
        // Restore the remembered health, but never lower the current health.
        player.setHealth(Math.max(player.getHealth(), Math.min(player.getMaxHealth(), m.health())));
        // Without this, a fall before the rewind could still deal damage on landing.
        player.resetFallDistance();
        player.setDeltaMovement(Vec3.ZERO);
        level.sendParticles(ParticleTypes.END_ROD,
                player.getX(), player.getY() + 1, player.getZ(), 30, 0.4, 0.8, 0.4, 0.05);
        RelicPowers.sound(level, player, SoundEvents.ENDERMAN_TELEPORT, 1.0f, 0.6f);
        // Clearing first means the next rewind cannot reach past this one.
        PAST.remove(player.getUUID());
        record(player); // start fresh from the restored moment
        return true;
    }
}
