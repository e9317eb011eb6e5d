// Stand-in for Minecraft's CompoundContainer: plain state for the mod's code, not the game.
package net.minecraft.world;

import net.minecraft.world.entity.ContainerUser;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Joins two containers end to end: slots below the first's size go there, and the rest shift into
 * the second (27 plus 27: slot 30 is the second's slot 3).
 */
public class CompoundContainer implements Container {
    private final Container first;
    private final Container second;

    public CompoundContainer(Container first, Container second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public int getContainerSize() {
        return first.getContainerSize() + second.getContainerSize();
    }

    @Override
    public ItemStack getItem(int slot) {
        int split = first.getContainerSize();
        return slot < split ? first.getItem(slot) : second.getItem(slot - split);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        int split = first.getContainerSize();
        if (slot < split) {
            first.setItem(slot, stack);
        } else {
            second.setItem(slot - split, stack);
        }
    }

    @Override
    public void setChanged() {
        first.setChanged();
        second.setChanged();
    }

    @Override
    public boolean stillValid(Player player) {
        return first.stillValid(player) && second.stillValid(player);
    }

    @Override
    public void startOpen(ContainerUser user) {
        first.startOpen(user);
        second.startOpen(user);
    }

    @Override
    public void stopOpen(ContainerUser user) {
        first.stopOpen(user);
        second.stopOpen(user);
    }
}
