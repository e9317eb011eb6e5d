// Stand-in for Minecraft's EquipmentSlotGroup: plain state for the mod's code, not the game.
package net.minecraft.world.entity;

public enum EquipmentSlotGroup {
    MAINHAND(EquipmentSlot.MAINHAND),
    HAND(EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND),
    FEET(EquipmentSlot.FEET),
    LEGS(EquipmentSlot.LEGS),
    CHEST(EquipmentSlot.CHEST),
    HEAD(EquipmentSlot.HEAD);

    private final EquipmentSlot[] slots;

    EquipmentSlotGroup(EquipmentSlot... slots) {
        this.slots = slots;
    }

    public boolean test(EquipmentSlot slot) {
        for (EquipmentSlot own : slots) if (own == slot) return true;
        return false;
    }
}
