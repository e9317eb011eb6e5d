// Stand-in for Minecraft's EntityReference: plain state for the mod's code, not the game.
package net.minecraft.world.entity;

public record EntityReference<T extends Entity>(T entity) {
}
