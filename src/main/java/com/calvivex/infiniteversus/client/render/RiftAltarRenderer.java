/*
 * Floats the altar's stored key item above the block, turning it about the vertical axis, bobbing
 * it on a sine wave and lighting it at full brightness. extractRenderState resolves the key's item
 * model and converts game time into two wrapped phases. submit reads only those phases to build
 * the pose.
 */
package com.calvivex.infiniteversus.client.render;

import com.calvivex.infiniteversus.realm.RiftAltarBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * The stored key floating over the rift altar: slow spin around Y and a gentle
 * sine-wave bob.
 */
public class RiftAltarRenderer implements BlockEntityRenderer<RiftAltarBlockEntity, RiftAltarRenderer.State> {
    /**
     * Resting height of the key's centre above the block origin, in blocks.
     */
    private static final float HEIGHT = 1.25F;
    private static final float SCALE = 0.6F;

    private final ItemModelResolver itemModelResolver;

    public RiftAltarRenderer(BlockEntityRendererProvider.Context context) {
        this.itemModelResolver = context.itemModelResolver();
    }

    public static class State extends BlockEntityRenderState {
        public final ItemStackRenderState key = new ItemStackRenderState();
        /**
         * Degrees in [0, 360), advancing 2 per tick, so one full turn takes 180 ticks.
         */
        public float spin;
        /**
         * Radians in [0, 2π), advancing 0.08 per tick, so one bob takes about 78.5 ticks.
         */
        public float bob;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(RiftAltarBlockEntity altar, State state, float partialTicks, Vec3 cameraPosition, ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(altar, state, partialTicks, cameraPosition, breakProgress);
        this.itemModelResolver.updateForTopItem(state.key, altar.key(), ItemDisplayContext.GROUND,
                altar.getLevel(), null, (int) altar.getBlockPos().asLong());
        // Spin and bob phases wrapped at their own periods, for float precision and so they stay
        // continuous; 0 without a level.
        double ticks = altar.getLevel() == null ? 0.0 : altar.getLevel().getGameTime() + (double) partialTicks;
        state.spin = (float) (ticks * 2.0 % 360.0);
        state.bob = (float) (ticks * 0.08 % (Math.PI * 2.0));
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        // An altar with no key submits nothing.
        if (state.key.isEmpty()) {
            return;
        }
        poseStack.pushPose();
        // The bob swings 0.08 blocks above and below HEIGHT, so the key's centre ranges from 1.17
        // to 1.33 blocks.
        poseStack.translate(0.5F, HEIGHT + Mth.sin(state.bob) * 0.08F, 0.5F);
        poseStack.rotateDegrees(Axis.YP, state.spin);
        poseStack.scale(SCALE, SCALE, SCALE);
        // Fixed full-bright light rather than state.lightCoords, so the key stays lit in dark
        // surroundings.
        state.key.submit(poseStack, collector, 15728880, OverlayTexture.NO_OVERLAY, 0);
        poseStack.popPose();
    }

    @Override
    public boolean shouldRenderOffScreen() {
        return true; // The floating item can leave the block's AABB.
    }
}
