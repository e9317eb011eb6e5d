// Stand-in for Minecraft's CreativeModeTab: plain state for the mod's code, not the game.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.world.level.ItemLike;

public final class CreativeModeTab {
    /** What the creative screen lists in this tab: built when shown, with Fabric's modify-output listeners. */
    public List<ItemStack> getDisplayItems() {
        List<ItemStack> items = new ArrayList<>();
        CreativeModeTabEvents.modifyOutputEvent(this).invoker().modifyOutput(item -> items.add(new ItemStack(item)));
        return items;
    }

    @FunctionalInterface
    public interface Output {
        void accept(ItemLike item);
    }
}
