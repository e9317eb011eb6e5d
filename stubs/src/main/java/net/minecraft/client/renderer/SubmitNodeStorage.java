// Stand-in for Minecraft's SubmitNodeStorage: plain state for the mod's code, not the game.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * What a frame submitted, kept as the game keeps it until it draws: a model is posed from its render state and a
 * custom geometry writes its vertices when drawn; here nothing is drawn, the render types and vertex count are kept.
 */
public class SubmitNodeStorage implements SubmitNodeCollector {
    public final List<RenderType> renderTypes = new ArrayList<>();
    public int vertices;

    private final VertexConsumer buffer = new VertexConsumer() {
        @Override
        public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
            vertices++;
            return this;
        }

        @Override
        public VertexConsumer setColor(int color) {
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            return this;
        }

        @Override
        public VertexConsumer setOverlay(int overlay) {
            return this;
        }

        @Override
        public VertexConsumer setLight(int light) {
            return this;
        }

        @Override
        public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
            return this;
        }
    };

    @Override
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        renderTypes.add(renderType);
        renderer.render(poseStack.last(), buffer);
    }

    @Override
    public <S extends EntityRenderState> void submitModel(EntityModel<? super S> model, S state, PoseStack poseStack,
            RenderType renderType, int lightCoords, int overlayCoords, int color,
            ModelFeatureRenderer.@Nullable CrumblingOverlay crumbling, int outlineColor) {
        renderTypes.add(renderType);
        model.setupAnim(state);
    }

    @Override
    public void submitNameTag(PoseStack poseStack, Vec3 position, int offset, Component text, boolean seeThrough,
            int lightCoords, CameraRenderState camera) {
    }
}
