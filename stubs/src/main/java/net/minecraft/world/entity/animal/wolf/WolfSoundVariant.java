// Stand-in for Minecraft's WolfSoundVariant: plain state for the mod's code, not the game.
package net.minecraft.world.entity.animal.wolf;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;

public record WolfSoundVariant(WolfSoundVariant.WolfSoundSet adultSounds) {
    public record WolfSoundSet(Holder<SoundEvent> growlSound, Holder<SoundEvent> hurtSound, Holder<SoundEvent> deathSound) {
    }
}
