/*
 * Supplies a glow pass for versus mobs: as an eyes layer it draws the parent model again with the
 * render type built from the given texture.
 */
package com.calvivex.infiniteversus.client.render.entity;

import net.minecraft.client.renderer.entity.RenderLayerParent;

/** An eyes layer that draws the given glow texture. */
public class VersusGlowLayer extends net.minecraft.client.renderer.entity.layers.EyesLayer<VersusMobRenderState, net.minecraft.client.model.EntityModel<VersusMobRenderState>> {
    private final net.minecraft.client.renderer.rendertype.RenderType renderType;

    public VersusGlowLayer(RenderLayerParent<VersusMobRenderState, net.minecraft.client.model.EntityModel<VersusMobRenderState>> parent, net.minecraft.resources.Identifier texture) {
        super(parent);
        // Built once per layer and returned on every call, so each frame reuses the same render
        // type.
        this.renderType = net.minecraft.client.renderer.rendertype.RenderTypes.eyes(texture);
    }

    @Override
    public net.minecraft.client.renderer.rendertype.RenderType renderType() {
        return this.renderType;
    }
}
