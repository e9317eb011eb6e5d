// Stand-in for Minecraft's HolderSet: plain state for the mod's code, not the game.
package net.minecraft.core;

import net.minecraft.tags.TagKey;

public interface HolderSet<T> {
    record Named<T>(TagKey<T> key) implements HolderSet<T> {
    }
}
