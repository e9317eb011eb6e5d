// Stand-in for Minecraft's ClickAction: plain state for the mod's code, not the game.
package net.minecraft.world.inventory;

public enum ClickAction {
    PRIMARY, SECONDARY
}
