/*
 * Renders a soul crystal as an End Crystal model in its own texture and tint, with a relic item
 * spinning above and an optional beam to a block. extractRenderState sets the animation age, hides
 * the base plate, and fills the color, the relic item model and the beam offset into State; submit
 * draws the model, then the relic, then the beam, then the base renderer's extras. shouldRender
 * keeps an active beam visible even when the crystal is off-screen.
 */
package com.calvivex.infiniteversus.client.render.entity;

import com.calvivex.infiniteversus.entity.SoulCrystal;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.entity.EndCrystalRenderer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.phys.Vec3;

/** Vanilla's End Crystal model, tinted with the crystal's color, with its
 *  relic item spinning above it. */
public class SoulCrystalRenderer extends EntityRenderer<SoulCrystal, SoulCrystalRenderer.State> {
    private static final net.minecraft.resources.Identifier TEXTURE = com.calvivex.infiniteversus.InfiniteVersus.id("textures/entity/soul_crystal.png");

    private final net.minecraft.client.model.object.crystal.EndCrystalModel model;
    private final ItemModelResolver itemModelResolver;

    public SoulCrystalRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.5f;
        // Baked once from the End Crystal layer so the vanilla geometry and its animation can take
        // this renderer's texture and tint.
        this.model = new net.minecraft.client.model.object.crystal.EndCrystalModel(context.bakeLayer(net.minecraft.client.model.geom.ModelLayers.END_CRYSTAL));
        this.itemModelResolver = context.getItemModelResolver();
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(SoulCrystal entity, State state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        // Overrides the default age so the spin and bob follow the entity's own time counter,
        // interpolated by partialTicks.
        state.ageInTicks = entity.time + partialTicks;
        // Turning off the bottom hides the End Crystal's base plate.
        state.showsBottom = false;
        state.color = entity.color();
        // A fresh stack is built from the relic each frame; the entity id seeds the model
        // resolution so it stays consistent.
        this.itemModelResolver.updateForTopItem(state.relic, new net.minecraft.world.item.ItemStack(entity.relic()), ItemDisplayContext.GROUND, entity.level(), null, entity.getId());
        BlockPos target = entity.getBeamTarget();
        // Offset from the interpolated crystal position to the target block's center, or null with
        // no target.
        state.beamOffset = target != null ? Vec3.atCenterOf(target).subtract(entity.getPosition(partialTicks)) : null;
    }

    @Override
    public void submit(State state, PoseStack poseStack, net.minecraft.client.renderer.SubmitNodeCollector collector, net.minecraft.client.renderer.state.level.CameraRenderState camera) {
        poseStack.pushPose();
        // Scaling before translating makes the -0.5 shift one block in world units, placing the
        // doubled model on the ground.
        poseStack.scale(2.0f, 2.0f, 2.0f);
        poseStack.translate(0.0f, -0.5f, 0.0f);
        // translucent and at full brightness
        collector.submitModel(this.model, state, poseStack, net.minecraft.client.renderer.rendertype.RenderTypes.entityTranslucent(TEXTURE), 15728880, net.minecraft.client.renderer.texture.OverlayTexture.NO_OVERLAY, state.color, null, state.outlineColor);
        poseStack.popPose();
        // The full crystal bob height, shared by the relic and the beam end so they move together.
        float bob = EndCrystalRenderer.getY(state.ageInTicks);
        poseStack.pushPose();
        poseStack.translate(0.0f, 1.5f + bob, 0.0f);
        // Four degrees per tick is one full turn every 90 ticks.
        poseStack.rotateDegrees(Axis.YP, state.ageInTicks * 4.0f);
        poseStack.scale(0.8f, 0.8f, 0.8f);
        state.relic.submit(poseStack, collector, 15728880, net.minecraft.client.renderer.texture.OverlayTexture.NO_OVERLAY, 0);
        poseStack.popPose();
        Vec3 beam = state.beamOffset;
        if (beam != null) {
            poseStack.pushPose();
            poseStack.translate(beam);
            // Starting at the target and using the negated offset points the beam back to the
            // crystal, its end following the bob.
            net.minecraft.client.renderer.entity.EnderDragonRenderer.submitCrystalBeams((float) -beam.x, (float) -beam.y + bob, (float) -beam.z, state.ageInTicks, poseStack, collector, state.lightCoords);
            poseStack.popPose();
        }
        super.submit(state, poseStack, collector, camera);
    }

    @Override
    public boolean shouldRender(SoulCrystal entity, net.minecraft.client.renderer.culling.Frustum culler, double camX, double camY, double camZ, float partialTicks) {
        // An active beam can enter view while the crystal is culled, so it keeps the crystal
        // rendering.
        return super.shouldRender(entity, culler, camX, camY, camZ, partialTicks) || entity.getBeamTarget() != null;
    }

    public static class State extends net.minecraft.client.renderer.entity.state.EndCrystalRenderState {
        /**
         * Opaque white, so a crystal without a set color is drawn untinted.
         */
        public int color = 0xFFFFFFFF;
        public final ItemStackRenderState relic = new ItemStackRenderState();
    }
}
