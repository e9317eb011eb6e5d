// Stand-in for Minecraft's Stat: plain state for the mod's code, not the game.
package net.minecraft.stats;

public record Stat<T>(StatType<T> type, T value) {
}
