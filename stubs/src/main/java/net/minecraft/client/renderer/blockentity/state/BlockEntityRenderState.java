// Stand-in for Minecraft's BlockEntityRenderState: plain state for the mod's code, not the game.
package net.minecraft.client.renderer.blockentity.state;

public class BlockEntityRenderState {
    public int lightCoords = 15728880;
}
