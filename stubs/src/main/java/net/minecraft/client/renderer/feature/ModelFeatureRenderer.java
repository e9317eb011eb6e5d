// Stand-in for Minecraft's ModelFeatureRenderer: plain state for the mod's code, not the game.
package net.minecraft.client.renderer.feature;

public final class ModelFeatureRenderer {
    private ModelFeatureRenderer() {
    }

    public record CrumblingOverlay(int progress) {
    }
}
