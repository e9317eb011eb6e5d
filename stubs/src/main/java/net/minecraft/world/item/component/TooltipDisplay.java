// Stand-in for Minecraft's TooltipDisplay: plain state for the mod's code, not the game.
package net.minecraft.world.item.component;

public final class TooltipDisplay {
}
