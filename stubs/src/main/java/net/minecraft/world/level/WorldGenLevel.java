// Stand-in for Minecraft's WorldGenLevel: plain state for the mod's code, not the game.
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
}
