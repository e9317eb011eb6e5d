/*
 * Renders realm bosses with the same death burst as the Infinitus boss, but tinted from the
 * entity's realm. extractRenderState fills a RealmBossRenderState with dormancy, the partial-tick
 * death time and both realm colors; subclasses that return a subtype of that state from
 * createRenderState still get these fields. submit converts the death time into a progress that
 * scales ray count, size and fade in submitRays, and isShaking adds trembling while the boss dies.
 * The class is generic so a specific boss type can reuse it and add its own state and layers.
 */
package com.calvivex.infiniteversus.client.render.entity;

import com.calvivex.infiniteversus.entity.realm.RealmBoss;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/** {@link InfinitusRenderer}'s death rays, but in the realm's own palette
 *  rather than the Infinitus rainbow. */
public class RealmBossRenderer<T extends RealmBoss> extends VersusMobRenderer<T> {
    /**
     * Gives the x offset of the two upper corners of each ray's triangular base, which is
     * inscribed in a circle of radius width.
     */
    private static final float HALF_SQRT_3 = (float) (Math.sqrt(3.0) / 2.0);

    public RealmBossRenderer(EntityRendererProvider.Context context, net.minecraft.client.model.EntityModel<VersusMobRenderState> model, net.minecraft.resources.Identifier texture, net.minecraft.resources.Identifier glowTexture, float shadow) {
        super(context, model, texture, glowTexture, shadow, false);
    }

    @Override
    public VersusMobRenderState createRenderState() {
        return new RealmBossRenderState();
    }

    @Override
    public void extractRenderState(T entity, VersusMobRenderState state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        if (state instanceof RealmBossRenderState boss) {
            boss.dormant = entity.isDormant();
            // Zero while alive; once dying, e.g. deathTime 30 at partialTicks 0.4, it becomes
            // 30.4.
            boss.dyingTime = entity.deathTime > 0 ? entity.deathTime + partialTicks : 0.0f;
            // Colors are read every frame, so the rays follow the realm's current palette; if the
            // state is not this type they stay opaque white.
            boss.color = entity.realm().color();
            boss.secondaryColor = entity.realm().secondaryColor();
        }
        // keep vanilla's collapse-on-death from folding the model flat
        state.deathTime = 0.0f;
    }

    @Override
    public void submit(VersusMobRenderState state, com.mojang.blaze3d.vertex.PoseStack poseStack, net.minecraft.client.renderer.SubmitNodeCollector collector, net.minecraft.client.renderer.state.level.CameraRenderState camera) {
        super.submit(state, poseStack, collector, camera);
        if (state instanceof RealmBossRenderState boss && boss.dyingTime > 0.0f) {
            poseStack.pushPose();
            // Lifts the ray origin to 60% of the model's height, scoped by the push/pop.
            poseStack.translate(0.0f, state.boundingBoxHeight * 0.6f, 0.0f);
            // Progress is clamped to 1, so after 100 ticks the burst stays at full size.
            submitRays(poseStack, Math.min(1.0f, boss.dyingTime / 100.0f), boss.color, boss.secondaryColor, collector);
            poseStack.popPose();
        }
    }

    private static void submitRays(com.mojang.blaze3d.vertex.PoseStack poseStack, float progress, int color, int secondary, net.minecraft.client.renderer.SubmitNodeCollector collector) {
        collector.submitCustomGeometry(poseStack, net.minecraft.client.renderer.rendertype.RenderTypes.dragonRays(), (pose, buffer) -> {
            // Only the last fifth of progress drives overDrive, from 0 at 0.8 to 1 at 1.0.
            float overDrive = Math.min(progress > 0.8f ? (progress - 0.8f) / 0.2f : 0.0f, 1.0f);
            int inner = net.minecraft.util.ARGB.colorFromFloat(1.0f - overDrive, 1.0f, 1.0f, 1.0f);
            // Seeded identically each frame so ray placement is stable while the count rises.
            net.minecraft.util.RandomSource random = net.minecraft.util.RandomSource.createThreadLocalInstance(432L);
            org.joml.Vector3f origin = new org.joml.Vector3f();
            org.joml.Vector3f left = new org.joml.Vector3f();
            org.joml.Vector3f right = new org.joml.Vector3f();
            org.joml.Vector3f bottom = new org.joml.Vector3f();
            org.joml.Quaternionf rotation = new org.joml.Quaternionf();
            // At progress 0.2 this gives floor(7.2) = 7 rays; at 1.0 it gives 60.
            int count = net.minecraft.util.Mth.floor((progress + progress * progress) / 2.0f * 60.0f);
            for (int i = 0; i < count; i++) {
                rotation.rotationXYZ(random.nextFloat() * (float) java.lang.Math.PI * 2.0f, random.nextFloat() * (float) java.lang.Math.PI * 2.0f, random.nextFloat() * (float) java.lang.Math.PI * 2.0f)
                        .rotateXYZ(random.nextFloat() * (float) java.lang.Math.PI * 2.0f, random.nextFloat() * (float) java.lang.Math.PI * 2.0f, random.nextFloat() * (float) java.lang.Math.PI * 2.0f + progress * (float) java.lang.Math.PI / 2.0f);
                // Rotations accumulate on the pose across iterations, spreading the rays in all
                // directions from one stream of random angles.
                pose.rotate(rotation);
                // Each ray takes eight random floats: six for its rotation, then length and width.
                float length = random.nextFloat() * 12.0f + 4.0f + overDrive * 8.0f;
                float width = random.nextFloat() * 1.5f + 0.8f + overDrive * 1.5f;
                // rays alternate between the realm's two colors
                int outer = (i % 2 == 0 ? color : secondary) & 0x00FFFFFF;
                left.set(-HALF_SQRT_3 * width, length, -0.5f * width);
                right.set(HALF_SQRT_3 * width, length, -0.5f * width);
                bottom.set(0.0f, length, width);
                // Three triangles from the origin to the base corners build one pyramid-shaped
                // spike.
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
        // Death trembling is combined by OR with the base renderer's own shaking rule.
        return (state instanceof RealmBossRenderState boss && boss.dyingTime > 0.0f) || super.isShaking(state);
    }
}
