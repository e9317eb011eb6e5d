// Stand-in for Minecraft's Biome: plain state for the mod's code, not the game.
package net.minecraft.world.level.biome;

import net.minecraft.world.attribute.EnvironmentAttributeMap;

public class Biome {
    private final EnvironmentAttributeMap attributes;

    public Biome(EnvironmentAttributeMap attributes) {
        this.attributes = attributes;
    }

    public EnvironmentAttributeMap getAttributes() {
        return attributes;
    }
}
