// Stand-in for Minecraft's IntProvider: plain state for the mod's code, not the game.
package net.minecraft.util.valueproviders;

import net.minecraft.util.RandomSource;

public interface IntProvider {
    int sample(RandomSource random);
}
