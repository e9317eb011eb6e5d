/*
 * Draws a totem entity as its display item spinning and bobbing in mid-air, plus a crystal-style
 * beam to a block when it has a target. extractRenderState resolves the item model and stores the
 * offset from the interpolated entity position to the target block's center; submit reads both
 * from the State, and shouldRender keeps drawing while a beam exists.
 */
package com.calvivex.infiniteversus.client.render.entity;

import com.calvivex.infiniteversus.entity.realm.RealmTotem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.entity.EndCrystalRenderer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** Displays the totem's item spinning above it and a beam to its target. */
public class RealmTotemRenderer extends EntityRenderer<RealmTotem, RealmTotemRenderer.State> {
    private final ItemModelResolver itemModelResolver;

    public RealmTotemRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.4f;
        this.itemModelResolver = context.getItemModelResolver();
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(RealmTotem entity, State state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        // The entity id is passed as the seed, so a given totem's item model resolves the same way
        // every frame.
        this.itemModelResolver.updateForTopItem(state.item, entity.displayStack(), ItemDisplayContext.GROUND, entity.level(), null, entity.getId());
        BlockPos target = entity.getBeamTarget();
        // Null when there is no target, which submit uses to skip the beam.
        state.beamOffset = target != null ? Vec3.atCenterOf(target).subtract(entity.getPosition(partialTicks)) : null;
    }

    @Override
    public void submit(State state, PoseStack poseStack, net.minecraft.client.renderer.SubmitNodeCollector collector, net.minecraft.client.renderer.state.level.CameraRenderState camera) {
        // Half of the end crystal bob height, so the item moves more gently than a crystal.
        float bob = EndCrystalRenderer.getY(state.ageInTicks) * 0.5f;
        poseStack.pushPose();
        poseStack.translate(0.0f, 0.6f + bob, 0.0f);
        // Three degrees per tick gives one full turn every 120 ticks.
        poseStack.rotateDegrees(Axis.YP, state.ageInTicks * 3.0f);
        poseStack.scale(2.2f, 2.2f, 2.2f);
        // Packed full-bright light, so the item ignores world lighting; 0 gives it no outline
        // color.
        state.item.submit(poseStack, collector, 15728880, net.minecraft.client.renderer.texture.OverlayTexture.NO_OVERLAY, 0);
        poseStack.popPose();
        Vec3 beam = state.beamOffset;
        if (beam != null) {
            poseStack.pushPose();
            // Drawing starts at the target block, and the negated offset points the beam back at
            // the totem, ending 1.0 plus the bob above its origin.
            poseStack.translate(beam);
            net.minecraft.client.renderer.entity.EnderDragonRenderer.submitCrystalBeams((float) -beam.x, (float) -beam.y + 1.0f + bob, (float) -beam.z, state.ageInTicks, poseStack, collector, state.lightCoords);
            poseStack.popPose();
        }
        super.submit(state, poseStack, collector, camera);
    }

    @Override
    public boolean shouldRender(RealmTotem entity, net.minecraft.client.renderer.culling.Frustum culler, double camX, double camY, double camZ, float partialTicks) {
        // A beam can reach into view while the totem itself is outside the frustum, so an active
        // beam keeps it rendering.
        return super.shouldRender(entity, culler, camX, camY, camZ, partialTicks) || entity.getBeamTarget() != null;
    }

    public static class State extends EntityRenderState {
        /**
         * Reused across frames and refilled by the item model resolver in extractRenderState.
         */
        public final ItemStackRenderState item = new ItemStackRenderState();
        public @Nullable Vec3 beamOffset;
    }
}
