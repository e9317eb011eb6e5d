package com.calvivex.infiniteversus.item;

import com.calvivex.infiniteversus.registry.ModAttachments;
import com.calvivex.infiniteversus.registry.ModItems;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;

/**
 * Lets a player wearing the Infinity Chestplate fly, and takes that flight away again once the chestplate comes off.
 * Creative and spectator players manage their own flight and are left alone.
 */
public final class InfinityFlight {

    private InfinityFlight() {}

    public static void init() {
        // Checked at the end of every server tick, so putting the chestplate on or taking it off
        // takes effect within one tick.
        ServerTickEvents.END_SERVER_TICK.register(InfinityFlight::tick);
    }

    private static void tick(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            update(player);
        }
    }

    /**
     * Keeps one player's flight capability in line with whether they're currently wearing the chestplate.
     */
    public static void update(ServerPlayer player) {
        boolean wearing = player.getItemBySlot(EquipmentSlot.CHEST).is(ModItems.INFINITY_CHESTPLATE);
        // Whether the flight currently held was granted by the chestplate.
        boolean granted = player.getAttachedOrElse(ModAttachments.INFINITY_FLIGHT, false);
        // In creative or spectator the game mode owns flight, so nothing here grants or revokes
        // it.
        boolean ownMode = player.isCreative() || player.isSpectator();

        if (wearing && !ownMode) {
            // Abilities are only changed and resynced when flight is actually off, so the player
            // isn't sent an update every tick.
            if (!player.getAbilities().mayfly) {
                player.getAbilities().mayfly = true;
                player.onUpdateAbilities();
            }
            if (!granted) {
                player.setAttached(ModAttachments.INFINITY_FLIGHT, true);
            }
            return;
        }

        // Without the marker, any flight the player has came from somewhere else and is left
        // untouched.
        if (granted) {
            // In creative or spectator only the marker is dropped. Otherwise flying is cleared as
            // well, so the player falls instead of hovering.
            if (!ownMode && player.getAbilities().mayfly) {
                player.getAbilities().mayfly = false;
                player.getAbilities().flying = false;
                player.onUpdateAbilities();
            }
            // Only flight granted here is ever revoked; the marker goes either way.
            player.removeAttached(ModAttachments.INFINITY_FLIGHT);
        }
    }

}
