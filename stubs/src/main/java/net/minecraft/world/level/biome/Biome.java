// Stand-in for Minecraft's Biome: plain state for the mod's code, not the game.
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.attribute.EnvironmentAttributeMap;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public class Biome {
    private final EnvironmentAttributeMap attributes;
    private final List<PlacedFeature> features = new ArrayList<>();

    public Biome(EnvironmentAttributeMap attributes) {
        this.attributes = attributes;
    }

    public EnvironmentAttributeMap getAttributes() {
        return attributes;
    }

    /** The placed features of its feature steps, in order; the data packs fill it from the biome's file. */
    public List<PlacedFeature> features() {
        return features;
    }
}
