// Stand-in for Minecraft's FluidModel: plain state for the mod's code, not the game.
package net.minecraft.client.renderer.block;

import net.minecraft.client.resources.model.sprite.Material;

import org.jspecify.annotations.Nullable;

public final class FluidModel {
    private FluidModel() {
    }

    public record Unbaked(Material still, Material flowing, @Nullable Material overlay, @Nullable Material underlay) {
    }
}
