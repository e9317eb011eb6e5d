// Stand-in for Minecraft's OverlayTexture: plain state for the mod's code, not the game.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    public static final int NO_OVERLAY = 0;

    private OverlayTexture() {
    }
}
