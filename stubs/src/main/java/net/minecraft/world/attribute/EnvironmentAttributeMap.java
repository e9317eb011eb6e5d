// Stand-in for Minecraft's EnvironmentAttributeMap: plain state for the mod's code, not the game.
package net.minecraft.world.attribute;

import java.util.Map;

public final class EnvironmentAttributeMap {
    private final Map<EnvironmentAttribute<?>, Object> values;

    public EnvironmentAttributeMap(Map<EnvironmentAttribute<?>, Object> values) {
        this.values = values;
    }

    @SuppressWarnings("unchecked")
    public <T> T applyModifier(EnvironmentAttribute<T> attribute, T base) {
        return (T) values.getOrDefault(attribute, base);
    }
}
