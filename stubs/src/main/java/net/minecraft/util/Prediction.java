// Stand-in for Minecraft's Prediction: plain state for the mod's code, not the game.
package net.minecraft.util;

public enum Prediction {
    SERVER_ONLY
}
