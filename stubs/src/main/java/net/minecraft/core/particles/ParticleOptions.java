// Stand-in for Minecraft's ParticleOptions: plain state for the mod's code, not the game.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
