// Stand-in for Minecraft's GameType: plain state for the mod's code, not the game.
package net.minecraft.world.level;

import com.mojang.serialization.Codec;
import java.util.Locale;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public static final Codec<GameType> CODEC = Codec.STRING.xmap(name -> valueOf(name.toUpperCase(Locale.ROOT)),
            type -> type.name().toLowerCase(Locale.ROOT));

    public boolean isCreative() {
        return this == CREATIVE;
    }
}
