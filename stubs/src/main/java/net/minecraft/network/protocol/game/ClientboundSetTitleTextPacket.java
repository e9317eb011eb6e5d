// Stand-in for Minecraft's ClientboundSetTitleTextPacket: plain state for the mod's code, not the game.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundSetTitleTextPacket(Component text) implements Packet {
}
