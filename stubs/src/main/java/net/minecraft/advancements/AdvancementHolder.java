// Stand-in for Minecraft's AdvancementHolder: plain state for the mod's code, not the game.
package net.minecraft.advancements;

import java.util.Set;

import net.minecraft.resources.Identifier;

public record AdvancementHolder(Identifier id, Set<String> criteria) {}
