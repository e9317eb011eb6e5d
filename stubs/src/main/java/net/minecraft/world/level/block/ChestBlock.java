// Stand-in for Minecraft's ChestBlock: plain state for the mod's code, not the game.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Getting a chest's slots gives 27 here for every block entity built on this class, with no lock,
 * name or player count.
 */
public class ChestBlock extends BaseEntityBlock {
    public ChestBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<ChestBlock> codec() {
        return simpleCodec(ChestBlock::new);
    }

    public static DoubleBlockCombiner.BlockType getBlockType(BlockState state) {
        // Always SINGLE here; in Minecraft the chest's type property makes one half of a double
        // chest FIRST and the other SECOND.
        return DoubleBlockCombiner.BlockType.SINGLE;
    }

    public static BlockPos getConnectedBlockPos(BlockPos pos, BlockState state) {
        return pos;
    }

    public static boolean isChestBlockedAt(LevelAccessor level, BlockPos pos) {
        BlockPos above = pos.above();
        return level.getBlockState(above).isCollisionShapeFullBlock(level, above);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ChestBlockEntity(pos, state);
    }
}
