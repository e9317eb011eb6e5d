/*
 * Draws an altar's relics as items circling above the block, each bobbing and swaying on its own
 * phase. When the altar reports its set complete, the ring rises and spins faster.
 * extractRenderState snapshots one item state per relic slot, a wrapped clock, a spin angle and
 * the completion flag. submit turns the clock and angle into a pose for each piece and lights
 * every piece at full brightness.
 */
package com.calvivex.infiniteversus.client.render;

import com.calvivex.infiniteversus.infinity.InfinityAltarBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Renders the altar's relics orbiting above it and bobbing gently; once the set is complete,
 * the ring spins faster and rises a little.
 */
public class InfinityAltarRenderer implements BlockEntityRenderer<InfinityAltarBlockEntity, InfinityAltarRenderer.State> {
    /** Piece orbit radius in blocks. */
    private static final float RADIUS = 0.85f;
    /** Resting height above the block origin, in blocks. */
    private static final float HEIGHT = 1.45f;
    /** Item render scale. */
    private static final float SCALE = 0.45f;

    private final ItemModelResolver itemModelResolver;

    public InfinityAltarRenderer(BlockEntityRendererProvider.Context context) {
        this.itemModelResolver = context.itemModelResolver();
    }

    public static class State extends BlockEntityRenderState {
        /**
         * One entry per relic slot, empty slots included, so ring spacing depends on the slot
         * count rather than on how many relics are present.
         */
        public final List<ItemStackRenderState> items = new ArrayList<>();
        public float time;
        /**
         * Ring rotation in degrees, kept in [0, 360).
         */
        public float spin;
        public boolean complete;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(InfinityAltarBlockEntity altar, State state, float partialTicks, Vec3 cameraPosition, ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(altar, state, partialTicks, cameraPosition, breakProgress);
        // Cleared because the loop only appends; without it, entries from an earlier extraction
        // would remain.
        state.items.clear();
        // Packed block position truncated to int, offset per slot below, as the item model seed.
        int seed = (int) altar.getBlockPos().asLong();
        List<ItemStack> relics = altar.relics();
        for (int slot = 0; slot < relics.size(); slot++) {
            ItemStackRenderState itemState = new ItemStackRenderState();
            this.itemModelResolver.updateForTopItem(itemState, relics.get(slot), ItemDisplayContext.GROUND,
                    altar.getLevel(), null, seed + slot);
            state.items.add(itemState);
        }
        // Wrapped at 200π ticks, a whole number of bob (25π) and sway (40π) periods, for float
        // precision; the spin wraps at its own turn. 0 without a level.
        double ticks = altar.getLevel() == null ? 0.0 : altar.getLevel().getGameTime() + (double) partialTicks;
        state.time = (float) (ticks % (Math.PI * 200.0));
        state.complete = altar.complete();
        // 3 degrees per tick when complete, a 120-tick turn, against 0.8 per tick otherwise, a
        // 450-tick turn.
        state.spin = (float) (ticks * (state.complete ? 3.0 : 0.8) % 360.0);
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        int count = state.items.size();
        for (int slot = 0; slot < count; slot++) {
            ItemStackRenderState piece = state.items.get(slot);
            if (piece.isEmpty()) {
                continue;
            }
            // Pieces are spaced evenly over all slots: with 4 slots, slot 2 sits 180 degrees from
            // slot 0. An empty slot leaves a gap. count is at least 1 inside the loop, so the
            // division is defined.
            float angle = state.spin + 360.0f * slot / count;
            // Up to 0.06 blocks up or down, with each slot 7 ticks out of phase with the previous
            // one.
            float bob = Mth.sin((state.time + slot * 7.0f) * 0.08f) * 0.06f;
            poseStack.pushPose();
            poseStack.translate(0.5f, HEIGHT + bob + (state.complete ? 0.15f : 0f), 0.5f);
            // Rotating first and then moving RADIUS along the rotated X axis places the piece on a
            // circle around the block centre.
            poseStack.rotateDegrees(Axis.YP, -angle);
            poseStack.translate(RADIUS, 0f, 0f);
            // Turn each piece along the orbit, swaying slightly.
            poseStack.rotateDegrees(Axis.YP, 90f + Mth.sin((state.time + slot * 11.0f) * 0.05f) * 25f);
            poseStack.scale(SCALE, SCALE, SCALE);
            // Fixed full-bright light instead of state.lightCoords, so the relics stay lit
            // whatever the light at the block.
            piece.submit(poseStack, collector, 15728880, OverlayTexture.NO_OVERLAY, 0);
            poseStack.popPose();
        }
    }

    @Override
    public boolean shouldRenderOffScreen() {
        return true; // The orbit extends past the block bounds.
    }
}
