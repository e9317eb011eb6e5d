// Stand-in for Minecraft's EndCrystalRenderer: plain state for the mod's code, not the game.
package net.minecraft.client.renderer.entity;

import net.minecraft.util.Mth;

public final class EndCrystalRenderer {
    private EndCrystalRenderer() {
    }

    public static float getY(float ageInTicks) {
        return Mth.sin(ageInTicks * 0.2F) * 0.4F;
    }
}
