// Stand-in for Minecraft's ContainerUser: plain state for the mod's code, not the game.
package net.minecraft.world.entity;

public interface ContainerUser {
}
