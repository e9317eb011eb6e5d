// Stand-in for Minecraft's OwnableEntity: plain state for the mod's code, not the game.
package net.minecraft.world.entity;

import org.jspecify.annotations.Nullable;

public interface OwnableEntity {
    @Nullable LivingEntity getOwner();
}
