/*
 * Draws each patient of a healing station as its fighter's spawn egg, lying on the block with a
 * slow pulse. extractRenderState turns the station's patient slots into one item render state per
 * slot and adds a wrapped animation clock. submit reads only that snapshot: it places slots in a
 * two-column grid, lays each egg flat and scales it with a sine whose phase is shifted per slot.
 */
package com.calvivex.infiniteversus.client.render;

import com.calvivex.infiniteversus.InfiniteVersus;
import com.calvivex.infiniteversus.companion.HealingStationBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Renders the spawn egg of each patient in the Healing Station, laid flat on its bed with a
 * slow breathing pulse.
 */
public class HealingStationRenderer implements BlockEntityRenderer<HealingStationBlockEntity, HealingStationRenderer.State> {
    private final ItemModelResolver itemModelResolver;

    public HealingStationRenderer(BlockEntityRendererProvider.Context context) {
        this.itemModelResolver = context.itemModelResolver();
    }

    public static class State extends BlockEntityRenderState {
        /**
         * One entry per station slot, in slot order. Empty slots are kept as empty item states, so
         * a slot's index, and with it the bed position, does not shift when an earlier bed is
         * vacant.
         */
        public final List<ItemStackRenderState> patients = new ArrayList<>();
        /**
         * Animation clock in ticks, already wrapped to the pulse period by extractRenderState.
         */
        public float time;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(HealingStationBlockEntity station, State state, float partialTicks, Vec3 cameraPosition, ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(station, state, partialTicks, cameraPosition, breakProgress);
        // Emptied first because entries are only ever appended below; without this the list would
        // keep growing across extractions into the same state.
        state.patients.clear();
        // The block position's packed long, truncated to int, seeds item model selection; each
        // slot adds its index, so the beds of one station get different seeds.
        int seed = (int) station.getBlockPos().asLong();
        List<Optional<HealingStationBlockEntity.Patient>> patients = station.patients();
        for (int i = 0; i < patients.size(); i++) {
            // A patient's fighter name gets the "_spawn_egg" suffix and is looked up in the item
            // registry under this mod's namespace; a vacant slot yields ItemStack.EMPTY.
            ItemStack egg = patients.get(i).map(patient -> new ItemStack((ItemLike)
                    BuiltInRegistries.ITEM.getValue(InfiniteVersus.id(patient.fighter() + "_spawn_egg")))).orElse(ItemStack.EMPTY);
            ItemStackRenderState itemState = new ItemStackRenderState();
            this.itemModelResolver.updateForTopItem(itemState, egg, ItemDisplayContext.GROUND,
                    station.getLevel(), null, seed + i);
            state.patients.add(itemState);
        }
        // Game time wraps at the swell's period (2π / 0.08 ticks), so the float keeps its precision
        // and the swell stays continuous. With no level, time is 0.
        state.time = station.getLevel() == null ? 0.0f
                : (float) ((station.getLevel().getGameTime() + (double) partialTicks) % (Math.PI * 2.0 / 0.08));
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        for (int slot = 0; slot < state.patients.size(); slot++) {
            ItemStackRenderState patient = state.patients.get(slot);
            if (patient.isEmpty()) {
                continue;
            }
            // Pulse factor between 0.96 and 1.04. Each slot is offset by 13 ticks, which at 0.08
            // radians per tick is 1.04 radians, so neighbouring beds breathe out of step.
            float rise = 1.0f + Mth.sin((state.time + slot * 13.0f) * 0.08f) * 0.04f;
            poseStack.pushPose();
            // Two columns at x 0.27 and 0.73, with rows every 0.3 blocks starting at z 0.2; for
            // example slot 3 sits at x 0.73, z 0.5, 0.6 blocks up.
            poseStack.translate(0.27f + (slot % 2) * 0.46f, 0.6f, 0.2f + (slot / 2) * 0.3f);
            // Tipping 90 degrees about X lays the ground-context egg flat on the bed.
            poseStack.rotateDegrees(Axis.XP, 90.0f);
            // Only the item's own X and Y axes pulse; the third axis keeps the base 0.45 scale.
            poseStack.scale(0.45f * rise, 0.45f * rise, 0.45f);
            patient.submit(poseStack, collector, state.lightCoords, OverlayTexture.NO_OVERLAY, 0);
            poseStack.popPose();
        }
    }
}
