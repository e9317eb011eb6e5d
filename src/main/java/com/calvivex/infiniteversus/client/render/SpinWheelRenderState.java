package com.calvivex.infiniteversus.client.render;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * Render state for the spin wheel block entity, with an optional winner reveal.
 */
public class SpinWheelRenderState extends BlockEntityRenderState {
    /** Facing rotation around Y, in degrees. */
    public float facingYRot;
    /** Wheel spin angle in degrees. */
    public float rotation;
    /** Winner reveal entity; null when nothing is revealed. */
    public @Nullable EntityRenderState revealEntity;
    /**
     * Scale applied to the reveal entity.
     */
    public float revealScale;
    public float revealSway;
    /** Text lines shown with the reveal; null when absent. */
    public @Nullable Component titleLine;
    /**
     * Second text line; like titleLine, null when absent.
     */
    public net.minecraft.network.chat.@Nullable Component subLine;
}
