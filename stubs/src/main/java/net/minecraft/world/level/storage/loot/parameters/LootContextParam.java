// Stand-in for Minecraft's LootContextParam: plain state for the mod's code, not the game.
package net.minecraft.world.level.storage.loot.parameters;

public record LootContextParam<T>(String name) {}
