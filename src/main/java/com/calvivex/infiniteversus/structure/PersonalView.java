package com.calvivex.infiniteversus.structure;

import net.minecraft.core.BlockPos;

/** A shared container opened as one player's personal loot, telling which block positions it stands for. */
public interface PersonalView {
    /**
     * True only for the block positions this view was opened from.
     */
    boolean covers(BlockPos pos);
}
