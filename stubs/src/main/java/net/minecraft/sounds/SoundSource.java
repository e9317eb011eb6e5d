// Stand-in for Minecraft's SoundSource: plain state for the mod's code, not the game.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, NEUTRAL, HOSTILE, BLOCKS, PLAYERS
}
