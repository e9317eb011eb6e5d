// Stand-in for Minecraft's ClientPacketListener: plain state for the mod's code, not the game.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
