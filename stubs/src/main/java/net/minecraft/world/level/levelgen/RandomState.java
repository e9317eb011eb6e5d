// Stand-in for Minecraft's RandomState: plain state for the mod's code, not the game.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.densityfunction.SamplerContext;

public record RandomState(long seed) {
    public Climate.Sampler sampler() {
        return (x, y, z) -> new Climate.TargetPoint(0, 0, 0, 0, 0, 0);
    }

    public Climate.Sampler createClimateSampler(SamplerContext context) {
        return sampler();
    }
}
