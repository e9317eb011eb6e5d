// Stand-in for Minecraft's PushReaction: plain state for the mod's code, not the game.
package net.minecraft.world.level.material;

public enum PushReaction {
    NORMAL, IMMOVEABLE, POPPED
}
