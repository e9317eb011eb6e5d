// Stand-in for Minecraft's DustParticleOptions: plain state for the mod's code, not the game.
package net.minecraft.core.particles;

public record DustParticleOptions(int color, float scale) implements ParticleOptions {
}
