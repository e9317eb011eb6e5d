/*
 * Copies a snapshot of the wheel block entity into a reusable SpinWheelRenderState each frame,
 * then draws only from that snapshot in submit. Drawing turns into the block's facing, submits the
 * fixed frame, submits the disc turned about Z by the current rotation, then the preview mob if
 * there is one, and finally the name-tag labels. While spinning, only a title is set. While
 * revealing a result, the title, rarity line and preview mob are filled in. Otherwise only the
 * wheel is drawn. All wheel geometry comes from the lazily cached quad lists in WheelVoxels.
 */
package com.calvivex.infiniteversus.client.render;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.client.PreviewEntities;
import com.calvivex.infiniteversus.fighter.FighterDefinition;
import com.calvivex.infiniteversus.wheel.SpinWheelBlock;
import com.calvivex.infiniteversus.wheel.SpinWheelBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Draws the spin wheel as a voxel model: a fixed plank frame with a pointer, and a disc spun about
 * its own axis. On the reveal the fighter pops out in front of the wheel with a subtle sway, and
 * labels float above the frame.
 */
public class SpinWheelRenderer implements BlockEntityRenderer<SpinWheelBlockEntity, SpinWheelRenderState> {
    /**
     * Sampled only at its center by WheelVoxels.emit, so the vertex color alone decides what
     * shows.
     */
    private static final Identifier WHITE_TEXTURE = InfiniteVersus.id("textures/misc/white.png");
    // Cutout render type over a plain white texture; the quads carry their own colors.
    private static final RenderType RENDER_TYPE = RenderTypes.entityCutout(WHITE_TEXTURE);

    /**
     * Height of the wheel center above the block origin in block units; submit moves here so the
     * wheel-centered voxel coordinates sit above the block.
     */
    public static final float CENTER_Y = 2.125F;
    public static final float RADIUS = 1.25F;

    /**
     * Used both to extract the preview mob's render state and to submit it.
     */
    private final EntityRenderDispatcher entityRenderer;

    public SpinWheelRenderer(BlockEntityRendererProvider.Context context) {
        this.entityRenderer = context.entityRenderer();
    }

    @Override
    public SpinWheelRenderState createRenderState() {
        return new SpinWheelRenderState();
    }

    @Override
    public void extractRenderState(SpinWheelBlockEntity wheel, SpinWheelRenderState state, float partialTick,
                                   Vec3 cameraPosition, ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(wheel, state, partialTick, cameraPosition, breakProgress);
        BlockState blockState = wheel.getBlockState();
        // A block state without FACING falls back to NORTH.
        Direction facing = blockState.hasProperty(SpinWheelBlock.FACING)
                ? blockState.getValue(SpinWheelBlock.FACING) : Direction.NORTH;
        // Direction.toYRot is negated before use as a Y rotation, so EAST (270) is stored as -270.
        state.facingYRot = -facing.toYRot();
        state.rotation = wheel.getRotation(partialTick);
        // The state object is reused between frames, so these optional fields are cleared each
        // time, or an old label or mob would keep drawing.
        state.revealEntity = null;
        state.titleLine = null;
        state.subLine = null;

        // Returning here means no result label or preview mob is shown mid-spin.
        if (wheel.isSpinning()) {
            state.titleLine = wheel.isSpinnerBot()
                    ? Component.translatable("infiniteversus.wheel.spinning_bot")
                    : Component.translatable("infiniteversus.wheel.spinning", wheel.getSpinnerName());
            return;
        }
        FighterDefinition result = wheel.getResult();
        // A missing result or a finished reveal leaves every optional field null, so only the
        // wheel is drawn.
        if (result == null || !wheel.isRevealing()) {
            return;
        }
        float age = wheel.revealAge(partialTick);
        state.titleLine = result.coloredName().withStyle(ChatFormatting.BOLD);
        state.subLine = result.rarity().displayName();

        Mob preview = PreviewEntities.get(result);
        // Without a preview mob the labels still appear, just with no figure.
        if (preview != null) {
            EntityRenderState entityState = entityRenderer.extractEntity(preview, partialTick);
            // Drops the shadow, outline and name tag and pins the light, so the preview looks the
            // same wherever the wheel stands.
            entityState.shadowPieces.clear();
            entityState.outlineColor = 0;
            entityState.nameTag = null;
            entityState.lightCoords = 15728880;
            state.revealEntity = entityState;
            // The larger bounding box side drives the scale: a 1.8-tall mob gets 1.3 / 1.8 ≈ 0.72,
            // and any mob under 1 block is capped at 1.3. At age 4, easeOutBack(0.5) ≈ 1.09, so it
            // briefly overshoots.
            float size = Math.max(preview.getBbHeight(), preview.getBbWidth());
            // Eased grow with an overshoot pop over the first 8 ticks, then a slow sway.
            state.revealScale = (1.3F / Math.max(size, 1.0F)) * easeOutBack(Math.min(1.0F, age / 8.0F));
            // Sway swings ±30 degrees with a period of about 70 ticks (2π / 0.09).
            state.revealSway = Mth.sin(age * 0.09F) * 30.0F;
        }
    }

    @Override
    public void submit(SpinWheelRenderState state, PoseStack poseStack, SubmitNodeCollector collector,
                       CameraRenderState camera) {
        int backLight = state.lightCoords;

        poseStack.pushPose();
        // Horizontally centered in the block and raised to the wheel center before the yaw, so
        // everything after works in wheel-local coordinates.
        poseStack.translate(0.5F, CENTER_Y, 0.5F);
        poseStack.rotateDegrees(Axis.YP, state.facingYRot);

        collector.submitCustomGeometry(poseStack, RENDER_TYPE,
                (pose, buffer) -> WheelVoxels.emit(WheelVoxels.frame(), buffer, pose));

        poseStack.pushPose();
        // Negated so that a growing rotation turns the disc clockwise as seen from its +Z face.
        // The frame and pointer were submitted before this push and stay fixed.
        poseStack.rotateDegrees(Axis.ZP, -state.rotation);
        collector.submitCustomGeometry(poseStack, RENDER_TYPE,
                (pose, buffer) -> WheelVoxels.emit(WheelVoxels.disc(), buffer, pose));
        // Popped before the preview so the mob does not spin with the disc.
        poseStack.popPose();

        if (state.revealEntity != null) {
            poseStack.pushPose();
            // Below the disc center, pushed forward out of the wheel plane.
            poseStack.translate(0.0F, -0.75F, 0.5F);
            poseStack.rotateDegrees(Axis.YP, state.revealSway);
            poseStack.scale(state.revealScale, state.revealScale, state.revealScale);
            // Zero offsets, because the translate, sway and scale above already place the mob.
            entityRenderer.submit(state.revealEntity, camera, 0.0, 0.0, 0.0, poseStack, collector);
            poseStack.popPose();
        }
        // Back to block space. The labels below use block-relative positions and are not turned
        // with the facing.
        poseStack.popPose();

        // Labels floating above the frame.
        double labelY = 3.875;
        // The rarity line takes the lower slot at 3.875 and pushes the title 0.30 higher. With no
        // rarity line the title takes 3.875.
        if (state.subLine != null) {
            collector.submitNameTag(poseStack, new Vec3(0.5, labelY, 0.5), 0, state.subLine, true,
                    15728880, camera);
            labelY += 0.30;
        }
        if (state.titleLine != null) {
            collector.submitNameTag(poseStack, new Vec3(0.5, labelY, 0.5), 0, state.titleLine, true,
                    15728880, camera);
        }
    }

    @Override
    public boolean shouldRenderOffScreen() {
        // The model reaches well past its one-block footprint, so it is kept drawing even when the
        // block itself is off screen.
        return true;
    }

    @Override
    public int getViewDistance() {
        // Distance in blocks beyond which the wheel is not drawn.
        return 96;
    }

    /**
     * For t in [0, 1] this returns 0 at t = 0 and 1 at t = 1, rising above 1 in between (about
     * 1.09 at t = 0.5).
     */
    private static float easeOutBack(float t) {
        float c1 = 1.70158F;
        float c3 = c1 + 1.0F;
        float x = t - 1.0F;
        return 1.0F + c3 * x * x * x + c1 * x * x;
    }
}
