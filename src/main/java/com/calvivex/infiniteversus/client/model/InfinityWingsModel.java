/*
 * Builds and poses a standalone pair of wings for a humanoid render state. createLayer bakes two
 * empty pivot groups, each holding four shards with a zero pose. setupAnim then sets each shard's
 * roll from the FAN angles, scaled by a spread factor, plus a small phase-lagged flap. Each
 * frame's pose comes from one of three states, checked in order: crouching, then airborne (read
 * from the AIRBORNE data and false while riding), then standing idle.
 */
package com.calvivex.infiniteversus.client.model;

import com.calvivex.infiniteversus.client.render.InfinityWingsLayer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.util.Mth;

/**
 * Infinity's wing frame as a wearable model: two wings of four shards each, fanned wide in
 * flight and folded back while crouching.
 */
public class InfinityWingsModel extends EntityModel<HumanoidRenderState> {
    /** Base fan angle (radians) of each shard relative to the shoulder. */
    private static final float[] FAN = { 0.8727f, 0.4887f, 0.1047f, -0.3142f };

    private final ModelPart rightWing;
    private final ModelPart leftWing;
    private final ModelPart[] rightShards = new ModelPart[4];
    private final ModelPart[] leftShards = new ModelPart[4];

    public InfinityWingsModel(ModelPart root) {
        super(root, RenderTypes::entityCutout);
        this.rightWing = root.getChild("right_wing");
        this.leftWing = root.getChild("left_wing");
        // These suffixes must match the shard names baked in createLayer, and index i pairs with
        // FAN[i].
        String[] names = { "a", "b", "c", "d" };
        for (int i = 0; i < 4; i++) {
            this.rightShards[i] = this.rightWing.getChild("shard_" + names[i]);
            this.leftShards[i] = this.leftWing.getChild("shard_" + names[i]);
        }
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The wing groups hold no cubes and act only as pivots, so yRot and zRot on them swing all
        // four shards together.
        PartDefinition right = root.addOrReplaceChild("right_wing", CubeListBuilder.create(),
                PartPose.offset(-1.5f, 2.0f, 0.0f));
        PartDefinition left = root.addOrReplaceChild("left_wing", CubeListBuilder.create(),
                PartPose.offset(1.5f, 2.0f, 0.0f));
        // The shards reuse the boss model's box sizes and UV offsets but are baked at
        // PartPose.ZERO, because setupAnim sets their whole roll each frame.
        right.addOrReplaceChild("shard_a", CubeListBuilder.create().texOffs(4, 68)
                .addBox(-18f, -1f, -0.5f, 18f, 2f, 1f), PartPose.ZERO);
        right.addOrReplaceChild("shard_b", CubeListBuilder.create().texOffs(66, 57)
                .addBox(-24f, -1.5f, -0.5f, 24f, 3f, 1f), PartPose.ZERO);
        right.addOrReplaceChild("shard_c", CubeListBuilder.create().texOffs(0, 64)
                .addBox(-22f, -1.5f, -0.5f, 22f, 3f, 1f), PartPose.ZERO);
        right.addOrReplaceChild("shard_d", CubeListBuilder.create().texOffs(42, 68)
                .addBox(-15f, -1f, -0.5f, 15f, 2f, 1f), PartPose.ZERO);
        left.addOrReplaceChild("shard_a", CubeListBuilder.create().texOffs(4, 68).mirror()
                .addBox(0f, -1f, -0.5f, 18f, 2f, 1f), PartPose.ZERO);
        left.addOrReplaceChild("shard_b", CubeListBuilder.create().texOffs(66, 57).mirror()
                .addBox(0f, -1.5f, -0.5f, 24f, 3f, 1f), PartPose.ZERO);
        left.addOrReplaceChild("shard_c", CubeListBuilder.create().texOffs(0, 64).mirror()
                .addBox(0f, -1.5f, -0.5f, 22f, 3f, 1f), PartPose.ZERO);
        left.addOrReplaceChild("shard_d", CubeListBuilder.create().texOffs(42, 68).mirror()
                .addBox(0f, -1f, -0.5f, 15f, 2f, 1f), PartPose.ZERO);
        return LayerDefinition.create(mesh, 128, 128);
    }

    @Override
    public void setupAnim(HumanoidRenderState state) {
        super.setupAnim(state);
        boolean airborne = state.getDataOrDefault(InfinityWingsLayer.AIRBORNE, false) && !state.isPassenger;
        float age = state.ageInTicks;

        // Spread wide and beat in flight; fold back while crouching; slow idle sway otherwise.
        float spread = state.isCrouching ? 0.35f : (airborne ? 1.1f : 0.75f);
        // Crouching is tested first, so it wins over airborne: spread is 0.35 when crouching, 1.1
        // in flight, and 0.75 otherwise. In flight the wing beats at 0.45 rad per tick with
        // amplitude 0.32; otherwise it sways slowly at 0.07 with amplitude 0.05.
        float beat = airborne ? Mth.sin(age * 0.45f) * 0.32f : Mth.sin(age * 0.07f) * 0.05f;

        // The left wing mirrors the right in yaw and roll by sign.
        this.rightWing.yRot = state.isCrouching ? 1.0f : (airborne ? 0.2f : 0.45f);
        this.leftWing.yRot = -this.rightWing.yRot;
        this.rightWing.zRot = beat;
        this.leftWing.zRot = -beat;

        for (int i = 0; i < 4; i++) {
            float flap = Mth.sin(age * (airborne ? 0.30f : 0.10f) - i * 0.6f) * (airborne ? 0.06f : 0.03f);
            // The roll is assigned outright rather than added, so nothing carries over between
            // frames. For example, shard a in flight gets 0.8727 * 1.1 ≈ 0.96 plus a flap within
            // ±0.06, and about 0.31 while crouching.
            this.rightShards[i].zRot = FAN[i] * spread + flap;
            this.leftShards[i].zRot = -(FAN[i] * spread + flap);
        }
    }
}
