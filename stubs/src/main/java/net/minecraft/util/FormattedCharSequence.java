// Stand-in for Minecraft's FormattedCharSequence: plain state for the mod's code, not the game.
package net.minecraft.util;

public interface FormattedCharSequence {
    String getString();
}
