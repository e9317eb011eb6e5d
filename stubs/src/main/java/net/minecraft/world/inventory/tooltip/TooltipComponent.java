// Stand-in for Minecraft's TooltipComponent: plain state for the mod's code, not the game.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
