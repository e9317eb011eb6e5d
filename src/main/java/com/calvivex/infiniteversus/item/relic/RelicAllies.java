/*
 * Maps spawned VersusMonster entities to an owner UUID and an expiry game time. summon spawns the
 * allies and registers them, and the lookup methods answer from that map. Every 10 server ticks,
 * tick forgets dead allies and allies not in a server level. It despawns allies whose owner is
 * offline or in another level, or whose time is up. The remaining allies are re-targeted through
 * RelicPowers, and idle ones are kept near the owner.
 */
package com.calvivex.infiniteversus.item.relic;

import com.calvivex.infiniteversus.entity.VersusMonster;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.jspecify.annotations.Nullable;

/**
 * Summoned monsters bound to a player. They hunt the owner's enemies, follow or teleport back to
 * the owner when idle, and vanish when their time runs out or the owner is gone or elsewhere.
 */
public final class RelicAllies {
    private record Ally(UUID owner, long expiresAt) {}

    /** Live allies, by entity. */
    private static final Map<VersusMonster, Ally> ALLIES = new HashMap<>();

    private RelicAllies() {}

    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(RelicAllies::tick);
    }

    /** Spawn {@code count} allies of {@code type} around the player, each lasting {@code lifetimeTicks}. */
    public static void summon(ServerPlayer owner, ServerLevel level,
                              EntityType<? extends VersusMonster> type, int count, int lifetimeTicks) {
        // With count 0 nothing is spawned. Allies sit evenly on a 1.8-block circle around the
        // owner, e.g. count 4 puts them 90 degrees apart.
        for (int i = 0; i < count; i++) {
            VersusMonster ally = type.create(level, EntitySpawnReason.MOB_SUMMONED);
            // A failed create is skipped, so fewer than count allies can appear.
            if (ally == null) continue;
            double ang = 2 * Math.PI * i / count;
            ally.snapTo(owner.getX() + Math.cos(ang) * 1.8, owner.getY(), owner.getZ() + Math.sin(ang) * 1.8,
                    owner.getYRot(), 0f);
            ally.makeRelicAlly();
            level.addFreshEntity(ally);
            level.sendParticles(ParticleTypes.SOUL, ally.getX(), ally.getY() + 0.5, ally.getZ(),
                    15, 0.3, 0.5, 0.3, 0.02);
            // The expiry is absolute: the current game time plus lifetimeTicks.
            ALLIES.put(ally, new Ally(owner.getUUID(), level.getGameTime() + lifetimeTicks));
        }
    }

    public static boolean isAllyOf(LivingEntity entity, ServerPlayer player) {
        return entity instanceof VersusMonster m && ALLIES.containsKey(m)
                && ALLIES.get(m).owner().equals(player.getUUID());
    }

    public static boolean isAlly(LivingEntity entity) {
        return entity instanceof VersusMonster m && ALLIES.containsKey(m);
    }

    @Nullable
    public static UUID ownerOf(Entity entity) {
        Ally a = entity instanceof VersusMonster m ? ALLIES.get(m) : null;
        return a == null ? null : a.owner();
    }

    private static void tick(MinecraftServer server) {
        // Runs only every 10 server ticks, so despawning and retargeting can lag by up to 9 ticks.
        if (server.getTickCount() % 10 != 0 || ALLIES.isEmpty()) return;
        var it = ALLIES.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            VersusMonster ally = entry.getKey();
            ServerPlayer owner = server.getPlayerList().getPlayer(entry.getValue().owner());
            // Dead allies, or allies outside a server level, are only forgotten here, not
            // discarded.
            if (!ally.isAlive() || !(ally.level() instanceof ServerLevel level)) {
                it.remove();
                continue;
            }
            // An offline owner, an owner in a different level or a reached expiry discards the
            // ally with a poof.
            if (owner == null || owner.level() != level || level.getGameTime() >= entry.getValue().expiresAt()) {
                level.sendParticles(ParticleTypes.POOF, ally.getX(), ally.getY() + 0.5, ally.getZ(),
                        12, 0.3, 0.4, 0.3, 0.02);
                ally.discard();
                it.remove();
                continue;
            }
            // Re-acquire only when the current target is gone or no longer an enemy.
            LivingEntity target = ally.getTarget();
            if (target == null || !target.isAlive() || !RelicPowers.isEnemy(owner, target)) {
                // Can set null when no enemy is within 16 blocks of the owner.
                ally.setTarget(nearestEnemy(owner));
            }
            // Idle allies use squared distance: beyond 32 blocks they teleport to the owner,
            // between 8 and 32 they walk at speed 1.2, and within 8 they stay put.
            if (ally.getTarget() == null) {
                double d = ally.distanceToSqr(owner);
                if (d > 32 * 32) {
                    ally.teleportTo(owner.getX(), owner.getY(), owner.getZ());
                } else if (d > 8 * 8) {
                    ally.getNavigation().moveTo(owner, 1.2);
                }
            }
        }
    }

    @Nullable
    private static LivingEntity nearestEnemy(ServerPlayer owner) {
        // Nearest is measured from the owner, not from the ally.
        return RelicPowers.enemies(owner, 16.0).stream()
                .min(Comparator.comparingDouble(owner::distanceToSqr))
                .orElse(null);
    }
}
