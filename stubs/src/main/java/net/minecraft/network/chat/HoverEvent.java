// Stand-in for Minecraft's HoverEvent: plain state for the mod's code, not the game.
package net.minecraft.network.chat;

public interface HoverEvent {
    record ShowText(Component value) implements HoverEvent {
    }
}
