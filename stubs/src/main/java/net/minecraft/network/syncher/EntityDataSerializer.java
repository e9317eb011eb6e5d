// Stand-in for Minecraft's EntityDataSerializer: plain state for the mod's code, not the game.
package net.minecraft.network.syncher;

public final class EntityDataSerializer<T> {
}
