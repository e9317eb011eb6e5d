// Stand-in for Minecraft's TeamColor: plain state for the mod's code, not the game.
package net.minecraft.world.scores;

public enum TeamColor {
    BLUE(0x5555FF), RED(0xFF5555);

    private final int rgb;

    TeamColor(int rgb) {
        this.rgb = rgb;
    }

    public int rgb() {
        return rgb;
    }
}
