/*
 * Shows an incubator's egg item spinning at the block's centre and tilting side to side, faster
 * and further as the incubator's progress value grows. extractRenderState copies the egg's item
 * model, a clock and the progress into the state, and submit builds the pose from those values
 * alone.
 */
package com.calvivex.infiniteversus.client.render;

import com.calvivex.infiniteversus.companion.IncubatorBlockEntity;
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
 * Renders the Incubator's egg slowly spinning in the block, wobbling faster and wider as
 * hatching progresses.
 */
public class IncubatorRenderer implements BlockEntityRenderer<IncubatorBlockEntity, IncubatorRenderer.State> {
    private final ItemModelResolver itemModelResolver;

    public IncubatorRenderer(BlockEntityRendererProvider.Context context) {
        this.itemModelResolver = context.itemModelResolver();
    }

    public static class State extends BlockEntityRenderState {
        public final ItemStackRenderState egg = new ItemStackRenderState();
        /**
         * Ticks since the last multiple of 24000 game time, plus the partial tick; 0 without a
         * level.
         */
        public float time;
        public float progress;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(IncubatorBlockEntity incubator, State state, float partialTicks, Vec3 cameraPosition, ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(incubator, state, partialTicks, cameraPosition, breakProgress);
        this.itemModelResolver.updateForTopItem(state.egg, incubator.egg(), ItemDisplayContext.GROUND,
                incubator.getLevel(), null, (int) incubator.getBlockPos().asLong());
        // Wrapping at 24000 keeps the float precise. At 0.6 degrees per tick the spin has made
        // exactly 40 turns when the wrap happens, so the spin shows no jump.
        state.time = incubator.getLevel() == null ? 0.0f : incubator.getLevel().getGameTime() % 24000L + partialTicks;
        state.progress = incubator.progress();
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        // An empty incubator submits nothing.
        if (state.egg.isEmpty()) {
            return;
        }
        // Wobble speed and amplitude grow with hatch progress.
        float wobble = Mth.sin(state.time * (0.1f + state.progress * 0.5f)) * (3.0f + state.progress * 12.0f);
        poseStack.pushPose();
        // Centre of the block, 0.3 blocks up; the Y spin and Z tilt below pivot around this point.
        poseStack.translate(0.5f, 0.3f, 0.5f);
        poseStack.rotateDegrees(Axis.YP, state.time * 0.6f);
        // With progress 0 the tilt swings 3 degrees either way at 0.1 radians per tick; with
        // progress 1 it swings 15 degrees at 0.6 radians per tick.
        poseStack.rotateDegrees(Axis.ZP, wobble);
        // The egg is drawn a quarter larger than its ground-context size.
        poseStack.scale(1.25f, 1.25f, 1.25f);
        state.egg.submit(poseStack, collector, state.lightCoords, OverlayTexture.NO_OVERLAY, 0);
        poseStack.popPose();
    }
}
