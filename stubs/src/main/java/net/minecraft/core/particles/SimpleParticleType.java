// Stand-in for Minecraft's SimpleParticleType: plain state for the mod's code, not the game.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
}
