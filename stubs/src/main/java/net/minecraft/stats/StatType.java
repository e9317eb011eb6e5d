// Stand-in for Minecraft's StatType: plain state for the mod's code, not the game.
package net.minecraft.stats;

public class StatType<T> {
    public Stat<T> get(T value) {
        return new Stat<>(this, value);
    }
}
