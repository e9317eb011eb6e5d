// Stand-in for Minecraft's AbstractContainerMenu: plain state for the mod's code, not the game.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

public abstract class AbstractContainerMenu {
    public void slotsChanged(Container container) {
    }
}
