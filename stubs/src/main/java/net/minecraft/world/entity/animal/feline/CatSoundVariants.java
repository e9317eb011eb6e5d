// Stand-in for Minecraft's CatSoundVariants: plain state for the mod's code, not the game.
package net.minecraft.world.entity.animal.feline;

public final class CatSoundVariants {
    private CatSoundVariants() {
    }

    public enum SoundSet {
        CLASSIC
    }
}
