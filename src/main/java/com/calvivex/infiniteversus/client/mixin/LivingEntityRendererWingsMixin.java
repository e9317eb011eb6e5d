package com.calvivex.infiniteversus.client.mixin;

import com.calvivex.infiniteversus.client.render.InfinityWingsLayer;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntityRenderer.class)
public abstract class LivingEntityRendererWingsMixin {
    /**
     * Runs after vanilla extraction and flags the wearer airborne for the wings: flying, or off the
     * ground. Riding is left to the wings model, which never counts it as flight.
     */
    @Inject(method = "extractRenderState(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/client/renderer/entity/state/LivingEntityRenderState;F)V",
            at = @At("TAIL"))
    private void infiniteversus$airborne(LivingEntity entity, LivingEntityRenderState state, float partialTicks, CallbackInfo ci) {
        state.setData(InfinityWingsLayer.AIRBORNE,
                entity instanceof Player player && player.getAbilities().flying || !entity.onGround());
    }
}
