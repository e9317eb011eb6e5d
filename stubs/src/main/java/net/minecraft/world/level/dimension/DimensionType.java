// Stand-in for Minecraft's DimensionType: plain state for the mod's code, not the game.
package net.minecraft.world.level.dimension;

import net.minecraft.util.valueproviders.IntProvider;

public record DimensionType(int minY, int height, int monsterSpawnBlockLightLimit, IntProvider monsterSpawnLightTest) {}
