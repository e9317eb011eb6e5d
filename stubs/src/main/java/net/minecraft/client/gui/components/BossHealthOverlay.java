// Stand-in for Minecraft's BossHealthOverlay: plain state for the mod's code, not the game.
package net.minecraft.client.gui.components;

public class BossHealthOverlay {
    public boolean shouldPlayMusic() {
        return false;
    }
}
