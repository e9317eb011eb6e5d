package com.calvivex.infiniteversus.item.relic;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * The Emberbrand — Fire.
 *
 * <p>Active: mend the owner's damaged gear by a quarter of its durability and kindle a burning aura around them for
 * {@code AURA_TICKS} ticks. Every second the aura hurts and ignites enemies within {@code RADIUS} blocks.
 */
public final class EmberAura {

    public static final int AURA_TICKS = 160; // 8 seconds
    public static final double RADIUS = 4;
    public static final float DAMAGE = 4;

    /**
     * Maps each player with an active aura to the game time it ends. Entries of players who left are dropped on the
     * next server tick.
     */
    private static final Map<UUID, Long> AURA_UNTIL = new HashMap<>();

    private EmberAura() {}

    static void init() {
        ServerTickEvents.END_SERVER_TICK.register(EmberAura::tick);
    }

    static boolean ignite(ServerPlayer player, ServerLevel level) {
        // Repair and the aura happen on every use whether or not enemies are near, and true is
        // always returned.
        repair(player);
        // Recasting overwrites the end time, so the aura restarts at the full duration rather than
        // stacking.
        AURA_UNTIL.put(player.getUUID(), level.getGameTime() + AURA_TICKS);
        RelicPowers.ring(level, player, ParticleTypes.FLAME, RADIUS, 32);
        level.sendParticles(ParticleTypes.LAVA, player.getX(), player.getY() + 1, player.getZ(),
                12, 0.5, 0.5, 0.5, 0);
        RelicPowers.sound(level, player, SoundEvents.ANVIL_USE, 1.5f, 0.8f);
        RelicPowers.sound(level, player, SoundEvents.FIRECHARGE_USE, 1.5f, 0.6f);
        return true;
    }

    /** Restores a quarter of the max durability (at least 1) on every damaged equipped item; returns how many. */
    public static int repair(ServerPlayer player) {
        int manded = 0;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = player.getItemBySlot(slot);
            if (stack.isEmpty() || !stack.isDamaged()) {
                continue;
            }
            // A quarter of max durability, rounded, never less than 1. Max 250 mends 63 (62.5
            // rounds up), and max 1 mends 1. The clamp below keeps damage from going negative.
            int mend = Math.max(1, Math.round(stack.getMaxDamage() * 0.25f));
            stack.setDamageValue(Math.max(0, stack.getDamageValue() - mend));
            manded++;
        }
        return manded;
    }

    /** Is the aura still burning now? */
    public static boolean hasAura(ServerPlayer player) {
        Long until = AURA_UNTIL.get(player.getUUID());
        // The aura is off from the stored tick onward. Expired entries stay in the map until the
        // player leaves.
        return until != null && player.level().getGameTime() < until;
    }

    /** Draws the aura and burns nearby enemies once a second. */
    private static void tick(MinecraftServer server) {
        if (AURA_UNTIL.isEmpty()) {
            return;
        }
        // Drops entries for players no longer online before the pass over the online list.
        AURA_UNTIL.keySet().removeIf(id -> server.getPlayerList().getPlayer(id) == null);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (!hasAura(player) || !(player.level() instanceof ServerLevel level)) {
                continue;
            }
            // Every 4 ticks, alternating between half and full RADIUS: 2 blocks, then 4.
            if (player.tickCount % 4 == 0) {
                RelicPowers.ring(level, player, ParticleTypes.FLAME,
                        RADIUS * (0.5 + 0.5 * (player.tickCount / 4 % 2)), 16); // A breathing edge
            }
            // Pulses follow each player's own tickCount, so the first burn comes 0 to 19 ticks
            // after igniting.
            if (player.tickCount % 20 == 0) {
                burn(level, player);
            }
        }
    }

    /**
     * The pulse of the aura: hurt every enemy within reach and set the ones hit alight.
     *
     * @return how many the aura caught this pulse.
     */
    public static int burn(ServerLevel level, ServerPlayer player) {
        int caught = 0;
        for (LivingEntity enemy : RelicPowers.enemies(player, RADIUS)) {
            if (RelicPowers.hurt(level, player, enemy, DAMAGE)) {
                // Only enemies the hit actually landed on are set alight, for 60 ticks (3
                // seconds).
                enemy.igniteForTicks(60);
                caught++;
            }
        }
        return caught;
    }
}
