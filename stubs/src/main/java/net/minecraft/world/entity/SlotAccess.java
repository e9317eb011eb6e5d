// Stand-in for Minecraft's SlotAccess: plain state for the mod's code, not the game.
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;

public interface SlotAccess {
    ItemStack get();

    boolean set(ItemStack stack);
}
