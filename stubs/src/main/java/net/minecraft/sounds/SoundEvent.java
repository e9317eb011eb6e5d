// Stand-in for Minecraft's SoundEvent: plain state for the mod's code, not the game.
package net.minecraft.sounds;

public class SoundEvent {
}
