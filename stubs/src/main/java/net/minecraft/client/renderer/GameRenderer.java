// Stand-in for Minecraft's GameRenderer: plain state for the mod's code, not the game.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;

public class GameRenderer {
    private final Minecraft minecraft;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The client's pick step: the block the player looks at within reach, or a miss, becomes the hit result. */
    public void pick(float partialTicks) {
        if (minecraft.player != null) {
            minecraft.hitResult = minecraft.player.pick(minecraft.player.blockInteractionRange(), partialTicks, false);
        }
    }
}
