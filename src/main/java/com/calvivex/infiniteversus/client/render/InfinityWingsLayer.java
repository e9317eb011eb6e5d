/*
 * Adds wings to humanoid renderers and draws them only while the rendered entity's chest slot
 * holds the Infinity chestplate. register() attaches the wing geometry to LAYER and hooks renderer
 * creation for players, mannequins and armor stands. Each matching renderer gets its own layer
 * instance, which bakes the wing model from that layer. On each frame the layer follows the parent
 * model's body part and submits the wings twice: a cutout pass under the entity's light, then a
 * full-bright glow pass.
 */
package com.calvivex.infiniteversus.client.render;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.client.model.InfinityWingsModel;
import com.calvivex.infiniteversus.registry.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityRenderLayerRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.RenderStateDataKey;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityTypes;

/** Renders the Infinity wings on the back of humanoids wearing the Infinity chestplate. */
public class InfinityWingsLayer<S extends HumanoidRenderState, M extends HumanoidModel<S>> extends RenderLayer<S, M> {
    /** Render-state flag marking the wearer as airborne. */
    public static final RenderStateDataKey<Boolean> AIRBORNE = RenderStateDataKey.create(() -> "infiniteversus:airborne");

    /**
     * Key shared between the definition attached in register() and the bake in the constructor, so
     * the constructor builds whatever geometry register() attached here.
     */
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(InfiniteVersus.id("infinity_wings"), "main");
    private static final Identifier TEXTURE = InfiniteVersus.id("textures/entity/infinitus.png");
    private static final Identifier GLOW = InfiniteVersus.id("textures/entity/infinitus_glow.png");
    /**
     * Uniform scale applied once the wings sit on the back.
     */
    private static final float SCALE = 0.7f;

    /**
     * Baked once per layer instance and reused for every frame and every entity that renderer
     * draws.
     */
    private final InfinityWingsModel wings;

    public InfinityWingsLayer(RenderLayerParent<S, M> renderer, EntityModelSet models) {
        super(renderer);
        this.wings = new InfinityWingsModel(models.bakeLayer(LAYER));
    }

    public static void register() {
        ModelLayerRegistry.registerModelLayer(LAYER, InfinityWingsModel::createLayer);
        LivingEntityRenderLayerRegistrationCallback.EVENT.register((entityType, renderer, helper, context) -> {
            // Besides the entity type check, the renderer's model must be a HumanoidModel, because
            // submit reads the parent model's body part.
            if ((entityType == EntityTypes.PLAYER || entityType == EntityTypes.MANNEQUIN || entityType == EntityTypes.ARMOR_STAND)
                    && renderer.getModel() instanceof HumanoidModel) {
                helper.register(InfinityWingsLayer.create(renderer, context.getModelSet()));
            }
        });
    }

    // Raw return type lets a wildcard renderer be wrapped without naming its generics.
    private static net.minecraft.client.renderer.entity.layers.RenderLayer create(
            net.minecraft.client.renderer.entity.LivingEntityRenderer<?, ?, ?> renderer, EntityModelSet models) {
        return new InfinityWingsLayer(renderer, models);
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, S state, float yRot, float xRot) {
        // Reads the chest slot from the render state, so the check uses the snapshot taken for
        // this frame.
        if (!state.chestEquipment.is(ModItems.INFINITY_CHESTPLATE)) {
            return;
        }
        poseStack.pushPose();
        // Ride the body: translate/rotate by the model's body part, then sit on the back.
        ((HumanoidModel<S>) this.getParentModel()).body.translateAndRotate(poseStack);
        poseStack.translate(0f, 0f, 0.16f); // Just behind the torso.
        poseStack.scale(SCALE, SCALE, SCALE);
        // The base pass uses the entity's light and outline colour, so the wings match the wearer.
        collector.submitModel(this.wings, state, poseStack, RenderTypes.entityCutout(TEXTURE),
                lightCoords, OverlayTexture.NO_OVERLAY, -1, null, state.outlineColor);
        // The eyes render type with fixed full-bright light draws the glow texture on top of the
        // base pass, independent of the surrounding light; this pass uses outline colour 0.
        collector.submitModel(this.wings, state, poseStack, RenderTypes.eyes(GLOW),
                15728880, OverlayTexture.NO_OVERLAY, -1, null, 0);
        // Popping undoes the body transform so later layers of the same entity start from the
        // original pose.
        poseStack.popPose();
    }
}
