// Stand-in for Minecraft's CreativeModeTab: plain state for the mod's code, not the game.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public final class CreativeModeTab {
    @FunctionalInterface
    public interface Output {
        void accept(ItemLike item);
    }
}
