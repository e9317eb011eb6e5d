// Stand-in for Fabric's PacketSender: plain state for the mod's code, not the real API.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
