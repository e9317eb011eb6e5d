// Stand-in for Minecraft's RenderShape: plain state for the mod's code, not the game.
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE, MODEL
}
