// Stand-in for Minecraft's ClientboundSetTitlesAnimationPacket: plain state for the mod's code, not the game.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundSetTitlesAnimationPacket(int fadeIn, int stay, int fadeOut) implements Packet {
}
