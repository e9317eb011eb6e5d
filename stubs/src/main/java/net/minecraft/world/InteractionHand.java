// Stand-in for Minecraft's InteractionHand: plain state for the mod's code, not the game.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
