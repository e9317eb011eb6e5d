/*
 * An item whose right click, run on the server, sends the using player the Mob Index through
 * ModNetworking.
 */
package com.calvivex.infiniteversus.item;

import com.calvivex.infiniteversus.network.ModNetworking;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/** Right click opens the Mob Index. */
public class MobIndexItem extends Item {

    public MobIndexItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer viewer) {
            ModNetworking.sendMobIndex(viewer);
        }
        // SUCCESS is returned on both sides, so the client also treats the click as handled even
        // though it sends nothing.
        return InteractionResult.SUCCESS;
    }
}
