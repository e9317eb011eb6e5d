// Stand-in for Minecraft's MultiNoiseBiomeSourceParameterList: plain state for the mod's code, not the game.
package net.minecraft.world.level.biome;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class MultiNoiseBiomeSourceParameterList {
    private MultiNoiseBiomeSourceParameterList() {}

    public record Preset(Identifier id, SourceProvider provider) {
        /**
         * Empty and mutable here; Minecraft's map holds its nether and overworld presets.
         */
        public static final Map<Identifier, Preset> BY_NAME = new HashMap<>();

        public interface SourceProvider {
            <T> Climate.ParameterList<T> apply(Function<ResourceKey<Biome>, T> lookup);
        }
    }
}
