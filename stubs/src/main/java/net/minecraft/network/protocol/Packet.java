// Stand-in for Minecraft's Packet: what a connection hands to the other side.
package net.minecraft.network.protocol;

public interface Packet {
}
