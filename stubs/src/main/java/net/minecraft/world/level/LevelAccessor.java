// Stand-in for Minecraft's LevelAccessor: plain state for the mod's code, not the game.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends LevelReader, ScheduledTickAccess {
    RandomSource getRandom();

    Difficulty getDifficulty();

    boolean setBlock(BlockPos pos, BlockState state, int flags);
}
