/*
 * Builds and poses the troll's mesh. createBodyLayer lays out a hunched body, a head set forward,
 * two legs and two arms, with a club parented to the right arm. The constructor fetches those
 * named parts from the baked root. Each frame, setupAnim reads the shared VersusMobRenderState,
 * hands the legs, arms and attack to VersusAnimations helpers, and then adds its own slam offsets
 * on top. Every part hangs from the root except the club, so only the club inherits another part's
 * rotation.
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

public class TrollModel extends EntityModel<VersusMobRenderState> {

    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    /**
     * Each getChild looks a part up by the exact string used in createBodyLayer, so renaming a
     * part there means renaming it here too. The club is not kept as a field and moves only
     * through its parent arm.
     */
    public TrollModel(ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        this.head = root.getChild("head");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The body pivots at y=9, level with the top of the legs, and tilts forward by 0.4363 rad
        // (about 25 degrees) to give the hunch.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-7.0F, -15.0F, -4.0F, 14.0F, 15.0F, 9.0F)
                .texOffs(24, 24).addBox(-7.5F, -2.0F, -4.5F, 15.0F, 3.0F, 10.0F)
                .texOffs(62, 39).addBox(-4.0F, 0.5F, -4.75F, 8.0F, 5.5F, 1.0F),
                PartPose.offsetAndRotation(0.0F, 9.0F, 0.0F, 0.4363F, 0.0F, 0.0F));
        // The head is a sibling of the body, not its child, so the body's tilt does not carry it;
        // its z offset of -7 places it in front of the hunched torso by hand.
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(86, 0).addBox(-4.5F, -6.0F, -7.0F, 9.0F, 8.0F, 8.0F)
                .texOffs(80, 39).addBox(-1.5F, -4.0F, -9.5F, 3.0F, 4.0F, 2.5F)
                .texOffs(120, 39).addBox(-1.5F, -3.5F, -9.75F, 1.0F, 1.0F, 0.5F)
                .texOffs(116, 39).addBox(-3.0F, 0.0F, -8.0F, 1.0F, 3.0F, 1.0F).mirror()
                .texOffs(116, 39).addBox(2.0F, 0.0F, -8.0F, 1.0F, 3.0F, 1.0F).mirror(false)
                .texOffs(108, 39).addBox(-7.0F, -4.0F, -3.0F, 2.5F, 3.0F, 1.0F)
                .texOffs(108, 39).mirror().addBox(4.5F, -4.0F, -3.0F, 2.5F, 3.0F, 1.0F).mirror(false)
                .texOffs(40, 39).addBox(-3.0F, -7.5F, -5.0F, 6.0F, 1.5F, 5.0F),
                PartPose.offset(0.0F, -4.0F, -7.0F));
        PartDefinition rightArm = root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(46, 0).addBox(-4.0F, -1.0F, -2.5F, 5.0F, 17.0F, 5.0F)
                .texOffs(82, 24).addBox(-4.25F, 15.5F, -2.75F, 5.5F, 3.25F, 5.5F)
                .texOffs(0, 39).addBox(-4.25F, 12.0F, -2.75F, 5.5F, 3.0F, 5.5F),
                PartPose.offsetAndRotation(-8.0F, -3.0F, -4.0F, -0.1745F, 0.0F, 0.1047F));
        // As a child of the right arm pivoting near the fist, the club follows every rotation
        // setupAnim puts on rightArm. Its own 0.9634 rad x tilt angles its upward-drawn shaft
        // forward out of the hand.
        rightArm.addOrReplaceChild("club", CubeListBuilder.create()
                .texOffs(74, 24).addBox(-1.0F, -5.0F, -1.0F, 2.0F, 8.5F, 2.0F)
                .texOffs(24, 39).addBox(-1.75F, -9.0F, -1.75F, 3.5F, 4.0F, 3.5F)
                .texOffs(0, 24).addBox(-2.75F, -17.5F, -2.75F, 5.5F, 8.5F, 5.5F)
                .texOffs(92, 39).addBox(-2.0F, -18.5F, -2.0F, 4.0F, 1.0F, 4.0F)
                .texOffs(124, 39).addBox(-3.6F, -11.5F, -0.5F, 1.0F, 1.0F, 1.0F)
                .texOffs(124, 39).addBox(2.6F, -14.0F, 0.0F, 1.0F, 1.0F, 1.0F)
                .texOffs(124, 39).addBox(-1.0F, -12.5F, 2.6F, 1.0F, 1.0F, 1.0F)
                .texOffs(124, 39).addBox(0.0F, -15.5F, -3.6F, 1.0F, 1.0F, 1.0F)
                .texOffs(124, 39).addBox(-3.6F, -16.0F, 0.7F, 1.0F, 1.0F, 1.0F)
                .texOffs(124, 39).addBox(2.6F, -17.0F, -1.5F, 1.0F, 1.0F, 1.0F),
                PartPose.offsetAndRotation(-1.5F, 17.25F, 0.0F, 0.9634F, 0.2244F, -0.0663F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(46, 0).mirror().addBox(-1.0F, -1.0F, -2.5F, 5.0F, 17.0F, 5.0F).mirror(false)
                .texOffs(82, 24).mirror().addBox(-1.25F, 15.5F, -2.75F, 5.5F, 3.25F, 5.5F).mirror(false)
                .texOffs(0, 39).mirror().addBox(-1.25F, 12.0F, -2.75F, 5.5F, 3.0F, 5.5F).mirror(false),
                PartPose.offsetAndRotation(8.0F, -3.0F, -4.0F, -0.1047F, 0.0F, -0.1047F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(66, 0).addBox(-2.5F, 0.0F, -2.5F, 5.0F, 15.0F, 5.0F),
                PartPose.offset(-4.0F, 9.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(66, 0).mirror().addBox(-2.5F, 0.0F, -2.5F, 5.0F, 15.0F, 5.0F).mirror(false),
                PartPose.offset(4.0F, 9.0F, 0.0F));
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        // Must run first, because the lines below only add to or set rotations on top of the pose
        // this call leaves.
        super.setupAnim(state);
        // The head turns by 60% of the look yaw after converting degrees to radians: 50 degrees
        // gives 0.873 rad × 0.6 = 0.524 rad.
        this.head.yRot = state.yRot * ((float) Math.PI / 180F) * 0.6F;
        // This assigns rather than adds, so any earlier value is overwritten; the smash nod must
        // therefore be applied after this line.
        this.head.xRot = state.xRot * ((float) Math.PI / 180F) * 0.6F;
        VersusAnimations.walkLegs(this.rightLeg, this.leftLeg, state, 0.7F);
        VersusAnimations.walkArms(this.rightArm, this.leftArm, state, 0.6F);
        // Club swing on the right arm, which holds the club.
        VersusAnimations.attackSwing(this.rightArm, this.body, state, 1.3F);
        // One weight drives all three offsets below, so both arms and the head move in step.
        float smash = VersusAnimations.slamRaise(state, 0.4F, 0.5F);
        // Subtracting from xRot swings a hanging arm forward and up. At smash 1 the club arm turns
        // 2.6 rad, the free arm 0.8 rad, and the head tips up 0.2 rad.
        this.rightArm.xRot -= smash * 2.6F;
        this.leftArm.xRot -= smash * 0.8F;
        this.head.xRot -= smash * 0.2F;
    }
}
