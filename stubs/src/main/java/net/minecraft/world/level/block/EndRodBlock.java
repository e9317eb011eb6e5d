// Stand-in for Minecraft's EndRodBlock: plain state for the mod's code, not the game.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/**
 * Unlike the game's end rod, nothing here sets facing from the clicked face.
 */
public class EndRodBlock extends Block {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;

    public EndRodBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }
}
