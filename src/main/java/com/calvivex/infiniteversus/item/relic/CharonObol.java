package com.calvivex.infiniteversus.item.relic;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * The Ferryman's Obol — Souls.
 *
 * <p>Active: mark whatever the owner is looking at within {@value #RANGE} blocks for {@value #MARK_TICKS} ticks.
 * Marked targets glow and take extra damage ({@value #BONUS}) from every source.
 *
 * <p>When a marked target dies before the mark expires, the owner is healed to full health.
 */
public final class CharonObol {

    public static final double RANGE = 24;
    public static final int MARK_TICKS = 200;
    /** +50% damage from every source while marked. */
    public static final float BONUS = 0.5f;

    /** The owner who put it there, and the game time the mark expires. */
    private record Mark(UUID owner, long until) {}

    /** Marks throughout the server, keyed weakly so discarded entities just drop out. */
    private static final Map<LivingEntity, Mark> MARKS = new WeakHashMap<>();

    private CharonObol() {}

    static void init() {
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            // Removed first, so the mark is gone whether or not the toll is paid.
            Mark mark = MARKS.remove(entity);
            if (mark == null) {
                return;
            }
            // Deaths at or after the expiry time pay nothing, matching markOf's expiry test.
            if (!(entity.level() instanceof ServerLevel level) || level.getGameTime() >= mark.until()) {
                return;
            }
            // The owner is looked up by UUID, so it is null if they are offline.
            ServerPlayer owner = level.getServer().getPlayerList().getPlayer(mark.owner());
            if (owner == null || !owner.isAlive()) {
                return;
            }
            payToll(level, owner, entity);
        });
    }

    static boolean mark(ServerPlayer player, ServerLevel level) {
        LivingEntity marked = RelicPowers.lookedAt(player, RANGE);
        if (marked == null) {
            return false;
        }
        mark(level, player, marked);
        return true;
    }

    /** Put the mark on one target. */
    public static void mark(ServerLevel level, ServerPlayer player, LivingEntity victim) {
        // Marking an already marked target replaces its owner and restarts the timer.
        MARKS.put(victim, new Mark(player.getUUID(), level.getGameTime() + MARK_TICKS));
        // Glowing lasts as long as the mark. ambient and visible are false, so no effect particles
        // are shown.
        victim.addEffect(new MobEffectInstance(MobEffects.GLOWING, MARK_TICKS, 0, false, false), player);
        Vec3 from = player.getEyePosition(); // A line of particles from the owner to the target
        Vec3 to = victim.getBoundingBox().getCenter();
        for (int i = 0; i < 16; i++) {
            // Sixteen points from the eyes toward the target, i/16 for i = 0..15. The target end
            // gets the soul burst below.
            Vec3 point = from.lerp(to, i / 16.0);
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, point.x, point.y, point.z, 1,
                    0.03, 0.03, 0.03, 0);
        }
        level.sendParticles(ParticleTypes.SOUL, to.x, to.y + victim.getBbHeight() * 0.5, to.z,
                15, 0.3, 0.3, 0.3, 0.03);
        RelicPowers.sound(level, player, SoundEvents.CHAIN_PLACE, 1.5f, 1.4f);
        RelicPowers.sound(level, player, SoundEvents.BELL_BLOCK, 1, 1.6f);
    }

    public static boolean isMarked(LivingEntity entity) {
        return markOf(entity) != null;
    }

    /** The live mark on one target, removing it if it has expired. */
    private static @Nullable Mark markOf(LivingEntity entity) {
        Mark mark = MARKS.get(entity);
        // Expiry is only checked here, on read. Entries that are never read again stay until the
        // entity dies or is discarded.
        if (mark != null && entity.level().getGameTime() >= mark.until()) {
            MARKS.remove(entity);
            return null;
        }
        return mark;
    }

    /** Scaling: everything hits a marked target harder, by whoever. */
    public static float onHurt(ServerLevel level, LivingEntity victim, DamageSource source, float amount) {
        // Cheap tests come first, and an empty map skips the lookup. Damage tagged as bypassing
        // invulnerability is never scaled.
        if (amount <= 0 || source.is(DamageTypeTags.BYPASSES_INVULNERABILITY) || MARKS.isEmpty()
                || markOf(victim) == null) {
            return amount;
        }
        level.sendParticles(ParticleTypes.SOUL, victim.getX(), victim.getY() + victim.getBbHeight() * 0.7,
                victim.getZ(), 3, 0.2, 0.2, 0.2, 0.02);
        // With BONUS 0.5, a 10 damage hit becomes 15.
        return amount * (1 + BONUS);
    }

    private static void payToll(ServerLevel level, ServerPlayer owner, LivingEntity dead) {
        owner.setHealth(owner.getMaxHealth());

        level.sendParticles(ParticleTypes.SOUL, dead.getX(), dead.getY() + 0.5, dead.getZ(),
                20, 0.3, 0.5, 0.3, 0.05);
        level.sendParticles(ParticleTypes.HEART, owner.getX(), owner.getY() + 1.8, owner.getZ(),
                6, 0.4, 0.3, 0.4, 0);
        RelicPowers.sound(level, owner, SoundEvents.SOUL_ESCAPE.value(), 2, 1.2f);
        RelicPowers.sound(level, owner, SoundEvents.PLAYER_LEVELUP, 0.8f, 0.6f);
    }
}
