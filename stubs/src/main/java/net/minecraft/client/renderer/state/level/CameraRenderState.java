// Stand-in for Minecraft's CameraRenderState: plain state for the mod's code, not the game.
package net.minecraft.client.renderer.state.level;

public class CameraRenderState {
}
