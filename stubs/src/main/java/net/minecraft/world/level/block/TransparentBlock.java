// Stand-in for Minecraft's TransparentBlock: plain state for the mod's code, not the game.
package net.minecraft.world.level.block;

public class TransparentBlock extends Block {
    public TransparentBlock(Properties properties) {
        super(properties);
    }
}
