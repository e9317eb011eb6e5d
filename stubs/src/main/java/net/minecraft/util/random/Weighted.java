// Stand-in for Minecraft's Weighted: plain state for the mod's code, not the game.
package net.minecraft.util.random;

public record Weighted<T>(T value, int weight) {
}
