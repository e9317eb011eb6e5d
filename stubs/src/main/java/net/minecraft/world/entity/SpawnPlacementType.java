// Stand-in for Minecraft's SpawnPlacementType: plain state for the mod's code, not the game.
package net.minecraft.world.entity;

public interface SpawnPlacementType {
}
