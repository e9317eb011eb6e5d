// Stand-in for Minecraft's ItemDisplayContext: plain state for the mod's code, not the game.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    THIRD_PERSON_RIGHT_HAND, GROUND
}
