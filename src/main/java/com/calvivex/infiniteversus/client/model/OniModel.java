/*
 * Builds and poses the oni mob's client model. createBodyLayer bakes a humanoid mesh on a 128 by
 * 64 texture, with a studded club nested under the right arm, and the constructor looks up each
 * part by the same names. setupAnim starts from that rest pose every frame and adds rotations from
 * a VersusMobRenderState. VersusAnimations helpers handle look, walk, swing and slam, the
 * empowered shake and the slam lift are added between them, and the club call comes last so it
 * sees the arm's final rotation.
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

public class OniModel extends EntityModel<VersusMobRenderState> {
    private final ModelPart leftLeg;
    private final ModelPart rightLeg;
    private final ModelPart head;
    private final ModelPart body;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart kanabo;

    public OniModel(ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        this.head = root.getChild("head");
        this.rightArm = root.getChild("right_arm");
        // The club is a child of right_arm in the mesh, so it is fetched from rightArm and
        // inherits every arm rotation; getChild throws if any name here stops matching
        // createBodyLayer.
        this.kanabo = this.rightArm.getChild("kanabo");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The torso sits 2 units up, and the three thinner boxes that overlap its lower edge form
        // a belt band with a small buckle on the front face.
        root.addOrReplaceChild("body",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-7.0F, -8.0F, -4.0F, 14.0F, 14.0F, 8.0F)
                        .texOffs(18, 22).addBox(-7.5F, 5.0F, -4.5F, 15.0F, 6.0F, 9.0F)
                        .texOffs(0, 40).addBox(-7.5F, 4.5F, -4.6F, 15.0F, 1.5F, 9.2F)
                        .texOffs(102, 40).addBox(-1.5F, 4.5F, -5.25F, 3.0F, 3.0F, 0.75F),
                PartPose.offset(0.0F, -2.0F, 0.0F));
        root.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(80, 0).addBox(-4.5F, -9.0F, -4.5F, 9.0F, 9.0F, 9.0F)
                        .texOffs(66, 22).addBox(-5.0F, -11.0F, 0.0F, 10.0F, 8.0F, 5.5F)
                        .texOffs(70, 40).addBox(-3.5F, -13.0F, -2.0F, 1.5F, 4.0F, 1.5F)
                        .texOffs(70, 40).mirror().addBox(2.0F, -13.0F, -2.0F, 1.5F, 4.0F, 1.5F).mirror(false)
                        .texOffs(110, 40).addBox(-3.0F, -1.5F, -5.0F, 1.0F, 2.0F, 0.5F)
                        .texOffs(110, 40).mirror().addBox(2.0F, -1.5F, -5.0F, 1.0F, 2.0F, 0.5F).mirror(false),
                PartPose.offset(0.0F, -10.0F, 0.0F));
        PartDefinition rightArm = root.addOrReplaceChild("right_arm",
                CubeListBuilder.create()
                        .texOffs(0, 22).addBox(-3.0F, -1.0F, -2.5F, 4.0F, 13.0F, 5.0F)
                        .texOffs(48, 40).addBox(-3.25F, 11.75F, -2.75F, 4.5F, 3.0F, 5.5F),
                PartPose.offsetAndRotation(-8.0F, -8.0F, 0.0F, -0.5934f, 0.0f, 0.1396f));
        // The pivot (-1, 13.25, 0) lies inside the hand cuff, which spans y 11.75 to 14.75. The
        // ten 0.75-unit studs climb 1.3 units apiece and cycle through the +x, +z, -x and -z
        // faces, so they spiral round the 3.5-wide head, whose faces sit at ±1.75.
        rightArm.addOrReplaceChild("kanabo",
                CubeListBuilder.create()
                        .texOffs(98, 22).addBox(-1.0F, -6.0F, -1.0F, 2.0F, 9.5F, 2.0F)
                        .texOffs(78, 40).addBox(-1.25F, 3.5F, -1.25F, 2.5F, 0.75F, 2.5F)
                        .texOffs(64, 0).addBox(-1.75F, -22.0F, -1.75F, 3.5F, 16.0F, 3.5F)
                        .texOffs(90, 40).addBox(-1.5F, -23.0F, -1.5F, 3.0F, 1.0F, 3.0F)
                        .texOffs(114, 40).addBox(1.525F, -9.375F, -0.375F, 0.75F, 0.75F, 0.75F)
                        .texOffs(114, 40).addBox(-0.375F, -10.675F, 1.525F, 0.75F, 0.75F, 0.75F)
                        .texOffs(114, 40).addBox(-2.275F, -11.975F, -0.375F, 0.75F, 0.75F, 0.75F)
                        .texOffs(114, 40).addBox(-0.375F, -13.275F, -2.275F, 0.75F, 0.75F, 0.75F)
                        .texOffs(114, 40).addBox(1.525F, -14.575F, -0.375F, 0.75F, 0.75F, 0.75F)
                        .texOffs(114, 40).addBox(-0.375F, -15.875F, 1.525F, 0.75F, 0.75F, 0.75F)
                        .texOffs(114, 40).addBox(-2.275F, -17.175F, -0.375F, 0.75F, 0.75F, 0.75F)
                        .texOffs(114, 40).addBox(-0.375F, -18.475F, -2.275F, 0.75F, 0.75F, 0.75F)
                        .texOffs(114, 40).addBox(1.525F, -19.775F, -0.375F, 0.75F, 0.75F, 0.75F)
                        .texOffs(114, 40).addBox(-0.375F, -21.075F, 1.525F, 0.75F, 0.75F, 0.75F),
                PartPose.offsetAndRotation(-1.0F, 13.25F, 0.0F, 0.8131f, 0.2224f, -0.0169f));
        // Mirrors the right arm's boxes for the other side; each mirror(false) turns mirroring off
        // again so the next box is not flipped.
        root.addOrReplaceChild("left_arm",
                CubeListBuilder.create()
                        .texOffs(0, 22).mirror().addBox(-1.0F, -1.0F, -2.5F, 4.0F, 13.0F, 5.0F).mirror(false)
                        .texOffs(48, 40).mirror().addBox(-1.25F, 11.75F, -2.75F, 4.5F, 3.0F, 5.5F).mirror(false),
                PartPose.offsetAndRotation(8.0F, -8.0F, 0.0F, -0.1047F, 0.0F, -0.1047F));
        root.addOrReplaceChild("right_leg",
                CubeListBuilder.create().texOffs(44, 0).addBox(-2.5F, 0.0F, -2.5F, 5.0F, 16.0F, 5.0F),
                PartPose.offset(-3.5F, 8.0F, 0.0F));
        root.addOrReplaceChild("left_leg",
                CubeListBuilder.create().texOffs(44, 0).mirror().addBox(-2.5F, 0.0F, -2.5F, 5.0F, 16.0F, 5.0F).mirror(false),
                PartPose.offset(3.5F, 8.0F, 0.0F));
        // Every texOffs above must fit inside this 128 by 64 texture.
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        // The base call resets every part to its baked pose, so the += and -= below add to the
        // rest pose each frame instead of piling up.
        super.setupAnim(state);
        VersusAnimations.lookAt(this.head, state);
        VersusAnimations.walkLegs(this.rightLeg, this.leftLeg, state, 0.8F);
        VersusAnimations.walkArms(this.rightArm, this.leftArm, state, 0.4F);
        VersusAnimations.attackSwing(this.rightArm, this.body, state, 1.2F);
        // While empowered, the head wobbles by up to ±0.04 rad and the body by half that, and both
        // arms splay outward by 0.15 rad.
        if (state.empowered) {
            float shake = Mth.sin(state.ageInTicks * 1.3F) * 0.04F;
            this.head.zRot += shake;
            this.body.zRot += shake * 0.5F;
            this.rightArm.zRot += 0.15F;
            this.leftArm.zRot -= 0.15F;
        }
        float raise = VersusAnimations.slamRaise(state, 0.4F, 0.5F);
        // At raise 1 the right arm turns 2.8 rad and the left 2.4 rad about x, on top of any swing
        // applied earlier.
        this.rightArm.xRot -= raise * 2.8F;
        this.leftArm.xRot -= raise * 2.4F;
        this.rightArm.zRot -= 0.2F * raise;
        this.leftArm.zRot += 0.2F * raise;
        // With no raise and no swing the level is 0.6. At attackTime 0.5 the sine is 1, so the
        // level drops to 0, and it is also 0 at raise 1.
        float kanaboLevel = 0.6F * (1.0F - raise) * (1.0F - Mth.sin(state.attackTime * (float) Math.PI));
        // Called after every change to rightArm, so it receives the arm's final rotation for this
        // frame.
        VersusAnimations.keepUpright(this.kanabo, this.rightArm, kanaboLevel);
    }
}
