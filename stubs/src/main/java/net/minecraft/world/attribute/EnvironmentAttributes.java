// Stand-in for Minecraft's EnvironmentAttributes: plain state for the mod's code, not the game.
package net.minecraft.world.attribute;

import net.minecraft.world.level.biome.MobSpawnSettings;

public final class EnvironmentAttributes {
    public static final EnvironmentAttribute<MobSpawnSettings> NATURAL_MOB_SPAWNS = new EnvironmentAttribute<>();

    private EnvironmentAttributes() {
    }
}
