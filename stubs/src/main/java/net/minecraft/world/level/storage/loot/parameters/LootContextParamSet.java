// Stand-in for Minecraft's LootContextParamSet: plain state for the mod's code, not the game.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

public record LootContextParamSet(Set<LootContextParam<?>> required) {}
