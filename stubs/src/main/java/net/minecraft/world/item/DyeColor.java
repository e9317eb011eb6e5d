// Stand-in for Minecraft's DyeColor: plain state for the mod's code, not the game.
package net.minecraft.world.item;

public enum DyeColor {
    WHITE, ORANGE, LIGHT_BLUE, YELLOW, LIME, LIGHT_GRAY, PURPLE, BLUE, RED, BLACK
}
