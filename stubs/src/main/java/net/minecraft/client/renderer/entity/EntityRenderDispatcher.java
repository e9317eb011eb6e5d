// Stand-in for Minecraft's EntityRenderDispatcher: plain state for the mod's code, not the game.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityRenderLayerRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.object.crystal.EndCrystalModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.jspecify.annotations.Nullable;

public class EntityRenderDispatcher {
    private final ItemModelResolver itemModelResolver;
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();
    private EntityRendererProvider.@Nullable Context context;

    public EntityRenderDispatcher(ItemModelResolver itemModelResolver) {
        this.itemModelResolver = itemModelResolver;
    }

    public EntityRenderState extractEntity(Entity entity, float partialTicks) {
        return extract(renderer(entity.getType()), entity, partialTicks);
    }

    public boolean shouldRender(Entity entity, Frustum frustum, double camX, double camY, double camZ) {
        return shouldRender(renderer(entity.getType()), entity, frustum, camX, camY, camZ);
    }

    @SuppressWarnings("unchecked")
    private static <E extends Entity> boolean shouldRender(EntityRenderer<E, ?> renderer, Entity entity, Frustum frustum,
            double camX, double camY, double camZ) {
        return renderer.shouldRender((E) entity, frustum, camX, camY, camZ, 1.0F);
    }

    public void submit(EntityRenderState state, CameraRenderState camera, double x, double y, double z, PoseStack poseStack,
            SubmitNodeCollector collector) {
        if (state.entityType == null) {
            return;
        }
        poseStack.pushPose();
        poseStack.translate((float) x, (float) y, (float) z);
        // Only the type's own renderer submits here; the game's dispatcher also submits fire and
        // shadow pieces around it.
        submit(renderer(state.entityType), state, poseStack, collector, camera);
        poseStack.popPose();
    }

    @SuppressWarnings("unchecked")
    private static <S extends EntityRenderState> void submit(EntityRenderer<?, S> renderer, EntityRenderState state,
            PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        renderer.submit((S) state, poseStack, collector, camera);
    }

    @SuppressWarnings("unchecked")
    private static <E extends Entity, S extends EntityRenderState> S extract(EntityRenderer<E, S> renderer, Entity entity,
            float partialTicks) {
        S state = renderer.createRenderState();
        renderer.extractRenderState((E) entity, state, partialTicks);
        return state;
    }

    private EntityRenderer<?, ?> renderer(EntityType<?> type) {
        return renderers.computeIfAbsent(type, this::create);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private EntityRenderer<?, ?> create(EntityType<?> type) {
        if (context == null) {
            Map<ModelLayerLocation, LayerDefinition> layers = new HashMap<>();
            // The model set holds only the Fabric-registered layers plus the end crystal and
            // player layers, whereas the game's set holds every built-in layer, so baking any
            // other vanilla layer here finds no definition.
            ModelLayerRegistry.layers().forEach((location, provider) -> layers.put(location, provider.create()));
            layers.put(ModelLayers.END_CRYSTAL, EndCrystalModel.createBodyLayer());
            layers.put(ModelLayers.PLAYER, HumanoidModel.createBodyLayer());
            context = new EntityRendererProvider.Context(new EntityModelSet(layers), itemModelResolver);
        }
        // Players always get an AvatarRenderer from this line rather than from the Fabric
        // registry; the game keeps separate wide and slim player renderers chosen by skin.
        EntityRendererProvider<?> provider = type == EntityTypes.PLAYER
                ? (EntityRendererProvider<Player>) AvatarRenderer::new : EntityRendererRegistry.get(type);
        if (provider == null) {
            return new EntityRenderer<>(context) {
                @Override
                public EntityRenderState createRenderState() {
                    return new EntityRenderState();
                }
            };
        }
        EntityRenderer<?, ?> renderer = provider.create(context);
        if (renderer instanceof LivingEntityRenderer living) {
            LivingEntityRenderLayerRegistrationCallback.EVENT.invoker().registerRenderers(
                    (EntityType<? extends LivingEntity>) type, living, layer -> living.addLayer((RenderLayer) layer), context);
        }
        return renderer;
    }
}
