// Stand-in for Minecraft's Property: plain state for the mod's code, not the game.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected Property(String name, List<T> values) {
        this.name = name;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public List<T> getPossibleValues() {
        return values;
    }

    public String getName(T value) {
        return value instanceof Enum<?> e ? e.name().toLowerCase(java.util.Locale.ROOT) : value.toString();
    }

    /**
     * An unknown name throws here, where Minecraft's returns an empty Optional.
     */
    public T getValue(String text) {
        for (T value : values) if (getName(value).equals(text)) return value;
        throw new IllegalArgumentException(name + " has no value " + text);
    }
}
