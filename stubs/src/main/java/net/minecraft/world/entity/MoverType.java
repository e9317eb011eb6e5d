// Stand-in for Minecraft's MoverType: plain state for the mod's code, not the game.
package net.minecraft.world.entity;

public enum MoverType {
    SELF
}
