// Stand-in for Minecraft's FlowingFluid: plain state for the mod's code, not the game.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public abstract class FlowingFluid extends Fluid {
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 1, 8);

    public Fluid getFlowing() {
        return this;
    }

    public Fluid getSource() {
        return this;
    }

    protected boolean canConvertToSource(ServerLevel level) {
        return false;
    }

    protected void beforeDestroyingBlock(LevelAccessor level, BlockPos pos, BlockState state) {
    }

    protected int getSlopeFindDistance(LevelReader level) {
        return 0;
    }

    protected int getDropOff(LevelReader level) {
        return 0;
    }

    /**
     * Every state counts as a full source here; in Minecraft, flowing water and lava states report
     * false and their level.
     */
    @Override
    public boolean isSource(FluidState state) {
        return true;
    }

    @Override
    public int getAmount(FluidState state) {
        return 8;
    }

    protected static int getLegacyLevel(FluidState state) {
        return state.isSource() ? 0 : 8 - Math.min(state.getAmount(), 8);
    }
}
