// Stand-in for Minecraft's StringRepresentable: plain state for the mod's code, not the game.
package net.minecraft.util;

import com.mojang.serialization.Codec;
import java.util.Arrays;
import java.util.function.Supplier;

public interface StringRepresentable {
    String getSerializedName();

    static <E extends Enum<E> & StringRepresentable> Codec<E> fromEnum(Supplier<E[]> values) {
        E[] all = values.get();
        return Codec.STRING.xmap(name -> Arrays.stream(all).filter(e -> e.getSerializedName().equals(name))
                .findFirst().orElseThrow(() -> new IllegalArgumentException("Unknown name: " + name)),
                StringRepresentable::getSerializedName);
    }
}
