// Stand-in for Minecraft's MouseButtonEvent: plain state for the mod's code, not the game.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button, boolean hasShiftDown) {
}
