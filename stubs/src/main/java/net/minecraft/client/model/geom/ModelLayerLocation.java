// Stand-in for Minecraft's ModelLayerLocation: plain state for the mod's code, not the game.
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

public record ModelLayerLocation(Identifier model, String layer) {
}
