// Stand-in for Minecraft's DoubleBlockCombiner: plain state for the mod's code, not the game.
package net.minecraft.world.level.block;

public interface DoubleBlockCombiner {
    enum BlockType {
        SINGLE, FIRST, SECOND
    }
}
