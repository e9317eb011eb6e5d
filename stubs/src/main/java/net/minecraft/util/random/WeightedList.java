// Stand-in for Minecraft's WeightedList: plain state for the mod's code, not the game.
package net.minecraft.util.random;

import java.util.List;
import java.util.Optional;
import net.minecraft.util.RandomSource;

public final class WeightedList<E> {
    private final List<Weighted<E>> items;

    private WeightedList(List<Weighted<E>> items) {
        this.items = List.copyOf(items);
    }

    public static <E> WeightedList<E> of() {
        return new WeightedList<>(List.of());
    }

    public static <E> WeightedList<E> of(List<Weighted<E>> items) {
        return new WeightedList<>(items);
    }

    public List<Weighted<E>> unwrap() {
        return items;
    }

    /** An item drawn by weight, or none from an empty list. */
    public Optional<E> getRandom(RandomSource random) {
        int roll = random.nextInt(Math.max(1, items.stream().mapToInt(Weighted::weight).sum()));
        for (Weighted<E> item : items) {
            if ((roll -= item.weight()) < 0) return Optional.of(item.value());
        }
        return Optional.empty();
    }
}
