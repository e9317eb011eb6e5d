/*
 * Builds and animates a merman mesh on a 64 by 64 texture: a body, head and two arms on the root,
 * a trident under the right arm, and a tail of three nested segments ending in a fin. The
 * constructor collects the tail parts root to tip into one array so setupAnim can hand the whole
 * chain to VersusAnimations.swayChain. setupAnim applies hover, head look, arm walk and tail sway,
 * then the attack swing and the ability 0 wind-up. The wind-up rotates the right arm, body, left
 * arm and trident on top of those helpers.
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

/**
 * A trident-wielding merman. The tail chain animates via
 * {@link VersusAnimations#swayChain}.
 */
public class TritonModel extends EntityModel<VersusMobRenderState> {
    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart trident;
    private final ModelPart leftArm;
    /**
     * Ordered from tail1 to the fin, matching the parent to child nesting; swayChain receives the
     * chain in this order.
     */
    private final ModelPart[] tail;

    public TritonModel(ModelPart root) {
        super(root);
        body = root.getChild("body");
        head = root.getChild("head");
        rightArm = root.getChild("right_arm");
        trident = rightArm.getChild("trident");
        leftArm = root.getChild("left_arm");
        ModelPart tail1 = root.getChild("tail1");
        ModelPart tail2 = tail1.getChild("tail2");
        ModelPart tail3 = tail2.getChild("tail3");
        // The fin is read from tail3 because it is nested there, not on the root.
        tail = new ModelPart[]{tail1, tail2, tail3, tail3.getChild("fin")};
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(36, 0)
                        .addBox(-4.0F, -4.0F, -2.0F, 8.0F, 10.0F, 4.0F)
                        .texOffs(0, 43).addBox(-4.25F, 5.0F, -2.25F, 8.5F, 1.5F, 4.5F),
                PartPose.offset(0.0F, 6.0F, 0.0F));
        root.addOrReplaceChild("head", CubeListBuilder.create().texOffs(4, 0)
                        .addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)
                        .texOffs(12, 30).addBox(-0.5F, -11.0F, -3.0F, 1.0F, 3.0F, 7.0F)   // crest
                        .texOffs(16, 50).addBox(-5.0F, -7.0F, -1.0F, 1.0F, 4.0F, 3.0F)    // ears
                        .texOffs(16, 50).mirror().addBox(4.0F, -7.0F, -1.0F, 1.0F, 4.0F, 3.0F).mirror(false)
                        .texOffs(0, 57).addBox(-3.0F, -9.5F, -4.25F, 6.0F, 1.5F, 0.5F),     // band
                PartPose.offset(0.0F, 2.0F, 0.0F));
        PartDefinition right_arm = root.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(0, 30)
                        .addBox(-2.0F, -1.0F, -1.5F, 3.0F, 9.5F, 3.0F)
                        .texOffs(24, 50).addBox(-1.75F, 8.5F, -1.25F, 2.5F, 2.75F, 2.5F),
                PartPose.offsetAndRotation(-5.0F, 3.0F, 0.0F, -0.4189F, 0.0F, 0.0698F));
        // The trident pivots 10.25 below the arm pivot, at the hand. Its x rotation of 0.418
        // nearly cancels the arm's rest pitch of -0.4189, so the shaft starts close to vertical.
        right_arm.addOrReplaceChild("trident", CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-0.5F, -17.8062F, -0.5F, 1.0F, 28.5F, 1.0F)   // shaft
                        .texOffs(14, 57).addBox(-2.5F, -18.8062F, -0.5F, 5.0F, 1.0F, 1.0F)  // cross bar
                        .texOffs(36, 50).addBox(-0.375F, -24.3062F, -0.375F, 0.75F, 5.0F, 0.75F) // center tine
                        .texOffs(50, 50).addBox(-2.375F, -23.3062F, -0.375F, 0.75F, 4.0F, 0.75F) // left tine
                        .texOffs(50, 50).addBox(1.625F, -23.3062F, -0.375F, 0.75F, 4.0F, 0.75F)  // right tine
                        .texOffs(26, 57).addBox(-2.85F, -23.4062F, -0.25F, 0.5F, 1.0F, 0.5F)
                        .texOffs(26, 57).addBox(2.35F, -23.4062F, -0.25F, 0.5F, 1.0F, 0.5F)
                        .texOffs(30, 57).addBox(-0.5F, -18.8062F, -0.85F, 1.0F, 1.0F, 0.5F), // binding knot
                PartPose.offsetAndRotation(-0.5F, 10.25F, 0.0F, 0.418F, 0.0284F, -0.0639F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(0, 30).mirror()
                        .addBox(-1.0F, -1.0F, -1.5F, 3.0F, 9.5F, 3.0F).mirror(false)
                        .texOffs(24, 50).mirror().addBox(-0.75F, 8.5F, -1.25F, 2.5F, 2.75F, 2.5F).mirror(false),
                PartPose.offsetAndRotation(5.0F, 3.0F, 0.0F, -0.1396F, 0.0F, -0.0873F));

        // Fish tail chain: three segments + a fanned fin.
        PartDefinition tail1 = root.addOrReplaceChild("tail1", CubeListBuilder.create().texOffs(28, 30)
                        .addBox(-3.5F, 0.0F, -2.0F, 7.0F, 5.0F, 4.0F),
                PartPose.offset(0.0F, 12.0F, 0.0F));
        PartDefinition tail2 = tail1.addOrReplaceChild("tail2", CubeListBuilder.create().texOffs(0, 50)
                        .addBox(-2.5F, 0.0F, -1.5F, 5.0F, 4.0F, 3.0F),
                PartPose.offset(0.0F, 5.0F, 0.0F));
        PartDefinition tail3 = tail2.addOrReplaceChild("tail3", CubeListBuilder.create().texOffs(40, 50)
                        .addBox(-1.5F, 0.0F, -1.0F, 3.0F, 3.0F, 2.0F),
                PartPose.offsetAndRotation(0.0F, 4.0F, 0.0F, -0.5236F, 0.0F, 0.0F));
        tail3.addOrReplaceChild("fin", CubeListBuilder.create().texOffs(28, 43)
                        .addBox(-4.0F, 0.0F, -0.5F, 8.0F, 1.0F, 5.5F),
                PartPose.offsetAndRotation(0.0F, 2.5F, 0.0F, 0.3491F, 0.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.hover(root(), state, 0.8F, 0.1F);
        VersusAnimations.lookAt(head, state);
        VersusAnimations.walkArms(rightArm, leftArm, state, 0.4F);
        // The fourth argument rises with walk speed: 0.1 at rest and 0.25 at speed 1.
        VersusAnimations.swayChain(tail, state, 0.18F, 0.1F + state.walkAnimationSpeed * 0.15F, 0.8F, true);
        // Ability 0: wind up the trident arm for a stab.
        VersusAnimations.attackSwing(rightArm, body, state, 1.0F);
        // Ability id 0 is the only ability this model poses. A windup of 1 lifts the right arm 3.2
        // rad, twists the body 0.3 rad and raises the left arm 0.6 rad.
        float windup = VersusAnimations.abilityCurve(state, 0, 0.4F, 0.3F);
        rightArm.xRot -= windup * 3.2F;
        body.yRot += windup * 0.3F;
        leftArm.xRot -= windup * 0.6F;
        // Keep the trident shaft pointing mostly-up while the arm pitches.
        VersusAnimations.holdUpright(trident, rightArm, state);
        // Added after holdUpright, so the extra 1.3 rad per unit of windup is applied on top of
        // whatever that call leaves on the trident.
        trident.xRot += windup * 1.3F;
    }
}
