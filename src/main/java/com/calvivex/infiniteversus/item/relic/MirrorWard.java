/*
 * Tracks a per-player ward expiry. ward sets the expiry and hasWard reads it. deflection decides
 * whether a projectile aimed at a player is mirrored: it is when the player has a ward, when
 * MirrorShieldItem reflects it, or on a chance roll while the shard is held. onHurt applies shield
 * melee reflection and, while warded, returns thorns to the attacker and reduces the hit. The tick
 * handler registered by init prunes offline players and draws an orbiting particle around warded
 * players.
 */
package com.calvivex.infiniteversus.item.relic;

import com.calvivex.infiniteversus.entity.realm.MirrorDeflection;
import com.calvivex.infiniteversus.item.transcendent.MirrorShieldItem;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileDeflection;

import org.jspecify.annotations.Nullable;

/**
 * A WARD around the player. For {@link #WARD_TICKS} ticks projectiles are deflected, melee
 * attackers take their hit back as thorns and the player takes only {@link #WARD_REDUCTION} of it.
 * Holding the shard gives projectiles a chance to be deflected even without a ward.
 */
public final class MirrorWard {
    public static final int WARD_TICKS = 80;
    public static final float WARD_REDUCTION = 0.5f;
    public static final float PASSIVE_CHANCE = 0.25f;

    /**
     * Values are absolute game times read from the player's level when the ward was raised;
     * hasWard checks them against the entity's current level clock.
     */
    private static final Map<UUID, Long> WARD_UNTIL = new HashMap<>();

    private MirrorWard() {}

    static void init() {
        ServerTickEvents.END_SERVER_TICK.register(MirrorWard::tick);
    }

    static boolean ward(ServerPlayer player, ServerLevel level) {
        // Re-warding overwrites the entry, so the duration restarts rather than stacks, e.g.
        // warding at time 500 lasts until 580.
        WARD_UNTIL.put(player.getUUID(), level.getGameTime() + WARD_TICKS);
        RelicPowers.ring(level, player, ParticleTypes.END_ROD, 1.5, 24);
        level.sendParticles(ParticleTypes.WAX_OFF, player.getX(), player.getY() + 1.0, player.getZ(),
                30, 0.5, 0.8, 0.5, 0.3);
        RelicPowers.sound(level, player, SoundEvents.ILLUSIONER_PREPARE_MIRROR, 1.5f, 1.2f);
        RelicPowers.sound(level, player, SoundEvents.AMETHYST_BLOCK_RESONATE, 1.5f, 1.0f);
        return true;
    }

    public static boolean hasWard(Entity e) {
        Long until = WARD_UNTIL.get(e.getUUID());
        // The check is strict, so the ward is gone on the tick that equals the stored time.
        return until != null && e.level().getGameTime() < until;
    }

    private static void tick(MinecraftServer server) {
        if (WARD_UNTIL.isEmpty()) return;
        // Drop offline players.
        WARD_UNTIL.keySet().removeIf(id -> server.getPlayerList().getPlayer(id) == null);
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            // Uses each player's own tickCount, so a particle appears on every third tick of that
            // player.
            if (!hasWard(p) || p.tickCount % 3 != 0 || !(p.level() instanceof ServerLevel level)) continue;
            // The angle advances 0.35 rad per tick, or 1.05 rad between drawn particles, on a
            // circle of radius 0.9.
            double ang = p.tickCount * 0.35;
            level.sendParticles(ParticleTypes.END_ROD, p.getX() + Math.cos(ang) * 0.9,
                    p.getY() + 1.0, p.getZ() + Math.sin(ang) * 0.9, 1, 0.0, 0.3, 0.0, 0.0);
        }
    }

    /** Is the player carrying the Reflection Shard in EITHER hand? */
    public static boolean holdsShard(Player player) {
        return player.getMainHandItem().is(BossRelics.REFLECTION_SHARD)
                || player.getOffhandItem().is(BossRelics.REFLECTION_SHARD);
    }

    @Nullable
    public static ProjectileDeflection deflection(Entity target, Projectile projectile) {
        // Non-players and client-side calls get null, meaning no mirror deflection.
        if (!(target instanceof Player p) || target.level().isClientSide()) return null;
        // A player's own projectiles are never mirrored.
        if (projectile.getOwner() == p) return null;
        // The checks short-circuit in order, so the 25% random roll is made only when there is no
        // ward and no shield reflection and the shard is held.
        if (hasWard(p) || MirrorShieldItem.reflects(p, projectile)
                || (holdsShard(p) && p.getRandom().nextFloat() < PASSIVE_CHANCE)) {
            return MirrorDeflection.MIRROR;
        }
        return null;
    }

    /**
     * Melee: shield reflection always; while warded the attacker takes the full hit back as thorns
     * and the player takes only {@link #WARD_REDUCTION} of it.
     */
    public static float onHurt(ServerLevel level, LivingEntity self, DamageSource source, float amount) {
        // These hits pass through unchanged: zero or negative damage, thorns (so the thorns dealt
        // below are not reflected again), hits that bypass invulnerability, and hits taken while
        // the invulnerability timer is above 10.
        if (amount <= 0f || source.is(DamageTypes.THORNS)
                || source.is(DamageTypeTags.BYPASSES_INVULNERABILITY) || self.getInvulnerableTime() > 10) {
            return amount;
        }
        // Shield reflection runs whether or not a ward is up.
        MirrorShieldItem.reflectMelee(level, self, source, amount);
        if (hasWard(self) && source.getEntity() instanceof LivingEntity attacker && attacker != self) {
            DamageSource thorns = level.damageSources().thorns(self);
            // The attacker takes the full unreduced amount, e.g. an 8-damage hit deals 8 thorns
            // back and 4 to the player.
            attacker.hurtServer(level, thorns, amount);
            level.sendParticles(ParticleTypes.END_ROD, self.getX(), self.getY() + 1.0, self.getZ(),
                    10, 0.4, 0.6, 0.4, 0.15);
            level.playSound(null, self.getX(), self.getY(), self.getZ(),
                    SoundEvents.AMETHYST_BLOCK_RESONATE, self.getSoundSource(), 1.2f, 1.4f);
            return amount * WARD_REDUCTION;
        }
        return amount;
    }
}
