// Stand-in for Minecraft's HolderGetter: plain state for the mod's code, not the game.
package net.minecraft.core;

import net.minecraft.tags.TagKey;

public interface HolderGetter {
    interface Provider {
        <T> HolderSet.Named<T> getOrThrow(TagKey<T> tag);
    }
}
