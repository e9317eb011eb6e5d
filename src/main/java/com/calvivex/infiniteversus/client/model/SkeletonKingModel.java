/*
 * Builds and poses the skeleton king. createBodyLayer defines a crowned head, a body with a cape
 * child, two thin arms with a bow child on the left one, and two long legs on a 128 by 64 texture.
 * The constructor fetches each part, reaching the cape and the bow through their parents. Each
 * frame, setupAnim starts from the reset pose, runs the shared look, walk and swing helpers, and
 * lifts the cape with walking. It then adds the volley draw and passes the bow to keepUpright
 * after every left-arm change.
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

/** Skeleton King: a tall crowned skeleton in a tattered cape, a great bow in its left hand. */
public class SkeletonKingModel extends EntityModel<VersusMobRenderState> {
    /** The arrow volley plays ability 0. */
    private static final int VOLLEY = 0;

    /**
     * cape is a child of body and bow a child of leftArm, so each one first follows its parent's
     * rotation and then applies its own offset.
     */
    private final ModelPart head, body, cape, rightArm, leftArm, bow, rightLeg, leftLeg;

    public SkeletonKingModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        body = root.getChild("body");
        cape = body.getChild("cape");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        bow = leftArm.getChild("bow");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)
                .texOffs(32, 0).addBox(-4.5F, -11.0F, -4.5F, 9.0F, 3.0F, 9.0F),   // crown
                PartPose.offset(0.0F, -2.0F, 0.0F));
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(16, 16).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 14.0F, 4.0F),
                PartPose.offset(0.0F, -2.0F, 0.0F));
        // The cape hangs from z 2, the back face of the 4-deep torso, with a resting tilt of 0.1
        // radians.
        body.addOrReplaceChild("cape", CubeListBuilder.create()
                .texOffs(0, 34).addBox(-5.0F, 0.0F, 0.0F, 10.0F, 22.0F, 1.0F),
                PartPose.offsetAndRotation(0.0F, 0.0F, 2.0F, 0.1F, 0.0F, 0.0F));
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(40, 16).addBox(-1.0F, -2.0F, -1.0F, 2.0F, 14.0F, 2.0F),
                PartPose.offset(-5.0F, 0.0F, 0.0F));
        // This arm's box runs from y -2 to 12, so the bow's pivot at y 11 sits near the end of the
        // arm.
        PartDefinition leftArm = root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(40, 16).mirror().addBox(-1.0F, -2.0F, -1.0F, 2.0F, 14.0F, 2.0F).mirror(false),
                PartPose.offset(5.0F, 0.0F, 0.0F));
        // The bow stands upright in the fist, string facing back.
        leftArm.addOrReplaceChild("bow", CubeListBuilder.create()
                .texOffs(48, 16).addBox(-0.5F, -9.0F, -1.0F, 1.0F, 18.0F, 1.0F)
                .texOffs(52, 16).addBox(-0.25F, -8.0F, 1.0F, 0.5F, 16.0F, 0.5F), // string
                PartPose.offset(0.0F, 11.0F, 0.0F));
        // The 14-long legs run from y 10 down to y 24, and the 14-long torso from y -2 meets them
        // at y 12.
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(0, 16).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 14.0F, 2.0F),
                PartPose.offset(-2.0F, 10.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(0, 16).mirror().addBox(-1.0F, 0.0F, -1.0F, 2.0F, 14.0F, 2.0F).mirror(false),
                PartPose.offset(2.0F, 10.0F, 0.0F));
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.lookAt(head, state);
        VersusAnimations.walkLegs(rightLeg, leftLeg, state, 0.7F);
        VersusAnimations.walkArms(rightArm, leftArm, state, 0.5F);
        VersusAnimations.attackSwing(rightArm, body, state, 1.0F);
        // The cape lifts in proportion to walk speed plus a small sway. For example, a speed of
        // 0.5 adds 0.3 radians on top of the built tilt of 0.1.
        cape.xRot += state.walkAnimationSpeed * 0.6F + VersusAnimations.idleSway(state, 0.08F, 0.04F);

        // Volley: bow held out level, the right hand drawing the string to the jaw; the head
        // sweeps across the fan of arrows.
        float draw = VersusAnimations.abilityPulse(state, VOLLEY);
        // At full draw both arms pitch 1.55 radians, close to π/2 (about 1.571), and the right arm
        // turns 0.5 in yaw against the left arm's 0.1.
        leftArm.xRot -= draw * 1.55F;
        leftArm.yRot += draw * 0.1F;
        rightArm.xRot -= draw * 1.55F;
        rightArm.yRot -= draw * 0.5F;
        // The body sweep is scaled by draw, so it is zero outside the volley. The bow call below
        // comes after every leftArm change, so it receives the arm's final rotation for the frame.
        body.yRot += draw * VersusAnimations.idleSway(state, 0.4F, 0.3F);
        // The bow stays upright through the draw.
        VersusAnimations.keepUpright(bow, leftArm, 1.0F);
    }
}
