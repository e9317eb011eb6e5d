/*
 * Renders the Reflection realm boss, adding its main-hand item on top of the realm-boss drawing
 * and death rays. createRenderState returns a ReflectionRenderState, which extends
 * RealmBossRenderState, so the parent extraction still fills the realm fields before this class
 * resolves the held item into it. The HeldItemLayer then reads that item and draws it at the
 * model's right hand.
 */
package com.calvivex.infiniteversus.client.render.entity;

import com.calvivex.infiniteversus.client.model.ReflectionModel;
import com.calvivex.infiniteversus.entity.realm.Reflection;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.item.ItemDisplayContext;

/** A realm boss renderer that also draws the Reflection's main-hand item. */
public class ReflectionRenderer extends RealmBossRenderer<Reflection> {
    public ReflectionRenderer(EntityRendererProvider.Context context, ReflectionModel model, net.minecraft.resources.Identifier texture, net.minecraft.resources.Identifier glowTexture, float shadow) {
        super(context, model, texture, glowTexture, shadow);
        // The concrete model is passed alongside the parent because the layer needs its right-hand
        // transform, which the generic model type lacks.
        this.addLayer(new HeldItemLayer(this, model));
    }

    @Override
    public VersusMobRenderState createRenderState() {
        return new ReflectionRenderState();
    }

    @Override
    public void extractRenderState(Reflection entity, VersusMobRenderState state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        if (state instanceof ReflectionRenderState reflection) {
            // Resolved in the right-hand third-person context, matching where the layer draws it.
            this.itemModelResolver.updateForLiving(reflection.heldItem, entity.getMainHandItem(), ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, entity);
        }
    }

    // draws the main-hand item in the model's right hand
    private static class HeldItemLayer extends RenderLayer<VersusMobRenderState, net.minecraft.client.model.EntityModel<VersusMobRenderState>> {
        private final ReflectionModel model;

        HeldItemLayer(RenderLayerParent<VersusMobRenderState, net.minecraft.client.model.EntityModel<VersusMobRenderState>> parent, ReflectionModel model) {
            super(parent);
            this.model = model;
        }

        @Override
        public void submit(com.mojang.blaze3d.vertex.PoseStack poseStack, net.minecraft.client.renderer.SubmitNodeCollector collector, int light, VersusMobRenderState state, float yRot, float xRot) {
            // Skips invisible entities, states of another type and an empty hand, so nothing is
            // drawn for them.
            if (state.isInvisible || !(state instanceof ReflectionRenderState reflection) || reflection.heldItem.isEmpty()) return;
            poseStack.pushPose();
            model.translateToRightHand(poseStack);
            // Turns the item from the arm's downward axis to point forward, then offsets its grip
            // by 1, 2 and -10 sixteenths of a block.
            poseStack.rotateDegrees(Axis.XP, -90.0f);
            poseStack.rotateDegrees(Axis.YP, 180.0f);
            poseStack.translate(0.0625f, 0.125f, -0.625f);
            // Uses the layer's light and the entity's outline color, so the item matches the
            // model's lighting and glow outline.
            reflection.heldItem.submit(poseStack, collector, light, net.minecraft.client.renderer.texture.OverlayTexture.NO_OVERLAY, state.outlineColor);
            poseStack.popPose();
        }
    }

    public static class ReflectionRenderState extends RealmBossRenderState {
        /**
         * Kept for the renderer's lifetime and refilled each frame by extractRenderState.
         */
        public final net.minecraft.client.renderer.item.ItemStackRenderState heldItem = new net.minecraft.client.renderer.item.ItemStackRenderState();
    }
}
