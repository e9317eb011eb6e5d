// Stand-in for Minecraft's Inventory: plain state for the mod's code, not the game.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.Iterator;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Prediction;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class Inventory implements Container, Iterable<ItemStack> {
    private static final int MAIN_SIZE = 36;
    private static final EquipmentSlot[] WORN = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST,
            EquipmentSlot.HEAD, EquipmentSlot.OFFHAND};
    private final Player player;
    private final ItemStack[] items = new ItemStack[MAIN_SIZE + 5];
    public int selected;

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int slot) {
        return items[slot];
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    /**
     * Does nothing here, unlike Minecraft, which counts each change to the inventory.
     */
    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) {
        return player == this.player && player.isAlive();
    }

    @Override
    public Iterator<ItemStack> iterator() {
        return Arrays.asList(items).iterator();
    }

    ItemStack getEquipped(EquipmentSlot slot) {
        return items[slotIndex(slot)];
    }

    void setEquipped(EquipmentSlot slot, ItemStack stack) {
        items[slotIndex(slot)] = stack;
    }

    private int slotIndex(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> selected;
            case FEET -> MAIN_SIZE;
            case LEGS -> MAIN_SIZE + 1;
            case CHEST -> MAIN_SIZE + 2;
            case HEAD -> MAIN_SIZE + 3;
            case OFFHAND -> MAIN_SIZE + 4;
        };
    }

    public boolean contains(ItemStack stack) {
        return contains(item -> ItemStack.isSameItemSameComponents(item, stack));
    }

    public boolean contains(Predicate<ItemStack> predicate) {
        for (ItemStack item : items) {
            if (!item.isEmpty() && predicate.test(item)) return true;
        }
        return false;
    }

    public boolean add(ItemStack stack) {
        // Merging here only scans the 36 main slots in order, unlike Minecraft, which tries the
        // selected hotbar slot and the offhand first.
        for (int slot = 0; slot < MAIN_SIZE && !stack.isEmpty(); slot++) {
            ItemStack item = items[slot];
            if (!item.isEmpty() && ItemStack.isSameItemSameComponents(item, stack)) {
                int moved = Math.min(stack.getCount(), item.getMaxStackSize() - item.getCount());
                item.grow(moved);
                stack.shrink(moved);
            }
        }
        for (int slot = 0; slot < MAIN_SIZE && !stack.isEmpty(); slot++) {
            if (items[slot].isEmpty()) {
                items[slot] = stack.copy();
                stack.setCount(0);
            }
        }
        // Whatever does not fit stays in the stack and add gives false, even in creative mode,
        // unlike Minecraft, where a player with infinite materials has the rest voided and gets
        // true.
        return stack.isEmpty();
    }

    public void placeItemBackInInventory(ItemStack stack, Prediction prediction) {
        if (!add(stack) && player.level() instanceof ServerLevel level) {
            player.spawnAtLocation(level, stack.copy(), Vec3.ZERO);
            stack.setCount(0);
        }
    }

    /** Each stack's inventory tick, with the equipment slot it sits in (null elsewhere). */
    void tick() {
        if (!(player.level() instanceof ServerLevel level)) return;
        for (int slot = 0; slot < items.length; slot++) {
            ItemStack stack = items[slot];
            if (!stack.isEmpty()) {
                stack.getItem().inventoryTick(stack, level, player,
                        slot == selected ? EquipmentSlot.MAINHAND : slot >= MAIN_SIZE ? WORN[slot - MAIN_SIZE] : null);
            }
        }
    }

    void dropAll() {
        for (int slot = 0; slot < items.length; slot++) {
            if (!items[slot].isEmpty() && player.level() instanceof ServerLevel level) {
                player.spawnAtLocation(level, items[slot], Vec3.ZERO);
                items[slot] = ItemStack.EMPTY;
            }
        }
    }
}
