// Stand-in for Minecraft's LootContext: plain state for the mod's code, not the game.
package net.minecraft.world.level.storage.loot;

import net.minecraft.util.RandomSource;

public record LootContext(LootParams params, RandomSource random) {}
