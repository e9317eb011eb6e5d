// Stand-in for Minecraft's Slot: plain state for the mod's code, not the game.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * allowModification here is fixed true, where Minecraft's Slot checks pickup and placement, and
 * safeInsert ignores the slot's own size limit.
 */
public class Slot {
    private final Container container;
    private final int index;

    public Slot(Container container, int index) {
        this.container = container;
        this.index = index;
    }

    public ItemStack getItem() {
        return container.getItem(index);
    }

    public boolean allowModification(Player player) {
        return true;
    }

    public ItemStack safeInsert(ItemStack stack) {
        ItemStack current = getItem();
        if (stack.isEmpty()) {
            return stack;
        }
        if (current.isEmpty()) {
            container.setItem(index, stack.split(Math.min(stack.getCount(), stack.getMaxStackSize())));
        } else if (ItemStack.isSameItemSameComponents(current, stack)) {
            int moved = Math.min(stack.getCount(), current.getMaxStackSize() - current.getCount());
            current.grow(moved);
            stack.shrink(moved);
            container.setChanged();
        }
        return stack;
    }

    public ItemStack safeTake(int count, int decrement, Player player) {
        ItemStack taken = getItem().split(Math.min(count, decrement));
        container.setChanged();
        return taken;
    }
}
