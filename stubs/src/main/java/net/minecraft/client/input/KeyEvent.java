// Stand-in for Minecraft's KeyEvent: plain state for the mod's code, not the game.
package net.minecraft.client.input;

public record KeyEvent(int key) {
}
