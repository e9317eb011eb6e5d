// Stand-in for Minecraft's LodestoneTracker: plain state for the mod's code, not the game.
package net.minecraft.world.item.component;

import java.util.Optional;
import net.minecraft.core.GlobalPos;

public record LodestoneTracker(Optional<GlobalPos> target, boolean tracked) {
}
