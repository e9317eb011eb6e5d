// Stand-in for Minecraft's TooltipFlag: plain state for the mod's code, not the game.
package net.minecraft.world.item;

public interface TooltipFlag {
}
