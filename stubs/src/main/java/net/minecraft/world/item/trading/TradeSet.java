// Stand-in for Minecraft's TradeSet: plain state for the mod's code, not the game.
package net.minecraft.world.item.trading;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/** A level's villager trades, of which a merchant is offered {@code amount}: each wants an item and gives one. */
public record TradeSet(List<Trade> trades, int amount) {
    public record Trade(ItemStack wants, ItemStack gives) {
    }
}
