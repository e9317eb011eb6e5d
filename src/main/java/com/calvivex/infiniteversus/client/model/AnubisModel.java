/*
 * Builds and animates a two-legged figure that carries a staff under its right arm and an ankh
 * under its left, driven by VersusMobRenderState. createBodyLayer lays out a mesh on a 128×64
 * texture whose part names the constructor looks up, nesting each prop under its arm so it follows
 * the arm's swing. setupAnim first applies the shared look, walk and attack poses, then adds the
 * judgment and raise offsets to the arms and head. It finally re-aligns both props against the
 * arms' final angles.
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

/** Anubis boss – a jackal-headed figure holding a staff in the right hand and an ankh in the left. */
public class AnubisModel extends EntityModel<VersusMobRenderState> {
    /** Judgment ability: the staff rises high and the ankh lifts */
    private static final int JUDGMENT = 0;
    /** Raise ability: both arms lift and the head bows */
    private static final int RAISE = 1;

    /**
     * body is only used as the second part that attackSwing turns along with the right arm.
     */
    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart staff;
    private final ModelPart leftArm;
    private final ModelPart ankh;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public AnubisModel(final ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        this.head = root.getChild("head");
        this.rightArm = root.getChild("right_arm");
        // The staff and ankh are children of the arms, so every arm rotation carries them along
        // unless they are re-aligned afterwards.
        this.staff = this.rightArm.getChild("staff");
        this.leftArm = root.getChild("left_arm");
        this.ankh = this.leftArm.getChild("ankh");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        final MeshDefinition mesh = new MeshDefinition();
        final PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("body",
                CubeListBuilder.create()
                        .texOffs(4, 0).addBox(-4.5f, -5.0f, -2.5f, 9.0f, 12.0f, 5.0f)          // body core
                        .texOffs(32, 34).addBox(-5.0f, -5.5f, -3.0f, 10.0f, 4.0f, 6.0f)         // chest plate
                        .texOffs(64, 34).addBox(-5.0f, 5.5f, -3.0f, 10.0f, 1.5f, 6.0f)          // belt
                        .texOffs(0, 34).addBox(-5.0f, 7.0f, -3.0f, 10.0f, 5.5f, 6.0f),          // kilt
                PartPose.offset(0.0f, 2.0f, 0.0f));
        root.addOrReplaceChild("head",
                CubeListBuilder.create()
                        // Skull block plus jackal detail — snout, jaw, ears and headdress.
                        .texOffs(84, 0).addBox(-3.5f, -6.0f, -3.5f, 7.0f, 6.0f, 7.0f)
                        .texOffs(96, 34).addBox(-1.5f, -3.5f, -8.0f, 3.0f, 3.0f, 4.5f)
                        .texOffs(16, 46).addBox(-1.25f, -0.5f, -7.5f, 2.5f, 0.75f, 4.0f)
                        .texOffs(112, 34).addBox(-3.0f, -11.5f, -1.0f, 1.5f, 5.5f, 2.0f)
                        .texOffs(112, 34).mirror().addBox(1.5f, -11.5f, -1.0f, 1.5f, 5.5f, 2.0f).mirror(false)
                        .texOffs(44, 0).addBox(-4.0f, -5.0f, 1.0f, 8.0f, 9.5f, 3.5f)
                        .texOffs(112, 0).addBox(-4.5f, -4.0f, -2.5f, 1.0f, 8.5f, 3.5f)
                        .texOffs(112, 0).mirror().addBox(3.5f, -4.0f, -2.5f, 1.0f, 8.5f, 3.5f).mirror(false),
                PartPose.offset(0.0f, -4.0f, 0.0f));
        // Right arm holds the staff, which pivots at the hand.
        final PartDefinition rightArm = root.addOrReplaceChild("right_arm",
                CubeListBuilder.create()
                        .texOffs(32, 0).addBox(-2.0f, -1.0f, -1.5f, 3.0f, 11.5f, 3.0f)
                        .texOffs(0, 46).addBox(-2.25f, 8.5f, -1.75f, 3.5f, 3.0f, 3.5f)
                        .texOffs(30, 46).addBox(-1.75f, 11.25f, -1.25f, 2.5f, 2.0f, 2.5f),
                PartPose.offsetAndRotation(-5.5f, -2.0f, 0.0f, -0.4538f, 0.0f, 0.0698f));
        // The staff's rest pitch of 0.4527 and roll of −0.0628 nearly cancel the arm's −0.4538 and
        // 0.0698. At rest the 33-unit shaft, spanning y −18.7244 to 14.2756 around the hand pivot,
        // therefore stands close to vertical.
        rightArm.addOrReplaceChild("staff",
                CubeListBuilder.create().texOffs(0, 0).addBox(-0.5f, -18.7244f, -0.5f, 1.0f, 33.0f, 1.0f)
                        .texOffs(56, 46).addBox(-1.125f, 13.7756f, -0.5f, 0.75f, 2.0f, 1.0f)
                        .texOffs(56, 46).addBox(0.375f, 13.7756f, -0.5f, 0.75f, 2.0f, 1.0f)
                        .texOffs(42, 46).addBox(-0.75f, -20.2244f, -2.5f, 1.5f, 1.5f, 3.0f)
                        .texOffs(60, 46).addBox(-0.5f, -21.4744f, -0.25f, 1.0f, 1.5f, 1.0f),
                PartPose.offsetAndRotation(-0.5f, 12.0f, 0.0f, 0.4527f, 0.0305f, -0.0628f));
        // Left arm holds the ankh, mirrored, which also pivots at the hand.
        final PartDefinition leftArm = root.addOrReplaceChild("left_arm",
                CubeListBuilder.create()
                        .texOffs(32, 0).mirror().addBox(-1.0f, -1.0f, -1.5f, 3.0f, 11.5f, 3.0f).mirror(false)
                        .texOffs(0, 46).mirror().addBox(-1.25f, 8.5f, -1.75f, 3.5f, 3.0f, 3.5f).mirror(false)
                        .texOffs(30, 46).mirror().addBox(-0.75f, 11.25f, -1.25f, 2.5f, 2.0f, 2.5f).mirror(false),
                PartPose.offsetAndRotation(5.5f, -2.0f, 0.0f, -0.2793f, 0.0f, -0.1047f));
        // The ankh uses the same cancellation as the staff: pitch 0.2779 against the arm's −0.2793
        // and roll 0.1007 against −0.1047 leave it near upright at rest.
        leftArm.addOrReplaceChild("ankh",
                CubeListBuilder.create().texOffs(78, 46).addBox(-1.0f, -1.625f, -2.125f, 2.0f, 0.75f, 0.75f)
                        .texOffs(64, 46).addBox(-1.375f, -1.0f, -2.125f, 0.75f, 2.0f, 0.75f)
                        .texOffs(64, 46).addBox(0.625f, -1.0f, -2.125f, 0.75f, 2.0f, 0.75f)
                        .texOffs(68, 46).addBox(-1.75f, 1.025f, -2.125f, 3.5f, 0.75f, 0.75f)
                        .texOffs(52, 46).addBox(-0.375f, 1.75f, -2.125f, 0.75f, 3.5f, 0.75f),
                PartPose.offsetAndRotation(0.5f, 12.0f, 0.0f, 0.2779f, -0.0288f, 0.1007f));
        root.addOrReplaceChild("right_leg",
                CubeListBuilder.create().texOffs(68, 0).addBox(-1.75f, 0.0f, -2.0f, 3.5f, 10.0f, 4.0f),
                PartPose.offset(-2.25f, 14.0f, 0.0f));
        root.addOrReplaceChild("left_leg",
                CubeListBuilder.create().texOffs(68, 0).mirror().addBox(-1.75f, 0.0f, -2.0f, 3.5f, 10.0f, 4.0f).mirror(false),
                PartPose.offset(2.25f, 14.0f, 0.0f));
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(final VersusMobRenderState state) {
        super.setupAnim(state);
        // The shared poses run first, and the ability offsets below use += and -= so they stack on
        // the look, walk and swing angles.
        VersusAnimations.lookAt(this.head, state);
        VersusAnimations.walkLegs(this.rightLeg, this.leftLeg, state, 0.8f);
        VersusAnimations.walkArms(this.rightArm, this.leftArm, state, 0.6f);
        VersusAnimations.attackSwing(this.rightArm, this.body, state, 1.0f); // staff bonk

        final float judgment = VersusAnimations.abilityPulse(state, JUDGMENT);
        // At a full pulse the right arm's pitch drops by 2.7 rad, about 155°, which swings the
        // staff overhead.
        this.rightArm.xRot -= judgment * 2.7f; // staff rises high
        this.leftArm.xRot -= judgment * 0.8f; // ankh raised…
        this.leftArm.zRot -= judgment * 0.6f;
        this.head.xRot -= judgment * 0.3f; // …and the head tilts up

        // Judgment and raise are read separately, so if both pulse at once their offsets add. At 1
        // each, the right arm's pitch changes by −3.9 rad in total.
        final float raise = VersusAnimations.abilityPulse(state, RAISE);
        this.rightArm.xRot -= raise * 1.2f; // both arms lift
        this.leftArm.xRot -= raise * 1.2f;
        // The opposite roll signs spread the two arms symmetrically by 0.3 rad each.
        this.rightArm.zRot += raise * 0.3f;
        this.leftArm.zRot -= raise * 0.3f;
        // The head's pitch moves the opposite way from judgment's −0.3, so raise bows the head
        // rather than lifting it.
        this.head.xRot += raise * 0.4f;

        // Props stay vertical against the off-axis wield poses.
        VersusAnimations.holdUpright(this.staff, this.rightArm, state);
        // These two calls must stay last. Each takes its arm as an argument, so calling them
        // earlier would align the props against arm angles that later offsets still change. The
        // staff's alignment also receives the render state, while the ankh's uses a fixed factor
        // of 1.0.
        VersusAnimations.keepUpright(this.ankh, this.leftArm, 1.0f);
    }
}
