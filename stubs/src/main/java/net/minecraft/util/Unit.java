// Stand-in for Minecraft's Unit: plain state for the mod's code, not the game.
package net.minecraft.util;

public enum Unit {
    INSTANCE
}
