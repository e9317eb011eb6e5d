/*
 * Builds and animates a heavy four-legged body with the horns on a separate head part.
 * createBodyLayer bakes a 128 by 64 part tree, and the constructor fetches the body, the head and
 * the four legs. setupAnim sets the head's aim directly, runs the quadruped walk, then adds an
 * attack hook, a charge pose and a bracing pose driven by two ability weights.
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

/** Rhino: a massive barrel body on pillar legs, a low head with two horns and a plated hide. */
public class RhinoModel extends EntityModel<VersusMobRenderState> {
    /**
     * These ids select which ability abilityCurve and abilityPulse report a weight for.
     */
    private static final int CHARGE = 0, PLATING = 1;

    private final ModelPart body, head;
    private final ModelPart rightFrontLeg, leftFrontLeg, rightHindLeg, leftHindLeg;

    public RhinoModel(ModelPart root) {
        super(root);
        body = root.getChild("body");
        head = root.getChild("head");
        rightFrontLeg = root.getChild("right_front_leg");
        leftFrontLeg = root.getChild("left_front_leg");
        rightHindLeg = root.getChild("right_hind_leg");
        leftHindLeg = root.getChild("left_hind_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The 14×13×24 body takes 76 by 37 texels, so the head's UVs start at u=76 and the
        // shoulder plate's at v=37. The body spans y=3 to 16, meeting the tops of the legs.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-7.0F, -6.0F, -12.0F, 14.0F, 13.0F, 24.0F)
                .texOffs(0, 37).addBox(-7.5F, -6.5F, -10.0F, 15.0F, 6.0F, 8.0F),  // shoulder plate
                PartPose.offset(0.0F, 9.0F, 2.0F));
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(76, 0).addBox(-4.5F, -4.0F, -10.0F, 9.0F, 8.0F, 10.0F)
                .texOffs(76, 18).addBox(-1.5F, -10.0F, -10.0F, 3.0F, 7.0F, 3.0F)  // front horn
                .texOffs(88, 18).addBox(-1.0F, -6.0F, -6.0F, 2.0F, 3.0F, 2.0F)    // rear horn
                .texOffs(96, 18).addBox(-5.5F, -6.0F, -2.0F, 2.0F, 3.0F, 1.0F)    // ears
                .texOffs(96, 18).mirror().addBox(3.5F, -6.0F, -2.0F, 2.0F, 3.0F, 1.0F).mirror(false),
                PartPose.offset(0.0F, 10.0F, -10.0F));
        // The legs start at y=16, the body's underside, and run 8 units down to y=24. The front
        // pair sits at z=-6 and the hind pair at z=10, inside the body's length of -10 to 14.
        root.addOrReplaceChild("right_front_leg", CubeListBuilder.create()
                .texOffs(46, 37).addBox(-2.5F, 0.0F, -2.5F, 5.0F, 8.0F, 5.0F),
                PartPose.offset(-4.5F, 16.0F, -6.0F));
        root.addOrReplaceChild("left_front_leg", CubeListBuilder.create()
                .texOffs(46, 37).mirror().addBox(-2.5F, 0.0F, -2.5F, 5.0F, 8.0F, 5.0F).mirror(false),
                PartPose.offset(4.5F, 16.0F, -6.0F));
        root.addOrReplaceChild("right_hind_leg", CubeListBuilder.create()
                .texOffs(46, 37).addBox(-2.5F, 0.0F, -2.5F, 5.0F, 8.0F, 5.0F),
                PartPose.offset(-4.5F, 16.0F, 10.0F));
        root.addOrReplaceChild("left_hind_leg", CubeListBuilder.create()
                .texOffs(46, 37).mirror().addBox(-2.5F, 0.0F, -2.5F, 5.0F, 8.0F, 5.0F).mirror(false),
                PartPose.offset(4.5F, 16.0F, 10.0F));
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        // The head aim is assigned rather than added, and scaled to 40% of the look angle: a 45°
        // yaw turns the head about 0.31 rad.
        head.yRot = state.yRot * Mth.DEG_TO_RAD * 0.4F;
        head.xRot = state.xRot * Mth.DEG_TO_RAD * 0.4F;
        VersusAnimations.walkQuadruped(rightFrontLeg, leftFrontLeg, rightHindLeg, leftHindLeg, state, 0.8F);
        // Horn hook on the hit.
        head.xRot -= Mth.sin(state.attackTime * Mth.PI) * 0.7F;

        // Charge: horn levelled at the target, the body driving forward.
        float charge = VersusAnimations.abilityCurve(state, CHARGE, 0.2F, 0.8F);
        // The charge lowers the head by up to 0.6 rad after the hook, so the two can stack.
        head.xRot += charge * 0.6F;
        body.xRot += charge * 0.1F;

        // Plating: it braces low, legs splayed, and the hide swells hard.
        float plate = VersusAnimations.abilityPulse(state, PLATING);
        // Positive y points down in model space, so at full plating the body and head drop 1.5
        // units together and stay joined.
        body.y += plate * 1.5F;
        head.y += plate * 1.5F;
        // Width and height grow by up to 6% while depth keeps its scale; yScale copies the value
        // just computed.
        body.xScale = 1.0F + plate * 0.06F;
        body.yScale = body.xScale;
        // The right legs roll +0.2 and the left legs -0.2, so all four feet splay outward.
        rightFrontLeg.zRot += plate * 0.2F;
        leftFrontLeg.zRot -= plate * 0.2F;
        rightHindLeg.zRot += plate * 0.2F;
        leftHindLeg.zRot -= plate * 0.2F;
    }
}
