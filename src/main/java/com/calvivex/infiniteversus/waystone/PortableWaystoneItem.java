package com.calvivex.infiniteversus.waystone;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/** Right click opens the list of known waystones; travelling costs levels. */
public class PortableWaystoneItem extends Item {

    public PortableWaystoneItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Only the server sends the screen; the hand is kept so the jump checks the same stack.
        if (player instanceof ServerPlayer traveller) {
            Waystones.openPortable(traveller, hand);
        }
        return InteractionResult.SUCCESS;
    }
}
