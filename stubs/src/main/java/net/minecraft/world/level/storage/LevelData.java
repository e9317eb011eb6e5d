// Stand-in for Minecraft's LevelData: plain state for the mod's code, not the game.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;

public interface LevelData {
    record RespawnData(BlockPos pos) {
    }
}
