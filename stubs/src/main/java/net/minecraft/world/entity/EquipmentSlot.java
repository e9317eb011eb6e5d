// Stand-in for Minecraft's EquipmentSlot: plain state for the mod's code, not the game.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD
}
