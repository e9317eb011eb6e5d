/*
 * Renders the Infinitus boss: the shared mob renderer draws the model, and while the death counter
 * runs this class adds a burst of translucent rays around it. extractRenderState fills an
 * InfinitusRenderState, which createRenderState must supply for the boss fields to be set; submit
 * turns the death time into a 0-to-1 progress that drives submitRays, and isShaking keeps the
 * model trembling throughout.
 */
package com.calvivex.infiniteversus.client.render.entity;

import com.calvivex.infiniteversus.entity.Infinitus;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

// Draws dragon-style death rays in rainbow colors while the boss is dying
public class InfinitusRenderer extends VersusMobRenderer<Infinitus> {
    /**
     * X coordinate of two corners of an equilateral triangle with circumradius one, used for each
     * ray's base.
     */
    private static final float HALF_SQRT_3 = (float) (Math.sqrt(3.0) / 2.0);

    public InfinitusRenderer(EntityRendererProvider.Context context, net.minecraft.client.model.EntityModel<VersusMobRenderState> model, net.minecraft.resources.Identifier texture, net.minecraft.resources.Identifier glowTexture) {
        super(context, model, texture, glowTexture, 2.2f, false);
    }

    @Override
    public VersusMobRenderState createRenderState() {
        return new InfinitusRenderState();
    }

    @Override
    public void extractRenderState(Infinitus entity, VersusMobRenderState state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        if (state instanceof InfinitusRenderState boss) {
            boss.dormant = entity.isDormant();
            // Adding partialTicks smooths ray growth between ticks; zero means alive, which makes
            // submit skip the rays.
            boss.dyingTime = entity.deathTime > 0 ? entity.deathTime + partialTicks : 0.0f;
        }
        // keep vanilla's collapse-on-death from folding the model flat
        state.deathTime = 0.0f;
    }

    @Override
    public void submit(VersusMobRenderState state, com.mojang.blaze3d.vertex.PoseStack poseStack, net.minecraft.client.renderer.SubmitNodeCollector collector, net.minecraft.client.renderer.state.level.CameraRenderState camera) {
        super.submit(state, poseStack, collector, camera);
        if (state instanceof InfinitusRenderState boss && boss.dyingTime > 0.0f) {
            poseStack.pushPose();
            // Rays start at 60% of the bounding-box height; the push/pop keeps this offset from
            // affecting later drawing.
            poseStack.translate(0.0f, state.boundingBoxHeight * 0.6f, 0.0f);
            // Progress reaches 1 after 100 death ticks, e.g. dyingTime 50 gives 0.5.
            submitRays(poseStack, Math.min(1.0f, boss.dyingTime / 100.0f), collector);
            poseStack.popPose();
        }
    }

    // the vanilla death-explosion rays, re-colored as rainbow
    private static void submitRays(com.mojang.blaze3d.vertex.PoseStack poseStack, float progress, net.minecraft.client.renderer.SubmitNodeCollector collector) {
        collector.submitCustomGeometry(poseStack, net.minecraft.client.renderer.rendertype.RenderTypes.dragonRays(), (pose, buffer) -> {
            // Zero until progress passes 0.8, then rises linearly to 1; progress 0.9 gives 0.5.
            float overDrive = Math.min(progress > 0.8f ? (progress - 0.8f) / 0.2f : 0.0f, 1.0f);
            // White with alpha 1 - overDrive, so the ray roots fade out as the burst peaks.
            int inner = net.minecraft.util.ARGB.colorFromFloat(1.0f - overDrive, 1.0f, 1.0f, 1.0f);
            // A fixed seed replays the same sequence every frame, so each ray keeps its direction
            // and size while new rays are only appended.
            net.minecraft.util.RandomSource random = net.minecraft.util.RandomSource.createThreadLocalInstance(432L);
            org.joml.Vector3f origin = new org.joml.Vector3f();
            org.joml.Vector3f left = new org.joml.Vector3f();
            org.joml.Vector3f right = new org.joml.Vector3f();
            org.joml.Vector3f bottom = new org.joml.Vector3f();
            org.joml.Quaternionf rotation = new org.joml.Quaternionf();
            // Count grows with progress plus its square: 0.5 gives floor(22.5) = 22 rays, 1.0
            // gives 60.
            int count = net.minecraft.util.Mth.floor((progress + progress * progress) / 2.0f * 60.0f);
            for (int i = 0; i < count; i++) {
                rotation.rotationXYZ(random.nextFloat() * (float) java.lang.Math.PI * 2.0f, random.nextFloat() * (float) java.lang.Math.PI * 2.0f, random.nextFloat() * (float) java.lang.Math.PI * 2.0f)
                        .rotateXYZ(random.nextFloat() * (float) java.lang.Math.PI * 2.0f, random.nextFloat() * (float) java.lang.Math.PI * 2.0f, random.nextFloat() * (float) java.lang.Math.PI * 2.0f + progress * (float) java.lang.Math.PI / 2.0f);
                // The pose is never reset inside the loop, so each rotation compounds on the
                // previous ones; the progress term makes the fan turn slowly.
                pose.rotate(rotation);
                float length = random.nextFloat() * 12.0f + 4.0f + overDrive * 8.0f;
                float width = random.nextFloat() * 1.5f + 0.8f + overDrive * 1.5f;
                // Masking off alpha leaves the tips fully transparent, so rays fade outward; the
                // argument steps by 1/12 per ray.
                int outer = com.calvivex.infiniteversus.fighter.Rarity.rainbow(i / 12.0f) & 0x00FFFFFF;
                left.set(-HALF_SQRT_3 * width, length, -0.5f * width);
                right.set(HALF_SQRT_3 * width, length, -0.5f * width);
                bottom.set(0.0f, length, width);
                // Three triangles sharing the origin form the sides of a pyramid whose base is
                // left, right and bottom.
                buffer.addVertex(pose, origin).setColor(inner);
                buffer.addVertex(pose, left).setColor(outer);
                buffer.addVertex(pose, right).setColor(outer);
                buffer.addVertex(pose, origin).setColor(inner);
                buffer.addVertex(pose, right).setColor(outer);
                buffer.addVertex(pose, bottom).setColor(outer);
                buffer.addVertex(pose, origin).setColor(inner);
                buffer.addVertex(pose, bottom).setColor(outer);
                buffer.addVertex(pose, left).setColor(outer);
            }
        });
    }

    @Override
    protected boolean isShaking(VersusMobRenderState state) {
        // Shakes throughout the death animation as well as whenever the base rule says so.
        return (state instanceof InfinitusRenderState boss && boss.dyingTime > 0.0f) || super.isShaking(state);
    }
}
