/*
 * Hooks the client renderer's per-frame crosshair pick so a spin wheel's disc can take over the
 * target. The geometry test lives in WheelPicking. This class only feeds it the player, the camera
 * entity, the partial tick and vanilla's hit, then swaps in the result.
 */
package com.calvivex.infiniteversus.client.mixin;

import com.calvivex.infiniteversus.client.WheelPicking;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GameRenderer.class)
public abstract class GameRendererWheelMixin {
    /**
     * Runs after vanilla picking. A spin wheel's disc nearer than the vanilla hit replaces it, so
     * right-clicking the disc uses the wheel.
     */
    @Inject(method = "pick(F)V", at = @At("TAIL"))
    private void infiniteversus$pickWheel(float partialTicks, CallbackInfo ci) {
        Minecraft minecraft = Minecraft.getInstance();
        Entity camera = minecraft.getCameraEntity();
        // The pick needs a player, a camera entity and vanilla's hit to compare against; if any of
        // them is null, the vanilla result stands.
        if (minecraft.player != null && camera != null && minecraft.hitResult != null) {
            BlockHitResult wheel = WheelPicking.pick(minecraft.player, camera, partialTicks, minecraft.hitResult);
            // A null return means no disc was nearer, so vanilla's target is kept.
            if (wheel != null) {
                minecraft.hitResult = wheel;
            }
        }
    }
}
