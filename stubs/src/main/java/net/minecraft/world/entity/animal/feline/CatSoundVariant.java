// Stand-in for Minecraft's CatSoundVariant: plain state for the mod's code, not the game.
package net.minecraft.world.entity.animal.feline;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;

public record CatSoundVariant(CatSoundVariant.CatSoundSet adultSounds) {
    public record CatSoundSet(Holder<SoundEvent> hissSound) {
    }
}
