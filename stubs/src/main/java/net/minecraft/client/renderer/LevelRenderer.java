// Stand-in for Minecraft's LevelRenderer: plain state for the mod's code, not the game.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * One frame of the world around the player's eyes: every entity and block entity in view is extracted and submitted,
 * as the game does before it draws (the drawing is left out). The client sees the integrated server's world, as the
 * stand-in ClientLevel does.
 */
public class LevelRenderer {
    private final Minecraft minecraft;
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> blockEntityRenderers = new HashMap<>();

    public LevelRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Renders one frame; what it submitted. */
    public SubmitNodeStorage renderLevel(float partialTick) {
        SubmitNodeStorage storage = new SubmitNodeStorage();
        ServerPlayer self = minecraft.player == null ? null
                : MinecraftServer.running().getPlayerList().getPlayer(minecraft.player.getUUID());
        if (self == null) return storage;
        Vec3 eyes = self.getEyePosition(partialTick);
        PoseStack poseStack = new PoseStack();
        CameraRenderState camera = new CameraRenderState();
        Frustum frustum = new Frustum();
        EntityRenderDispatcher entities = minecraft.getEntityRenderDispatcher();
        for (Entity entity : self.level().getAllEntities()) {
            if (entity == self || !entities.shouldRender(entity, frustum, eyes.x, eyes.y, eyes.z)) continue;
            Vec3 at = entity.getPosition(partialTick).subtract(eyes);
            entities.submit(entities.extractEntity(entity, partialTick), camera, at.x, at.y, at.z, poseStack, storage);
        }
        for (BlockEntity blockEntity : self.level().blockEntities()) {
            BlockEntityRenderer<?, ?> renderer = blockEntityRenderer(blockEntity.getType());
            BlockPos pos = blockEntity.getBlockPos();
            Vec3 at = new Vec3(pos.getX() - eyes.x, pos.getY() - eyes.y, pos.getZ() - eyes.z);
            // Distance is taken from the block's minimum corner, not its centre as the game's
            // default check does, and there is no frustum test, so a block entity behind the
            // player is still submitted while within view distance.
            if (renderer == null || at.length() > renderer.getViewDistance()) continue;
            poseStack.pushPose();
            poseStack.translate(at);
            submit(renderer, blockEntity, partialTick, eyes, poseStack, storage, camera);
            poseStack.popPose();
        }
        return storage;
    }

    @SuppressWarnings("unchecked")
    private static <T extends BlockEntity, S extends BlockEntityRenderState> void submit(BlockEntityRenderer<T, S> renderer,
            BlockEntity blockEntity, float partialTick, Vec3 eyes, PoseStack poseStack, SubmitNodeCollector collector,
            CameraRenderState camera) {
        S state = renderer.createRenderState();
        // The crumbling overlay is always null here, so block-breaking progress never reaches the
        // renderer, unlike in the game.
        renderer.extractRenderState((T) blockEntity, state, partialTick, eyes, null);
        renderer.submit(state, poseStack, collector, camera);
    }

    private @Nullable BlockEntityRenderer<?, ?> blockEntityRenderer(BlockEntityType<?> type) {
        BlockEntityRendererProvider<?, ?> provider = BlockEntityRendererRegistry.get(type);
        return provider == null ? null : blockEntityRenderers.computeIfAbsent(type, key -> provider.create(
                new BlockEntityRendererProvider.Context(minecraft.getEntityRenderDispatcher(), new ItemModelResolver())));
    }
}
