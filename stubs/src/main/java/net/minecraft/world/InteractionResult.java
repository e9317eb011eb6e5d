// Stand-in for Minecraft's InteractionResult: plain state for the mod's code, not the game.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, PASS, FAIL, TRY_WITH_EMPTY_HAND
}
