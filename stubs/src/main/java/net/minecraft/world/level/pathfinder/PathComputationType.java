// Stand-in for Minecraft's PathComputationType: plain state for the mod's code, not the game.
package net.minecraft.world.level.pathfinder;

public enum PathComputationType {
    LAND, WATER, AIR
}
