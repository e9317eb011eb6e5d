// Stand-in for Minecraft's TradeSet: plain state for the mod's code, not the game.
package net.minecraft.world.item.trading;

public class TradeSet {
}
