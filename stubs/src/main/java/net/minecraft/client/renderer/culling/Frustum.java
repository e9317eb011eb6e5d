// Stand-in for Minecraft's Frustum: plain state for the mod's code, not the game.
package net.minecraft.client.renderer.culling;

public class Frustum {
}
