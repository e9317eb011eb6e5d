// Stand-in for Minecraft's Relative: plain state for the mod's code, not the game.
package net.minecraft.world.entity;

import java.util.EnumSet;
import java.util.Set;

public enum Relative {
    DELTA_X, DELTA_Y, DELTA_Z;

    public static final Set<Relative> DELTA = EnumSet.of(DELTA_X, DELTA_Y, DELTA_Z);
}
