/*
 * Builds and poses an armoured humanoid with a sword in the right hand and a shield on the left
 * forearm; both are nested parts that follow their arm. createBodyLayer bakes a 64 by 64 part
 * tree, and the constructor resolves the parts by name. setupAnim runs the shared look, walk and
 * swing helpers, holds the shield arm in a carry pose and adds the bash offsets weighted for
 * ability 0. It finishes by passing the sword and the finished right arm to holdUpright.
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
 * Rusty Knight: a plated humanoid in a bucket helm, a sword in the right hand and a tower shield
 * strapped to the left forearm.
 */
public class RustyKnightModel extends EntityModel<VersusMobRenderState> {
    /** The shield bash plays ability 0. */
    private static final int BASH = 0;

    /**
     * sword is a child of the right arm; the shield moves only through leftArm.
     */
    private final ModelPart head, body, rightArm, sword, leftArm, rightLeg, leftLeg;

    /**
     * The names must match those in createBodyLayer; the sword is looked up under the right arm
     * because that is where it is nested.
     */
    public RustyKnightModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        body = root.getChild("body");
        rightArm = root.getChild("right_arm");
        sword = rightArm.getChild("sword");
        // The shield rides the left arm and needs no field.
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The 9×9×9 helm takes 36 by 18 texels from (0,0), so the crest's UVs start at u=36 and
        // the body's at v=18.
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.5F, -9.0F, -4.5F, 9.0F, 9.0F, 9.0F)     // bucket helm
                .texOffs(36, 0).addBox(-0.5F, -12.0F, -2.0F, 1.0F, 3.0F, 6.0F),  // crest
                PartPose.offset(0.0F, 0.0F, 0.0F));
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(16, 18).addBox(-4.5F, 0.0F, -2.5F, 9.0F, 12.0F, 5.0F),
                PartPose.offset(0.0F, 0.0F, 0.0F));
        // The pauldron and the arm share one part, so they swing together. The sword child hangs
        // at y=9, near the end of the arm box (y=-2 to 10), with its blade running forward to
        // z=-15.
        PartDefinition rightArm = root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(44, 18).addBox(-3.5F, -2.5F, -2.5F, 5.0F, 4.0F, 5.0F)   // pauldron
                .texOffs(44, 27).addBox(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(-5.0F, 2.0F, 0.0F));
        // Held blade-forward, the grip in the fist.
        rightArm.addOrReplaceChild("sword", CubeListBuilder.create()
                .texOffs(0, 36).addBox(-0.5F, -1.0F, -15.0F, 1.0F, 2.0F, 13.0F)
                .texOffs(28, 36).addBox(-2.0F, -1.5F, -2.0F, 4.0F, 3.0F, 1.0F)   // guard
                .texOffs(38, 36).addBox(-0.5F, -0.5F, -1.0F, 1.0F, 1.0F, 3.0F),  // grip
                PartPose.offset(-1.0F, 9.0F, 0.0F));
        PartDefinition leftArm = root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(44, 18).mirror().addBox(-1.5F, -2.5F, -2.5F, 5.0F, 4.0F, 5.0F).mirror(false)
                .texOffs(44, 27).mirror().addBox(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F).mirror(false),
                PartPose.offset(5.0F, 2.0F, 0.0F));
        // The offset x=4 sits just outside the arm box (x=-1 to 3). The -1.5708 rad yaw, a quarter
        // turn, stands the 10-wide plate lengthwise along the arm.
        leftArm.addOrReplaceChild("shield", CubeListBuilder.create()
                .texOffs(0, 51).addBox(-5.0F, -7.0F, -1.0F, 10.0F, 12.0F, 1.0F),
                PartPose.offsetAndRotation(4.0F, 6.0F, 0.0F, 0.0F, -1.5708F, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(0, 18).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(-2.0F, 12.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(0, 18).mirror().addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F).mirror(false),
                PartPose.offset(2.0F, 12.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.lookAt(head, state);
        // A stiff, creaking march.
        VersusAnimations.walkLegs(rightLeg, leftLeg, state, 0.5F);
        VersusAnimations.walkArms(rightArm, leftArm, state, 0.3F);
        // The swing runs after walkArms, so its offsets on the right arm and body are added on top
        // of the walking pose.
        VersusAnimations.attackSwing(rightArm, body, state, 1.2F);
        // The shield is carried up across the chest.
        leftArm.xRot -= 0.5F;
        leftArm.yRot += 0.4F;

        // Bash: shield rammed forward, the whole body leaning into it.
        float bash = VersusAnimations.abilityCurve(state, BASH, 0.4F, 0.4F);
        // The carry pose contributes -0.5 pitch and +0.4 yaw. At full bash the left arm therefore
        // reaches -1.4 pitch and 0 yaw, which drives it straight ahead.
        leftArm.xRot -= bash * 0.9F;
        leftArm.yRot -= bash * 0.4F;
        body.xRot += bash * 0.3F;
        body.yRot -= bash * 0.4F;
        // The legs split unevenly, the right back 0.4 and the left forward 0.5, to form a lunge
        // under the leaning body.
        rightLeg.xRot += bash * 0.4F;
        // These are the last changes to the limbs before holdUpright, which receives the right arm
        // with every offset already applied.
        leftLeg.xRot -= bash * 0.5F;
        // The sword stays pointed ahead, save for the give of the swing.
        VersusAnimations.holdUpright(sword, rightArm, state);
    }
}
