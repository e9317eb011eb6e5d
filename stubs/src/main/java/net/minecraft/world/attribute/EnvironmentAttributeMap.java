// Stand-in for Minecraft's EnvironmentAttributeMap: plain state for the mod's code, not the game.
package net.minecraft.world.attribute;

import java.util.HashMap;
import java.util.Map;

public final class EnvironmentAttributeMap {
    private final Map<EnvironmentAttribute<?>, Object> values;

    public EnvironmentAttributeMap(Map<EnvironmentAttribute<?>, Object> values) {
        this.values = new HashMap<>(values);
    }

    @SuppressWarnings("unchecked")
    public <T> T applyModifier(EnvironmentAttribute<T> attribute, T base) {
        return (T) values.getOrDefault(attribute, base);
    }

    public <T> void set(EnvironmentAttribute<T> attribute, T value) {
        values.put(attribute, value);
    }
}
