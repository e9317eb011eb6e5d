/*
 * Gives one player a 27-slot copy of their loot from a shared chest or barrel, filled from their
 * recorded contents and saved back to the chest's record under their UUID whenever it changes.
 * Validity and opening or closing are forwarded to the real block entity, so reach checks and
 * openers follow the actual block.
 */
package com.calvivex.infiniteversus.structure;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.ContainerUser;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;

/** One player's loot from a shared container, written through to the container's record on every change. */
public class PersonalContainer extends SimpleContainer implements PersonalView {
    private final BaseContainerBlockEntity chest;
    private final UUID owner;

    public PersonalContainer(BaseContainerBlockEntity chest, UUID owner, ItemContainerContents contents) {
        super(27);
        this.chest = chest;
        this.owner = owner;
        contents.copyInto(getItems());
    }

    @Override
    public void setChanged() {
        super.setChanged();
        // Each change records a snapshot of all slots for the owner; save skips containers that
        // are removed or have no record.
        SharedLoot.save(chest, owner, ItemContainerContents.fromItems(getItems()));
    }

    @Override
    public boolean stillValid(Player player) {
        return Container.stillValidBlockEntity(chest, player);
    }

    @Override
    public void startOpen(ContainerUser user) {
        // Forwarded so the real block counts this opener as it would for its own inventory.
        chest.startOpen(user);
    }

    @Override
    public void stopOpen(ContainerUser user) {
        chest.stopOpen(user);
    }

    @Override
    public boolean covers(BlockPos pos) {
        return chest.getBlockPos().equals(pos);
    }

    /** Two personal containers joined into one double-chest view. */
    public static final class Pair extends CompoundContainer implements PersonalView {
        private final BlockPos first;
        private final BlockPos second;

        /**
         * Positions are kept apart because the halves are plain Containers; the first half fills
         * the upper rows.
         */
        public Pair(Container first, BlockPos firstPos, Container second, BlockPos secondPos) {
            super(first, second);
            this.first = firstPos;
            this.second = secondPos;
        }

        @Override
        public boolean covers(BlockPos pos) {
            return first.equals(pos) || second.equals(pos);
        }
    }
}
