/*
 * Keeps a server-wide list of timed healing zones. plant records the dimension, position and
 * absolute expiry game time, then plays the planting effects. The END_SERVER_TICK handler
 * registered by init walks the list every server tick. It drops trees that have expired or whose
 * dimension is no longer loaded, draws the tree every 4 ticks and calls pulse every 20 ticks.
 * pulse heals the living entities that isFriend accepts, which includes allies tracked by
 * RelicAllies. Until init has run, planted trees neither pulse nor expire.
 */
package com.calvivex.infiniteversus.item.relic;

import com.calvivex.infiniteversus.entity.VersusMonster;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A life tree planted at the player's position that pulses heals around it for
 * {@link #TREE_TICKS} ticks.
 */
public final class LifeTree {
    public static final int TREE_TICKS = 200;
    public static final double RADIUS = 6.0;
    public static final float HEAL = 2f;

    /**
     * until is an absolute game time; tick compares it against the clock of the tree's own
     * dimension.
     */
    private record Tree(ResourceKey<Level> dimension, Vec3 pos, long until) {}

    /**
     * Shared by every dimension: plant appends and tick removes, so count reports the trees that
     * have not yet been removed.
     */
    private static final List<Tree> TREES = new ArrayList<>();

    private LifeTree() {}

    static void init() {
        ServerTickEvents.END_SERVER_TICK.register(LifeTree::tick);
    }

    static boolean plant(ServerPlayer player, ServerLevel level) {
        // Expiry is the current game time plus TREE_TICKS, e.g. planted at time 1000 the tree
        // lasts until 1200.
        TREES.add(new Tree(level.dimension(), player.position(), level.getGameTime() + TREE_TICKS));
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, player.getX(), player.getY() + 0.5, player.getZ(),
                30, 1.0, 0.5, 1.0, 0.1);
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.AZALEA_PLACE,
                SoundSource.PLAYERS, 1.5f, 0.6f);
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.AMETHYST_BLOCK_CHIME,
                SoundSource.PLAYERS, 1.5f, 0.8f);
        // Planting always reports success.
        return true;
    }

    public static int count() {
        return TREES.size();
    }

    /**
     * Spectating players are excluded. VersusMonster counts only when it is a companion, and any
     * entity RelicAllies tracks counts.
     */
    public static boolean isFriend(LivingEntity e) {
        return (e instanceof Player p && !p.isSpectator())
            || (e instanceof VersusMonster m && m.isCompanion())
            || RelicAllies.isAlly(e);
    }

    /** Heal the friendlies within RADIUS of a tree centre. Returns how many it touched. */
    public static int pulse(ServerLevel level, Vec3 pos) {
        int fed = 0;
        // The box is a cube of side 2 * RADIUS around the centre. The predicate trims it to a
        // sphere by comparing squared distance with 36, so the cube's corners are excluded.
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                new AABB(pos, pos).inflate(RADIUS),
                e -> e.isAlive() && isFriend(e) && e.position().distanceToSqr(pos) <= RADIUS * RADIUS)) {
            // Only injured friends get the heal and the heart particle.
            if (e.getHealth() < e.getMaxHealth()) {
                e.heal(HEAL);
                level.sendParticles(ParticleTypes.HEART, e.getX(), e.getY() + e.getBbHeight() + 0.3,
                        e.getZ(), 1, 0.2, 0.1, 0.2, 0.0);
            }
            // Friends at full health are counted too, so the result is friends in range, not
            // friends healed.
            fed++;
        }
        return fed;
    }

    private static void tick(MinecraftServer server) {
        if (TREES.isEmpty()) return;
        // Returning true from this lambda removes the tree.
        TREES.removeIf(tree -> {
            ServerLevel level = server.getLevel(tree.dimension());
            if (level == null || level.getGameTime() >= tree.until()) return true;
            Vec3 p = tree.pos();
            // Despite its name, age is the ticks remaining. It counts down to 1, because at 0 the
            // line above removes the tree, so pulses fall on remaining values such as 180, 160 and
            // so on down to 20.
            long age = tree.until() - level.getGameTime();
            if (age % 4 == 0) {                       // trunk + canopy
                for (int i = 0; i < 4; i++) {
                    level.sendParticles(ParticleTypes.COMPOSTER, p.x, p.y + i * 0.7, p.z,
                            1, 0.1, 0.2, 0.1, 0.0);
                }
                level.sendParticles(ParticleTypes.HAPPY_VILLAGER, p.x, p.y + 3.2, p.z,
                        4, 1.2, 0.5, 1.2, 0.0);
                level.sendParticles(ParticleTypes.FALLING_SPORE_BLOSSOM, p.x, p.y + 3.5, p.z,
                        2, 1.5, 0.2, 1.5, 0.0);
            }
            if (age % 20 == 0) {                      // the life-pulse
                pulse(level, p);
                // 24 particles spaced 2π/24 (15 degrees) apart trace the heal radius on the
                // ground.
                int n = 24;
                for (int i = 0; i < n; i++) {
                    double ang = 2 * Math.PI * i / n;
                    level.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                            p.x + Math.cos(ang) * RADIUS, p.y + 0.2, p.z + Math.sin(ang) * RADIUS,
                            1, 0.0, 0.0, 0.0, 0.0);
                }
            }
            return false;
        });
    }
}
