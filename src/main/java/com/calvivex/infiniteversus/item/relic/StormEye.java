package com.calvivex.infiniteversus.item.relic;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** Storm Eye bolt chain: it strikes the nearest foe, jumps to the nearest
 *  unstruck foe within the jump range, and so on up to a chain cap
 *  (anything {@link RelicPowers#enemies} counts). */
public final class StormEye {
    /** Reach for the first strike. */
    public static final double RANGE = 16.0;
    /** Max gap a bolt leaps between consecutive targets. */
    public static final double JUMP = 10.0;
    /** Max bolts per cast. */
    public static final int TARGETS = 6;
    /**
     * Dealt to each target in the chain.
     */
    public static final float DAMAGE = 8.0f;

    private StormEye() {}

    /** Does the chain strike anything at all? */
    static boolean chain(ServerPlayer player, ServerLevel level) {
        return strike(level, player) > 0;
    }

    /**
     * Strike a chain of up to {@link #TARGETS} enemies starting from the player:
     * the first within {@link #RANGE} of the player, then each bolt jumps to the
     * nearest not-yet-struck enemy within {@link #JUMP} of the previous hit.
     * Returns how many got struck (0 if nothing's in reach).
     */
    public static int strike(ServerLevel level, ServerPlayer player) {
        // 16 × 4.75 = 76 blocks. The farthest link is 16 + 5 jumps × 10 = 66 blocks away, so one
        // search covers the whole chain.
        double searchRange = RANGE * 4.75;
        List<LivingEntity> enemies = RelicPowers.enemies(player, searchRange);
        List<LivingEntity> struck = new ArrayList<>();
        Vec3 from = player.getEyePosition();
        LivingEntity next = nearest(enemies, player.position(), RANGE, struck);
        // The struck list doubles as the skip set, so no enemy is hit twice in one cast.
        while (next != null && struck.size() < TARGETS) {
            struck.add(next);
            Vec3 to = next.getBoundingBox().getCenter();
            arc(level, from, to);
            // The result is ignored: a target that shrugged off the hit still uses up a link.
            RelicPowers.hurt(level, player, next, DAMAGE);
            LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);
            if (bolt != null) {
                bolt.snapTo(next.getX(), next.getY(), next.getZ());
                bolt.setVisualOnly(true); // the bolt itself is only for show
                level.addFreshEntity(bolt);
            }
            // The next arc starts where this one ended, while the jump distance is measured from
            // the target's feet.
            from = to;
            next = nearest(enemies, next.position(), JUMP, struck);
        }
        if (!struck.isEmpty()) {
            RelicPowers.sound(level, player, SoundEvents.LIGHTNING_BOLT_IMPACT, 2.0f, 1.3f);
        }
        return struck.size();
    }

    @Nullable
    private static LivingEntity nearest(List<LivingEntity> enemies, Vec3 from,
                                        double within, List<LivingEntity> skip) {
        LivingEntity best = null;
        // Starting at the squared range means only enemies within reach can be chosen. Null is
        // returned when none are.
        double bestDist = within * within;
        for (LivingEntity e : enemies) {
            double d = e.position().distanceToSqr(from);
            if (d <= bestDist && !skip.contains(e) && e.isAlive()) {
                bestDist = d;
                best = e;
            }
        }
        return best;
    }

    /** The bolt's visible arc between two points. */
    private static void arc(ServerLevel level, Vec3 from, Vec3 to) {
        // Two particles per block, at least 6 steps. A 10-block arc uses 20 steps and 21
        // particles, since both ends are drawn.
        int steps = Math.max(6, (int) (from.distanceTo(to) * 2));
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.lerp(to, i / (double) steps);
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, p.x, p.y, p.z, 1,
                    0.08, 0.08, 0.08, 0);
        }
    }
}
