// Stand-in for Minecraft's ServerLevelAccessor: plain state for the mod's code, not the game.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel getLevel();
}
