// Stand-in for Minecraft's Material: plain state for the mod's code, not the game.
package net.minecraft.client.resources.model.sprite;

import net.minecraft.resources.Identifier;

public record Material(Identifier texture) {
}
