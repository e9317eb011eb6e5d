// Stand-in for Minecraft's ContainerHelper: plain state for the mod's code, not the game.
package net.minecraft.world;

import com.mojang.serialization.Codec;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Saves the list by position under "Items" unless every stack is empty and saving is not forced;
 * loading copies the shorter length.
 */
public final class ContainerHelper {
    private static final Codec<List<ItemStack>> ITEMS = ItemStack.CODEC.listOf();

    private ContainerHelper() {
    }

    public static void saveAllItems(ValueOutput output, NonNullList<ItemStack> items, boolean alwaysSave) {
        if (alwaysSave || items.stream().anyMatch(stack -> !stack.isEmpty())) {
            output.store("Items", ITEMS, items);
        }
    }

    public static void loadAllItems(ValueInput input, NonNullList<ItemStack> items) {
        input.read("Items", ITEMS).ifPresent(saved -> {
            for (int i = 0; i < Math.min(saved.size(), items.size()); i++) {
                items.set(i, saved.get(i));
            }
        });
    }
}
