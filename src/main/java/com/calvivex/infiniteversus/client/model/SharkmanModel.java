/*
 * Builds and poses the sharkman. createBodyLayer defines a snouted head with a jaw child, a body
 * carrying a dorsal fin, two arms and two legs on a 64 by 64 texture, and the constructor fetches
 * the parts by name. Each frame, setupAnim starts from the reset pose and applies the shared look,
 * walk, swing and bite helpers. When the state is empowered it adds a frenzy pose, and it finishes
 * with the leap offsets weighted by the ability value.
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

/** Sharkman: a hulking biped with a shark's wedge head and gaping jaw, and a dorsal fin on its back. */
public class SharkmanModel extends EntityModel<VersusMobRenderState> {
    /** The leaping strike plays ability 0. */
    private static final int LEAP = 0;

    private final ModelPart head, jaw, body, rightArm, leftArm, rightLeg, leftLeg;

    public SharkmanModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        jaw = head.getChild("jaw");
        body = root.getChild("body");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The snout box reaches z -10, so negative z is the front of this mesh. The jaw, a child
        // of the head, lies below the snout from its pivot at z 1 forward to z -8.
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -6.0F, -5.0F, 8.0F, 6.0F, 8.0F)
                .texOffs(32, 0).addBox(-3.0F, -5.0F, -10.0F, 6.0F, 4.0F, 5.0F),   // snout
                PartPose.offset(0.0F, 0.0F, 0.0F));
        head.addOrReplaceChild("jaw", CubeListBuilder.create()
                .texOffs(0, 14).addBox(-3.5F, 0.0F, -9.0F, 7.0F, 2.0F, 9.0F),
                PartPose.offset(0.0F, 0.0F, 1.0F));
        // The fin starts at z 2.5, flush with the back face of the 5-deep torso, and runs 6 units
        // further back.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(16, 25).addBox(-5.0F, 0.0F, -2.5F, 10.0F, 12.0F, 5.0F)
                .texOffs(0, 25).addBox(-0.5F, 0.0F, 2.5F, 1.0F, 8.0F, 6.0F),      // dorsal fin
                PartPose.offset(0.0F, 0.0F, 0.0F));
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(46, 25).addBox(-3.0F, -2.0F, -2.0F, 4.0F, 13.0F, 4.0F),
                PartPose.offset(-6.0F, 2.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(46, 25).mirror().addBox(-1.0F, -2.0F, -2.0F, 4.0F, 13.0F, 4.0F).mirror(false),
                PartPose.offset(6.0F, 2.0F, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(0, 42).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(-2.5F, 12.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(0, 42).mirror().addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F).mirror(false),
                PartPose.offset(2.5F, 12.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.lookAt(head, state);
        VersusAnimations.walkLegs(rightLeg, leftLeg, state, 0.8F);
        VersusAnimations.walkArms(rightArm, leftArm, state, 0.7F);
        VersusAnimations.attackSwing(rightArm, body, state, 1.1F);
        VersusAnimations.bite(jaw, state, 0.6F);
        // The frenzy only adds offsets: the jaw rests 0.35 open plus a sway, and the body leans by
        // 0.2. Because super.setupAnim restores the built pose every frame, the 1-unit head.z
        // shift toward the snout side does not build up across frames.
        if (state.empowered) {
            // Blood frenzy: jaw hanging open, shoulders hunched forward.
            jaw.xRot += 0.35F + VersusAnimations.idleSway(state, 0.6F, 0.1F);
            body.xRot += 0.2F;
            head.z -= 1.0F;
        }

        // Leap: both clawed arms thrown overhead, legs tucked, the jaw agape.
        float leap = VersusAnimations.abilityCurve(state, LEAP, 0.4F, 0.6F);
        // At full weight the arms pitch 2.6 radians, most of the way to π, while the legs tuck
        // unevenly, 0.9 radians on the right and 0.6 on the left.
        rightArm.xRot -= leap * 2.6F;
        leftArm.xRot -= leap * 2.6F;
        rightLeg.xRot -= leap * 0.9F;
        leftLeg.xRot -= leap * 0.6F;
        // This adds to the bite and, when empowered, to the frenzy opening, so the total can
        // exceed 0.5.
        jaw.xRot += leap * 0.5F;
    }
}
