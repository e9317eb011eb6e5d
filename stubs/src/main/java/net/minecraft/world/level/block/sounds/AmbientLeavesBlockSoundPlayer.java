// Stand-in for Minecraft's AmbientLeavesBlockSoundPlayer: plain state for the mod's code, not the game.
package net.minecraft.world.level.block.sounds;

public final class AmbientLeavesBlockSoundPlayer {
    private static final AmbientLeavesBlockSoundPlayer NONE = new AmbientLeavesBlockSoundPlayer();

    public static AmbientLeavesBlockSoundPlayer noAmbientSound() {
        return NONE;
    }
}
