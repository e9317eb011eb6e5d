// Stand-in for Minecraft's DeltaTracker: plain state for the mod's code, not the game.
package net.minecraft.client;

@FunctionalInterface
public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
