// Stand-in for Minecraft's EquipmentAsset: plain state for the mod's code, not the game.
package net.minecraft.world.item.equipment;

public final class EquipmentAsset {
}
