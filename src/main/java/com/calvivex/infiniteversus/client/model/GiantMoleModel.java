/*
 * Builds and poses the giant mole as a four-legged model. createBodyLayer defines a long body, a
 * head with a snout, clawed forelegs and short hind legs, and the constructor fetches each part by
 * name. setupAnim has the parent reset the pose and aims the head at half the state angles. It
 * then drives the four legs through the shared quadruped walk, swings the right foreleg for
 * attacks, and layers the burrow pose on top. The burrow value both paddles the forelegs and
 * shifts the whole root, so it moves every part at once.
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

/** Giant mole: a fat low body, a pointed snout and broad digging claws on the forelegs. */
public class GiantMoleModel extends EntityModel<VersusMobRenderState> {
    /**
     * The only ability slot this model reads, passed to abilityPulse for the burrow pose.
     */
    private static final int BURROW = 0;

    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart rightFrontLeg;
    private final ModelPart leftFrontLeg;
    private final ModelPart rightHindLeg;
    private final ModelPart leftHindLeg;

    public GiantMoleModel(ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        this.head = root.getChild("head");
        this.rightFrontLeg = root.getChild("right_front_leg");
        this.leftFrontLeg = root.getChild("left_front_leg");
        this.rightHindLeg = root.getChild("right_hind_leg");
        this.leftHindLeg = root.getChild("left_hind_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The body spans z -8 to 10 about its pivot at z 1, and the head pivot at z -8 sits on its
        // front face.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-6.0F, -5.0F, -9.0F, 12.0F, 10.0F, 18.0F),
                PartPose.offset(0.0F, 16.0F, 1.0F));
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 28).addBox(-4.0F, -3.0F, -5.0F, 8.0F, 6.0F, 5.0F)
                .texOffs(26, 28).addBox(-1.5F, -1.0F, -8.0F, 3.0F, 3.0F, 3.0F),   // snout
                PartPose.offset(0.0F, 16.0F, -8.0F));
        // Forelegs end in wide claws turned outward for digging.
        root.addOrReplaceChild("right_front_leg", CubeListBuilder.create()
                .texOffs(42, 0).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F)
                .texOffs(42, 10).addBox(-3.0F, 4.0F, -4.0F, 6.0F, 2.0F, 3.0F),
                PartPose.offset(-5.0F, 18.0F, -5.0F));
        root.addOrReplaceChild("left_front_leg", CubeListBuilder.create()
                .texOffs(42, 0).mirror().addBox(-2.0F, 0.0F, -2.0F, 4.0F, 6.0F, 4.0F).mirror(false)
                .texOffs(42, 10).mirror().addBox(-3.0F, 4.0F, -4.0F, 6.0F, 2.0F, 3.0F).mirror(false),
                PartPose.offset(5.0F, 18.0F, -5.0F));
        // The hind legs are 4 long from y 20, so they end at y 24, level with the 6-long forelegs
        // that start at y 18.
        root.addOrReplaceChild("right_hind_leg", CubeListBuilder.create()
                .texOffs(42, 15).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 4.0F, 3.0F),
                PartPose.offset(-4.0F, 20.0F, 7.0F));
        root.addOrReplaceChild("left_hind_leg", CubeListBuilder.create()
                .texOffs(42, 15).mirror().addBox(-1.5F, 0.0F, -1.5F, 3.0F, 4.0F, 3.0F).mirror(false),
                PartPose.offset(4.0F, 20.0F, 7.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        // The head angles are set outright at half the state angles, after conversion from
        // degrees; a 60 degree turn gives about 0.52 rad.
        this.head.yRot = state.yRot * Mth.DEG_TO_RAD * 0.5F;
        this.head.xRot = state.xRot * Mth.DEG_TO_RAD * 0.5F;
        VersusAnimations.walkQuadruped(this.rightFrontLeg, this.leftFrontLeg, this.rightHindLeg, this.leftHindLeg, state, 0.8F);
        // The right foreleg also serves as the attacking limb, so attackSwing rotates it on top of
        // its walk rotation.
        VersusAnimations.attackSwing(this.rightFrontLeg, this.body, state, 0.8F);

        // Burrow: the claws paddle fast and the mole sinks nose first, then bursts back up.
        float dig = VersusAnimations.abilityPulse(state, BURROW);
        // The paddle is scaled by dig, so it vanishes when dig is 0. sin(age*1.6) repeats about
        // every 3.9 ticks, and the opposite signs below make the forelegs alternate.
        float paddle = Mth.sin(state.ageInTicks * 1.6F) * 0.8F * dig;
        this.rightFrontLeg.xRot += paddle;
        this.leftFrontLeg.xRot -= paddle;
        this.head.xRot += dig * 0.5F;
        // Model y grows downward, so at a dig of 1 the whole mole drops 8 units, together with the
        // head's 0.5 rad nose-down tilt.
        root().y += dig * 8.0F;
    }
}
