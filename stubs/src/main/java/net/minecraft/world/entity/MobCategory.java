// Stand-in for Minecraft's MobCategory: plain state for the mod's code, not the game.
package net.minecraft.world.entity;

import java.util.Locale;

public enum MobCategory {
    MONSTER, CREATURE, MISC;

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
