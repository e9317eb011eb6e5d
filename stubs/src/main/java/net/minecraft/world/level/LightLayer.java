// Stand-in for Minecraft's LightLayer: plain state for the mod's code, not the game.
package net.minecraft.world.level;

public enum LightLayer {
    SKY, BLOCK
}
