// Stand-in for Minecraft's SeaPickleBlock: plain state for the mod's code, not the game.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class SeaPickleBlock extends Block {
    public static final IntegerProperty PICKLES = IntegerProperty.create("pickles", 1, 4);

    public SeaPickleBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(PICKLES);
    }
}
