// Stand-in for Minecraft's InsideBlockEffectType: plain state for the mod's code, not the game.
package net.minecraft.world.entity;

public enum InsideBlockEffectType {
    EXTINGUISH
}
