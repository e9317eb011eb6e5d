package com.calvivex.infiniteversus.item.relic;

import com.calvivex.infiniteversus.companion.Companions;
import com.calvivex.infiniteversus.entity.VersusProjectile;
import com.calvivex.infiniteversus.registry.ModEntities;
import com.calvivex.infiniteversus.registry.ModSpawns;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Server-side toolbox shared by the relic mechanics: who counts as a
 * target, how to hurt / push / shoot on a relic's behalf, and shared
 * particle and sound helpers.
 *
 * <p>Players are never treated as targets of relic effects, and
 * companions and allies are left alone — see {@link RelicAllies}.
 */
public final class RelicPowers {
    private RelicPowers() {}

    /** Would {@code entity} be a legitimate strike for {@code player}'s
     *  relic? Living, not the player, another player, a companion or an
     *  ally. Mobs targeting the player always count; otherwise only
     *  hostiles that are not neutral (see {@link ModSpawns#isNeutral}). */
    public static boolean isEnemy(ServerPlayer player, LivingEntity entity) {
        // Order matters: players, allies and companions are ruled out before the target check, so
        // they are spared even while targeting this player.
        if (entity == player || !entity.isAlive()) return false;
        if (entity instanceof Player) return false; // players are never targets
        if (RelicAllies.isAllyOf(entity, player)) return false;
        if (Companions.isCompanion(entity)) return false;
        // This test comes before the neutral test, so a neutral mob that has turned on the player
        // still counts.
        if (entity instanceof Mob m && m.getTarget() == player) return true;
        return entity instanceof Enemy
                && !ModSpawns.isNeutral(entity.getType())
                && !RelicAllies.isAlly(entity);
    }

    /** Live enemies within {@code radius} blocks of the player, in the
     *  dimension's loaded chunks. */
    public static List<LivingEntity> enemies(ServerPlayer player, double radius) {
        // The inflated box is a cube. The distance filter trims it to a sphere of the given
        // radius.
        return player.level().getEntitiesOfClass(LivingEntity.class,
                player.getBoundingBox().inflate(radius),
                e -> isEnemy(player, e) && e.distanceToSqr(player) <= radius * radius);
    }

    /** The closest visible enemy close to the look direction, or null. */
    @Nullable
    public static LivingEntity lookedAt(ServerPlayer player, double range) {
        Vec3 origin = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity e : enemies(player, range)) {
            Vec3 to = e.getBoundingBox().getCenter().subtract(origin).normalize();
            // A dot product above 0.93 is a cone of roughly 21.6 degrees around the look
            // direction. Among the matches, the nearest wins.
            if (to.dot(look) > 0.93 && player.hasLineOfSight(e)) {
                double d = player.distanceToSqr(e);
                if (d < bestDist) {
                    bestDist = d;
                    best = e;
                }
            }
        }
        return best;
    }

    /** Enemies inside a forward cone: within {@code range}, dot above
     *  {@code minDot} with the look direction. */
    public static List<LivingEntity> enemiesInFront(ServerPlayer player, double range, double minDot) {
        Vec3 origin = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        return enemies(player, range).stream()
                .filter(e -> e.getBoundingBox().getCenter()
                        .subtract(origin).normalize().dot(look) > minDot)
                .toList();
    }

    /** Damage in the player's name; true when it landed. */
    public static boolean hurt(ServerLevel level, ServerPlayer player, LivingEntity target, float amount) {
        // Returns false when the hit is refused, for example by invulnerability.
        return target.hurtServer(level, level.damageSources().playerAttack(player), amount);
    }

    /** Shove a target away from the player (XZ plane + small lift). */
    public static void push(ServerPlayer player, LivingEntity target, double strength, double lift) {
        Vec3 away = target.position().subtract(player.position()).multiply(1, 0, 1);
        // Below 0.01 blocks of horizontal separation the direction is meaningless, so the player's
        // look direction is used instead.
        if (away.lengthSqr() < 1.0E-4) away = player.getLookAngle().multiply(1, 0, 1);
        away = away.normalize().scale(strength);
        target.setDeltaMovement(target.getDeltaMovement().add(away.x, lift, away.z));
        // Sends the motion change to clients, which would otherwise keep their own motion.
        target.needsSync = true;
    }

    /** Dash/burst along the horizontal look direction. */
    public static void launch(ServerPlayer player, double horizontal, double vertical) {
        // Looking straight up or down leaves no horizontal part, and Vec3.normalize then yields
        // zero, so only the vertical push applies.
        Vec3 dir = player.getLookAngle().multiply(1, 0, 1).normalize();
        // This replaces the current motion rather than adding to it.
        player.setDeltaMovement(dir.x * horizontal, vertical, dir.z * horizontal);
        player.needsSync = true;
    }

    /** Fire a shot shaped by a {@link VersusProjectile.Spec}; heavy shots
     *  are boulders thrown slightly upward. */
    public static void shoot(ServerLevel level, ServerPlayer player, VersusProjectile.Spec spec, float spreadDegrees) {
        VersusProjectile bolt = new VersusProjectile(
                spec.heavy() ? ModEntities.BOULDER : ModEntities.MAGIC_PROJECTILE,
                player, level, spec);
        // Subtracting from xRot aims higher, which lobs heavy shots. Spread turns the yaw, and an
        // inaccuracy of 0 makes the direction exact.
        bolt.shootFromRotation(player, player.getXRot() - (spec.heavy() ? 8f : 0f),
                player.getYRot() + spreadDegrees, 0f, spec.speed(), 1f);
        level.addFreshEntity(bolt);
    }

    /** Self-cast upkeep pattern: keep a status topped up as an ambient
     *  effect without particles. */
    public static void keep(ServerPlayer player, Holder<MobEffect> effect, int amplifier) {
        // Refreshed every 20 ticks with a 60-tick duration, so the effect never runs out between
        // refreshes.
        if (player.tickCount % 20 == 0) {
            // Night vision starts flickering when fewer than 200 ticks remain, so it is kept at
            // 300.
            int duration = effect == MobEffects.NIGHT_VISION ? 300 : 60;
            // Ambient, no particles, icon shown.
            player.addEffect(new MobEffectInstance(effect, duration, amplifier, true, false, true));
        }
    }

    public static void ring(ServerLevel level, ServerPlayer player, ParticleOptions particle,
                            double radius, int points) {
        for (int i = 0; i < points; i++) {
            // Points are spaced evenly: with 8 points they sit 45 degrees apart.
            double a = Math.PI * 2 * i / points;
            level.sendParticles(particle, player.getX() + Math.cos(a) * radius,
                    player.getY() + 0.2, player.getZ() + Math.sin(a) * radius, 1,
                    0, 0.1, 0, 0);
        }
    }

    public static void sound(ServerLevel level, ServerPlayer player, SoundEvent sound, float volume, float pitch) {
        level.playSound(null, player.getX(), player.getY(), player.getZ(), sound, SoundSource.PLAYERS, volume, pitch);
    }
}
