// Stand-in for Minecraft's WolfSoundVariants: plain state for the mod's code, not the game.
package net.minecraft.world.entity.animal.wolf;

public final class WolfSoundVariants {
    private WolfSoundVariants() {
    }

    public enum SoundSet {
        ANGRY, BIG
    }
}
