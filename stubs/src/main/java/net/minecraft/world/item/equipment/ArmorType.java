// Stand-in for Minecraft's ArmorType: plain state for the mod's code, not the game.
package net.minecraft.world.item.equipment;

import net.minecraft.world.entity.EquipmentSlotGroup;

public enum ArmorType {
    HELMET(EquipmentSlotGroup.HEAD),
    CHESTPLATE(EquipmentSlotGroup.CHEST),
    LEGGINGS(EquipmentSlotGroup.LEGS),
    BOOTS(EquipmentSlotGroup.FEET);

    private final EquipmentSlotGroup group;

    ArmorType(EquipmentSlotGroup group) {
        this.group = group;
    }

    public EquipmentSlotGroup group() {
        return group;
    }
}
