// Stand-in for Minecraft's ClickEvent: plain state for the mod's code, not the game.
package net.minecraft.network.chat;

public interface ClickEvent {
    record RunCommand(String command) implements ClickEvent {
    }
}
