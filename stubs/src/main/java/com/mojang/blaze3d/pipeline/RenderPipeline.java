// Stand-in for Minecraft's RenderPipeline: plain state for the mod's code, not the game.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
