/*
 * Builds the mushroom brute's mesh and poses it each frame from a VersusMobRenderState.
 * createBodyLayer leans the trunk forward and gives long arms and a wide cap on a 128x64 texture.
 * setupAnim turns the cap with the body yaw, runs the walk cycles and a right-arm attack, then
 * plays the stomp from ability slot 0: a leg lift followed by a decaying cap shake.
 */
package com.calvivex.infiniteversus.client.model;

import com.calvivex.infiniteversus.client.render.entity.VersusMobRenderState;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

/** Mushroom Brute: a hunched hulk under a broad spotted cap, with knuckle-dragging arms. */
public class MushroomBruteModel extends EntityModel<VersusMobRenderState> {
    /** The spore stomp plays ability 0. */
    private static final int STOMP = 0;

    private final ModelPart body, head, rightArm, leftArm, rightLeg, leftLeg;

    public MushroomBruteModel(ModelPart root) {
        super(root);
        body = root.getChild("body");
        head = root.getChild("head");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The body pivots at the hips (y 12) with its box above, and the 0.2618 rad (15 degree)
        // pitch tips the trunk forward from there.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 22).addBox(-6.0F, -12.0F, -4.0F, 12.0F, 12.0F, 8.0F),
                PartPose.offsetAndRotation(0.0F, 12.0F, 0.0F, 0.2618F, 0.0F, 0.0F));
        // The cap spans 16 units across, wider than the 12-wide trunk, with the stalk neck below
        // it reaching to y 2.
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-8.0F, -7.0F, -8.0F, 16.0F, 6.0F, 16.0F)    // cap
                .texOffs(64, 0).addBox(-3.0F, -1.0F, -3.0F, 6.0F, 4.0F, 6.0F),    // stalk neck
                PartPose.offset(0.0F, -1.0F, -3.0F));
        // Each arm's box runs y -2 to 16 from a pivot at y 2, so the hands reach y 18, six units
        // below the hips.
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(40, 22).addBox(-5.0F, -2.0F, -2.5F, 5.0F, 18.0F, 5.0F),
                PartPose.offset(-6.0F, 2.0F, -2.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(40, 22).mirror().addBox(0.0F, -2.0F, -2.5F, 5.0F, 18.0F, 5.0F).mirror(false),
                PartPose.offset(6.0F, 2.0F, -2.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(60, 22).addBox(-2.5F, 0.0F, -2.5F, 5.0F, 12.0F, 5.0F),
                PartPose.offset(-3.0F, 12.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(60, 22).mirror().addBox(-2.5F, 0.0F, -2.5F, 5.0F, 12.0F, 5.0F).mirror(false),
                PartPose.offset(3.0F, 12.0F, 0.0F));
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        // Yaw is set outright to half the state's yaw converted from degrees, so a yaw of 60
        // degrees turns the cap 30 degrees.
        head.yRot = state.yRot * Mth.DEG_TO_RAD * 0.5F;
        VersusAnimations.walkLegs(rightLeg, leftLeg, state, 0.6F);
        VersusAnimations.walkArms(rightArm, leftArm, state, 0.5F);
        VersusAnimations.attackSwing(rightArm, body, state, 1.2F);

        // Stomp: the right foot lifts high, then drives down and the cap shudders.
        float p = state.abilityProgress(STOMP);
        float lift = VersusAnimations.abilityCurve(state, STOMP, 0.5F, 0.15F);
        // Negative x rotation swings the leg forward; at full lift it rises 1.3 rad while the body
        // straightens 0.2 rad of its hunch and each arm swings 0.5 rad outward.
        rightLeg.xRot -= lift * 1.3F;
        body.xRot -= lift * 0.2F;
        rightArm.zRot += lift * 0.5F;
        leftArm.zRot -= lift * 0.5F;
        // shudder is 0 until progress passes 0.65, then falls linearly from 1 to 0 at p = 1: p =
        // 0.8 gives 0.2 / 0.35 ≈ 0.57.
        float shudder = p > 0.65F ? (1.0F - p) / 0.35F : 0.0F;
        // The cap shakes about z by sin(age × 3) × 0.15 rad times shudder, so it is strongest just
        // after p passes 0.65 and gone at the end.
        head.zRot += shudder * Mth.sin(state.ageInTicks * 3.0F) * 0.15F;
    }
}
