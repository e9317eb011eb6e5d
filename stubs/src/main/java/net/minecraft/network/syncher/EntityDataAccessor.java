// Stand-in for Minecraft's EntityDataAccessor: plain state for the mod's code, not the game.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
