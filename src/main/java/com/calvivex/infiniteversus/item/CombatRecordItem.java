package com.calvivex.infiniteversus.item;

import com.calvivex.infiniteversus.network.ModNetworking;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Registre de combat — l'état des lieux de soi ou d'un autre joueur. Un clic droit dans le
 * vide montre les statistiques du porteur ; un clic droit sur un autre joueur montre celles
 * de ce dernier. Le registre observe, il ne modifie jamais l'état des combattants.
 */
public class CombatRecordItem extends Item {
    public CombatRecordItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack itemStack, Player player, LivingEntity target, InteractionHand hand) {
        // PASS for non-players lets other interactions with that entity go ahead.
        if (!(target instanceof Player)) {
            return InteractionResult.PASS;
        }
        // On the client the target is not a ServerPlayer, so nothing is sent, but SUCCESS is still
        // returned to match the server.
        if (player instanceof ServerPlayer viewer && target instanceof ServerPlayer subject) {
            ModNetworking.sendPlayerStats(viewer, subject);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer viewer) {
            // The viewer is both the one asking and the subject, so the user sees their own
            // statistics.
            ModNetworking.sendPlayerStats(viewer, viewer);
        }
        return InteractionResult.SUCCESS;
    }
}
