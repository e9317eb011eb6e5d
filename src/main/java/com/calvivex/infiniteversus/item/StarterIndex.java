package com.calvivex.infiniteversus.item;

import com.calvivex.infiniteversus.registry.ModAttachments;
import com.calvivex.infiniteversus.registry.ModItems;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.item.ItemStack;

/**
 * Gives the Mob Index to every fresh player — once, on their first login — and replaces it if they die without one.
 */
public final class StarterIndex {

    private StarterIndex() {}

    public static void init() {
        // First login: hand out the Mob Index once and remember that it was given.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            ServerPlayer player = handler.getPlayer();
            // Tests whether the marker exists, not its value, so the index is handed out at most
            // once while the marker is kept.
            if (!player.hasAttached(ModAttachments.STARTER_INDEX)) {
                give(player);
                player.setAttached(ModAttachments.STARTER_INDEX, true);
            }
        });

        // After a death, give a new one if the respawned player doesn't already carry it.
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            // alive is true when the player is copied over without dying, and then the inventory
            // carries over anyway.
            if (alive) {
                return;
            }
            // Looks through the whole inventory, so an index kept through the death stops a
            // duplicate.
            if (newPlayer.getInventory().contains(new ItemStack(ModItems.MOB_INDEX))) {
                return;
            }
            give(newPlayer);
        });
    }

    /** Put a Mob Index into the player's inventory. */
    private static void give(ServerPlayer player) {
        // If the inventory is full, the stack is dropped at the player's feet instead of being
        // lost.
        player.getInventory().placeItemBackInInventory(new ItemStack(ModItems.MOB_INDEX), Prediction.SERVER_ONLY);
    }
}
