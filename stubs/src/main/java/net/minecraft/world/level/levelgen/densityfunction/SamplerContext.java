// Stand-in for Minecraft's SamplerContext: plain state for the mod's code, not the game.
package net.minecraft.world.level.levelgen.densityfunction;

public interface SamplerContext {
    SamplerContext EMPTY_UNCACHED = new SamplerContext() {};
}
