/*
 * Builds and animates an armored biped carrying an axe and a shield, on a 64x64 texture.
 * createBodyLayer attaches the axe as a child of the right arm and the shield as a child of the
 * left arm. Both therefore follow whatever pose setupAnim gives the arms, and the constructor only
 * needs handles to the six top-level parts. setupAnim applies the shared look, walk and attack
 * helpers, then adds a fixed head roll and a sway.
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
 * Armored undead warrior. The right arm holds an axe, the left arm a shield;
 * the head rests with a slight tilt.
 */
public class DraugrModel extends EntityModel<VersusMobRenderState> {
    /**
     * Only top-level parts are kept here. The axe and shield are never posed directly; they move
     * with their parent arms.
     */
    private final ModelPart head;
    private final ModelPart body;
    private final ModelPart rightArm, leftArm;
    private final ModelPart rightLeg, leftLeg;

    public DraugrModel(ModelPart root) {
        super(root);
        // Each name must match one given in createBodyLayer, or the lookup fails when the model is
        // built.
        this.head = root.getChild("head");
        this.body = root.getChild("body");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The two extra boxes are slightly larger than the 8x12x4 torso (9 and 8.5 wide) so they
        // wrap it as bands at the top and the waist. Being larger keeps their faces from sharing
        // planes with the torso.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(36, 0).addBox(-4, 0, -2, 8, 12, 4)
                .texOffs(14, 33).addBox(-4.5f, -0.5f, -2.5f, 9, 4, 5)
                .texOffs(10, 44).addBox(-4.25f, 11.5f, -2.25f, 8.5f, 3, 4.5f),
                PartPose.offset(0, 0, 0));

        // The helmet extends half a unit beyond the 8-unit skull on each side so it encloses it.
        // The +x horn boxes reuse the -x horn texture areas mirrored.
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(4, 0).addBox(-4, -8, -4, 8, 8, 8)
                .texOffs(0, 53).addBox(-3, -3, -4.5f, 6, 6, 0.75f)
                // helmet
                .texOffs(28, 17).addBox(-4.5f, -9, -4.5f, 9, 4, 9)
                .texOffs(26, 53).addBox(-0.5f, -5.5f, -4.75f, 1, 3.5f, 0.5f)
                // horns
                .texOffs(30, 53).addBox(-6, -9, -1, 2, 2, 2)
                .texOffs(38, 53).addBox(-6, -12, -1, 1, 3, 1)
                .mirror().texOffs(30, 53).addBox(4, -9, -1, 2, 2, 2)
                .texOffs(38, 53).mirror().addBox(5, -12, -1, 1, 3, 1).mirror(false),
                PartPose.offset(0, 0, 0));

        // The rest pitch is -0.3142 rad for this arm and -0.6981 for the left. At rest the shield
        // arm is therefore raised further forward than the axe arm.
        PartDefinition rightArm = root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(16, 17).addBox(-1.5f, -2, -1.5f, 3, 10.5f, 3)
                .texOffs(14, 53).addBox(-1.25f, 8.5f, -1.25f, 2.5f, 3, 2.5f),
                PartPose.offsetAndRotation(-5.5f, 2, 0, -0.3142f, 0, 0.0698f));
        // Because the axe is a child of right_arm, its offset (0,10.25,0) is in the arm's local
        // space. Every arm rotation, including attackSwing, carries the axe along.
        rightArm.addOrReplaceChild("axe", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-0.5f, -13, -0.5f, 1, 16, 1)
                .texOffs(0, 44).addBox(-0.25f, -13, -4.5f, 0.5f, 4.5f, 4)
                .texOffs(56, 53).addBox(-0.5f, -12.5f, 0.275f, 1, 2, 1.25f)
                .texOffs(42, 53).addBox(-0.75f, 2.875f, -0.75f, 1.5f, 0.75f, 1.5f),
                PartPose.offsetAndRotation(0, 10.25f, 0, 1.1919f, 0.1874f, -0.0119f));

        PartDefinition leftArm = root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(16, 17).mirror().addBox(-1.5f, -2, -1.5f, 3, 10.5f, 3).mirror(false)
                .texOffs(14, 53).mirror().addBox(-1.25f, 8.5f, -1.25f, 2.5f, 3, 2.5f).mirror(false),
                PartPose.offsetAndRotation(5.5f, 2, 0, -0.6981f, 0, -0.1396f));
        // The shield's layers grow slightly deeper toward the center: depths 1, 1.1 and 1.2, then
        // a boss reaching to z=-1.35. Each layer therefore shows in front of the one behind it
        // instead of sharing its face.
        leftArm.addOrReplaceChild("shield", CubeListBuilder.create()
                .texOffs(38, 44).addBox(-5, -3, -0.5f, 10, 6, 1)
                .texOffs(42, 33).addBox(-4, -4, -0.55f, 8, 8, 1.1f)
                .texOffs(0, 33).addBox(-3, -5, -0.6f, 6, 10, 1.2f)
                .texOffs(50, 53).addBox(-1, -1, -1.35f, 2, 2, 1),
                PartPose.offsetAndRotation(0, 7.5f, -2.85f, 0.7262f, -0.2887f, -0.0661f));

        // The legs pivot at y=12, the bottom of the 12-tall torso, and hang 12 units down from
        // there.
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(0, 17).addBox(-1.75f, 0, -2, 3.5f, 12, 4),
                PartPose.offset(-2, 12, 0));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(0, 17).mirror().addBox(-1.75f, 0, -2, 3.5f, 12, 4).mirror(false),
                PartPose.offset(2, 12, 0));

        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState s) {
        // Resets all parts to their built pose, so the rest rotations from createBodyLayer are
        // restored before the helpers below add to them.
        super.setupAnim(s);
        VersusAnimations.lookAt(head, s);
        VersusAnimations.walkLegs(rightLeg, leftLeg, s, 0.7f);
        VersusAnimations.walkArms(rightArm, leftArm, s, 0.4f);
        VersusAnimations.attackSwing(rightArm, body, s, 1.2f);
        // The constant 0.12 rad, about 7 degrees, gives the resting head tilt, and the sway
        // helper's output is added on top of it.
        head.zRot += 0.12f + VersusAnimations.idleSway(s, 0.05f, 0.04f);
    }
}
