// Stand-in for Minecraft's Musics: plain state for the mod's code, not the game.
package net.minecraft.sounds;

public final class Musics {
    public static final Music END_BOSS = new Music();

    private Musics() {
    }
}
