// Stand-in for Minecraft's Weapon: plain state for the mod's code, not the game.
package net.minecraft.world.item.component;

public record Weapon(int itemDamagePerAttack) {
}
