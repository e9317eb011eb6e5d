// Stand-in for Minecraft's ModelLayers: plain state for the mod's code, not the game.
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

public final class ModelLayers {
    public static final ModelLayerLocation END_CRYSTAL =
            new ModelLayerLocation(Identifier.withDefaultNamespace("end_crystal"), "main");
    public static final ModelLayerLocation PLAYER =
            new ModelLayerLocation(Identifier.withDefaultNamespace("player"), "main");

    private ModelLayers() {
    }
}
