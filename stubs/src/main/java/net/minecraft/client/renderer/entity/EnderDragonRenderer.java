// Stand-in for Minecraft's EnderDragonRenderer: plain state for the mod's code, not the game.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;

public final class EnderDragonRenderer {
    private EnderDragonRenderer() {
    }

    public static void submitCrystalBeams(float dx, float dy, float dz, float ageInTicks, PoseStack poseStack,
            SubmitNodeCollector collector, int lightCoords) {
    }
}
