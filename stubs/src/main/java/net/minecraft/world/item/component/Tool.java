// Stand-in for Minecraft's Tool: plain state for the mod's code, not the game.
package net.minecraft.world.item.component;

public final class Tool {
}
