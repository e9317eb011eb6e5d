// Stand-in for Minecraft's TicketType: plain state for the mod's code, not the game.
package net.minecraft.server.level;

public record TicketType(long timeout, int flags) {
}
