// Stand-in for Minecraft's RotatedPillarBlock: plain state for the mod's code, not the game.
package net.minecraft.world.level.block;

public class RotatedPillarBlock extends Block {
    public RotatedPillarBlock(Properties properties) {
        super(properties);
    }
}
