/*
 * Builds the pixie's mesh and poses it each frame from a VersusMobRenderState. createBodyLayer
 * defines a tiny head with ears, body, arms, legs and two-blade wings, all on the root of a 32x32
 * texture. setupAnim adds head tracking, walk cycles, a right-arm attack and a constant wing beat.
 * It then applies the blink from ability slot 0, which folds the arms and spins the whole root,
 * and the dust from slot 1, which raises the arms and calls the wing flap a second time.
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

/** Pixie: a tiny pointy-eared sprite on foot, with two pairs of buzzing dragonfly wings. */
public class PixieModel extends EntityModel<VersusMobRenderState> {
    /**
     * Ability slot indices: blink is 0 and dust 1.
     */
    private static final int BLINK = 0, DUST = 1;

    /**
     * All eight parts hang from the root, which setupAnim also spins during the blink.
     */
    private final ModelPart head, body, rightArm, leftArm, rightLeg, leftLeg, rightWing, leftWing;

    public PixieModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        body = root.getChild("body");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
        rightWing = root.getChild("right_wing");
        leftWing = root.getChild("left_wing");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // Head and body both pivot at y 15, the head box above that point and the body box below,
        // so they meet at the shared pivot.
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-2.5F, -5.0F, -2.5F, 5.0F, 5.0F, 5.0F)
                .texOffs(20, 0).addBox(-4.0F, -4.0F, 0.0F, 1.5F, 2.0F, 0.5F)    // pointed ears
                .texOffs(20, 0).mirror().addBox(2.5F, -4.0F, 0.0F, 1.5F, 2.0F, 0.5F).mirror(false),
                PartPose.offset(0.0F, 15.0F, 0.0F));
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 10).addBox(-1.5F, 0.0F, -1.0F, 3.0F, 5.0F, 2.0F),
                PartPose.offset(0.0F, 15.0F, 0.0F));
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(10, 10).addBox(-1.0F, 0.0F, -0.5F, 1.0F, 4.0F, 1.0F),
                PartPose.offset(-1.5F, 15.5F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(10, 10).mirror().addBox(0.0F, 0.0F, -0.5F, 1.0F, 4.0F, 1.0F).mirror(false),
                PartPose.offset(1.5F, 15.5F, 0.0F));
        // Legs pivot at y 20, where the 5-tall body ends, and at 4 long they reach y 24, the
        // ground line.
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(14, 10).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 4.0F, 1.0F),
                PartPose.offset(-0.75F, 20.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(14, 10).mirror().addBox(-0.5F, 0.0F, -0.5F, 1.0F, 4.0F, 1.0F).mirror(false),
                PartPose.offset(0.75F, 20.0F, 0.0F));
        // Two slim blades per side, an upper and a lower, both flat in the XY plane behind the back.
        root.addOrReplaceChild("right_wing", CubeListBuilder.create()
                .texOffs(0, 18).addBox(-7.0F, -3.0F, 0.0F, 7.0F, 2.0F, 0.5F)
                .texOffs(0, 21).addBox(-5.0F, 0.0F, 0.0F, 5.0F, 2.0F, 0.5F),
                PartPose.offset(-0.5F, 16.0F, 1.0F));
        // Each wing has a 7-long upper blade at y -3 to -1 and a 5-long lower blade at y 0 to 2,
        // both 0.5 thick, pivoting at z 1, the back face of the body.
        root.addOrReplaceChild("left_wing", CubeListBuilder.create()
                .texOffs(0, 18).mirror().addBox(0.0F, -3.0F, 0.0F, 7.0F, 2.0F, 0.5F).mirror(false)
                .texOffs(0, 21).mirror().addBox(0.0F, 0.0F, 0.0F, 5.0F, 2.0F, 0.5F).mirror(false),
                PartPose.offset(0.5F, 16.0F, 1.0F));
        return LayerDefinition.create(mesh, 32, 32);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.lookAt(head, state);
        VersusAnimations.walkLegs(rightLeg, leftLeg, state, 1.0F);
        VersusAnimations.walkArms(rightArm, leftArm, state, 0.6F);
        VersusAnimations.attackSwing(rightArm, body, state, 1.0F);
        // A constant dragonfly buzz.
        VersusAnimations.flapWings(rightWing, leftWing, state, 2.5F, 0.25F);

        // Blink: arms wrapped tight as the sprite twirls out of sight.
        float p = state.abilityProgress(BLINK);
        // p and wrap both come from the blink slot; at full wrap the arms fold 0.8 rad inward
        // about y and 0.6 rad forward about x.
        float wrap = VersusAnimations.abilityPulse(state, BLINK);
        rightArm.yRot -= wrap * 0.8F;
        leftArm.yRot += wrap * 0.8F;
        rightArm.xRot -= wrap * 0.6F;
        leftArm.xRot -= wrap * 0.6F;
        // The spin runs only when p is 0 or above; p × 2π gives a quarter turn at p = 0.25 and a
        // full turn at p = 1, which faces the same way as p = 0.
        if (p >= 0.0F) {
            // Added to the root's yRot, so every part turns together about the root pivot.
            root().yRot += p * Mth.PI * 2.0F;
        }

        // Dust: both arms flung up and out, the wings blurring.
        float dust = VersusAnimations.abilityPulse(state, DUST);
        // 2.2 rad about z lifts each arm from hanging to above shoulder height, mirrored by sign.
        rightArm.zRot += dust * 2.2F;
        leftArm.zRot -= dust * 2.2F;
        // flapWings runs a second time here with its last argument dust × 0.3, which is 0 when
        // dust is 0 and 0.3 at full dust; the call above runs every frame.
        VersusAnimations.flapWings(rightWing, leftWing, state, 3.5F, dust * 0.3F);
    }
}
