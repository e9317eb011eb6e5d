// Stand-in for Minecraft's ItemUtils: plain state for the mod's code, not the game.
package net.minecraft.world.item;

import java.util.stream.Stream;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;

public final class ItemUtils {
    private ItemUtils() {
    }

    public static void onContainerDestroyed(ItemEntity container, Stream<ItemStack> contents) {
        Level level = container.level();
        contents.forEach(stack -> level.addFreshEntity(new ItemEntity(level, container.getX(), container.getY(), container.getZ(), stack)));
    }
}
