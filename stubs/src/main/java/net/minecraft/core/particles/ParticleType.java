// Stand-in for Minecraft's ParticleType: plain state for the mod's code, not the game.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
}
