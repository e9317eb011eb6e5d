// Stand-in for Minecraft's ChestMenu: plain state for the mod's code, not the game.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

/**
 * Ignores the container id and player inventory and adds no slots, unlike Minecraft's ChestMenu.
 */
public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int rows;

    private ChestMenu(Container container, int rows) {
        this.container = container;
        this.rows = rows;
    }

    public static ChestMenu threeRows(int containerId, Inventory inventory, Container container) {
        return new ChestMenu(container, 3);
    }

    public static ChestMenu sixRows(int containerId, Inventory inventory, Container container) {
        return new ChestMenu(container, 6);
    }

    public Container getContainer() {
        return container;
    }
}
