// Stand-in for Minecraft's TraceableEntity: plain state for the mod's code, not the game.
package net.minecraft.world.entity;

import org.jspecify.annotations.Nullable;

public interface TraceableEntity {
    @Nullable Entity getOwner();
}
