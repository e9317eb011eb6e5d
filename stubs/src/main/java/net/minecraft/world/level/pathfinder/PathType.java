// Stand-in for Minecraft's PathType: plain state for the mod's code, not the game.
package net.minecraft.world.level.pathfinder;

public enum PathType {
    LAVA, FIRE, FIRE_IN_NEIGHBOR
}
