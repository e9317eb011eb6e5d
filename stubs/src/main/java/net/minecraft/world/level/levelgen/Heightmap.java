// Stand-in for Minecraft's Heightmap: plain state for the mod's code, not the game.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class Heightmap {
    private Heightmap() {}

    public enum Types {
        WORLD_SURFACE_WG(state -> !state.isAir()),
        OCEAN_FLOOR_WG(Types::solid),
        OCEAN_FLOOR(Types::solid),
        /**
         * Any non-air block counts here, where Minecraft counts only blocks that block motion or
         * hold fluid.
         */
        MOTION_BLOCKING(state -> !state.isAir()),
        MOTION_BLOCKING_NO_LEAVES(state -> !state.isAir() && !(state.getBlock() instanceof LeavesBlock));

        private final Predicate<BlockState> opaque;

        Types(Predicate<BlockState> opaque) {
            this.opaque = opaque;
        }

        public Predicate<BlockState> isOpaque() {
            return opaque;
        }

        private static boolean solid(BlockState state) {
            return !state.isAir() && state.getFluidState().isEmpty();
        }
    }
}
