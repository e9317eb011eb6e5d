/*
 * Renders a rift block entity as a unit cube in the end-portal render type, drawing only some of
 * its faces. extractRenderState runs first and copies into the State every direction for which the
 * block entity's shouldRenderFace answers true. submit later reads that set and, if it holds any
 * faces, queues custom geometry that writes four corners per face from the FACES table. The State
 * is all that passes between the two calls, so submit never touches the block entity.
 */
package com.calvivex.infiniteversus.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.TheEndPortalBlockEntity;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Draws a rift (Infinity or realm) as a starry end-portal cube. Only the faces its block entity
 * wants are drawn, so stacked rifts read as one column.
 */
public class InfinityRiftRenderer<T extends TheEndPortalBlockEntity> implements BlockEntityRenderer<T, InfinityRiftRenderer.State> {
    /** The four corners of each face of the unit cube, in Direction order (down, up, north, south, west, east). */
    private static final float[][] FACES = {
            {0, 0, 0, 1, 0, 0, 1, 0, 1, 0, 0, 1},
            {0, 1, 1, 1, 1, 1, 1, 1, 0, 0, 1, 0},
            {0, 1, 0, 1, 1, 0, 1, 0, 0, 0, 0, 0},
            {0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1, 1},
            {0, 0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0},
            {1, 1, 0, 1, 1, 1, 1, 0, 1, 1, 0, 0}};

    public InfinityRiftRenderer(BlockEntityRendererProvider.Context context) {
    }

    public static class State extends BlockEntityRenderState {
        /**
         * Filled by extractRenderState and read by submit. An EnumSet iterates in Direction
         * ordinal order, so faces are emitted in the same order as the FACES rows.
         */
        public final Set<Direction> faces = EnumSet.noneOf(Direction.class);
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(T rift, State state, float partialTicks, Vec3 cameraPosition, ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(rift, state, partialTicks, cameraPosition, breakProgress);
        // Emptied before refilling so that only the faces wanted by this extraction remain, even
        // when the same State is filled again.
        state.faces.clear();
        for (Direction direction : Direction.values()) {
            if (rift.shouldRenderFace(direction)) {
                state.faces.add(direction);
            }
        }
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        // With no faces there is nothing to draw, so no geometry is submitted at all.
        if (state.faces.isEmpty()) {
            return;
        }
        collector.submitCustomGeometry(poseStack, RenderTypes.endPortal(), (pose, buffer) -> {
            for (Direction face : state.faces) {
                // Each row holds 12 floats, x y z for four corners. For UP (ordinal 1) the corners
                // are (0,1,1), (1,1,1), (1,1,0) and (0,1,0).
                float[] c = FACES[face.ordinal()];
                for (int i = 0; i < 4; i++) {
                    // Corner i takes entries 3i to 3i+2, so i = 2 reads indices 6, 7 and 8.
                    buffer.addVertex(pose, c[i * 3], c[i * 3 + 1], c[i * 3 + 2]);
                }
            }
        });
    }
}
