// Stand-in for Minecraft's AmethystClusterBlock: plain state for the mod's code, not the game.
package net.minecraft.world.level.block;

public class AmethystClusterBlock extends Block {
    public AmethystClusterBlock(float height, float width, Properties properties) {
        super(properties);
    }
}
