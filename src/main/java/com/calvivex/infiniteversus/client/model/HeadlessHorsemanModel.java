/*
 * Builds a horse-and-rider mesh on a 128x64 texture and animates it each frame. The rider is one
 * part holding the torso boxes, with both arms as children, so any pitch given to the rider also
 * carries the arms. The horse body is added but never fetched, so it follows only the root.
 * setupAnim applies the base pose and shared helpers for head, legs, tail and arms, adds a
 * walk-driven rider lean, then layers the two ability offsets with += and -=.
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

// Mounted rider: a horse with a headless rider astride it. Each ability index
// drives its own extra motion on top of the shared animations.
public class HeadlessHorsemanModel extends EntityModel<VersusMobRenderState> {

    /**
     * CHARGE is read as a pulse and PUMPKIN as a curve, and each scales only its own rotations.
     */
    private static final int CHARGE = 0;
    private static final int PUMPKIN = 1;

    private final ModelPart horseHead;
    private final ModelPart rightFrontLeg;
    private final ModelPart leftFrontLeg;
    private final ModelPart rightHindLeg;
    private final ModelPart leftHindLeg;
    private final ModelPart horseTail;
    private final ModelPart rider;
    private final ModelPart riderRightArm;
    private final ModelPart riderLeftArm;

    public HeadlessHorsemanModel(ModelPart root) {
        super(root);
        // Only animated parts are fetched, and each name must match createBodyLayer. The arms come
        // from rider because they are added under it.
        horseHead = root.getChild("horse_head");
        rightFrontLeg = root.getChild("right_front_leg");
        leftFrontLeg = root.getChild("left_front_leg");
        rightHindLeg = root.getChild("right_hind_leg");
        leftHindLeg = root.getChild("left_hind_leg");
        horseTail = root.getChild("horse_tail");
        rider = root.getChild("rider");
        riderRightArm = rider.getChild("rider_right_arm");
        riderLeftArm = rider.getChild("rider_left_arm");
    }

    /** 128x64 texture layout. */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The 10x10x20 box centred on y 7 spans y 2..12. Its underside meets the leg pivots at y
        // 12, and the rider pivot at y 2 sits on its top.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-5.0F, -5.0F, -10.0F, 10.0F, 10.0F, 20.0F),
                PartPose.offset(0.0F, 7.0F, 0.0F));
        root.addOrReplaceChild("horse_head", CubeListBuilder.create()
                .texOffs(100, 0).addBox(-2.5F, -9.0F, -3.0F, 5.0F, 10.0F, 5.0F)
                .texOffs(24, 30).addBox(-3.0F, -12.0F, -9.0F, 6.0F, 6.0F, 7.0F)
                .texOffs(62, 30).addBox(-1.0F, -12.0F, 2.0F, 2.0F, 11.0F, 2.0F)
                .texOffs(0, 45).addBox(-2.5F, -14.0F, -3.0F, 1.0F, 2.0F, 1.0F)
                .texOffs(0, 45).mirror().addBox(1.5F, -14.0F, -3.0F, 1.0F, 2.0F, 1.0F).mirror(false),
                PartPose.offset(0.0F, 3.0F, -9.0F));

        // All four legs share texOffs (0,30) and a 3x12x3 box, with the left pair mirrored. The
        // pivots at z ±8 sit 2 inside the body's ±10 ends.
        root.addOrReplaceChild("right_front_leg", CubeListBuilder.create()
                .texOffs(0, 30).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 12.0F, 3.0F),
                PartPose.offset(-3.0F, 12.0F, -8.0F));
        root.addOrReplaceChild("left_front_leg", CubeListBuilder.create()
                .texOffs(0, 30).mirror().addBox(-1.5F, 0.0F, -1.5F, 3.0F, 12.0F, 3.0F).mirror(false),
                PartPose.offset(3.0F, 12.0F, -8.0F));
        root.addOrReplaceChild("right_hind_leg", CubeListBuilder.create()
                .texOffs(0, 30).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 12.0F, 3.0F),
                PartPose.offset(-3.0F, 12.0F, 8.0F));
        root.addOrReplaceChild("left_hind_leg", CubeListBuilder.create()
                .texOffs(0, 30).mirror().addBox(-1.5F, 0.0F, -1.5F, 3.0F, 12.0F, 3.0F).mirror(false),
                PartPose.offset(3.0F, 12.0F, 8.0F));
        // It is pitched 0.6109 rad (35°) at the rump. The sway in setupAnim changes only yaw, so
        // this pitch stays.
        root.addOrReplaceChild("horse_tail", CubeListBuilder.create()
                .texOffs(12, 30).addBox(-1.5F, 0.0F, 0.0F, 3.0F, 12.0F, 3.0F),
                PartPose.offsetAndRotation(0.0F, 3.0F, 10.0F, 0.6109F, 0.0F, 0.0F));

        // The pivot at y 2 puts the rider's origin on the horse's top, with the torso rising to
        // -11 above it. The two 2x5x3 boxes at x ±3.5..5.5 hang at the sides.
        PartDefinition rider = root.addOrReplaceChild("rider", CubeListBuilder.create()
                .texOffs(78, 0).addBox(-3.5F, -11.0F, -2.0F, 7.0F, 11.0F, 4.0F)
                .texOffs(100, 30).addBox(-4.0F, -12.0F, -2.5F, 8.0F, 2.0F, 5.0F)
                .texOffs(60, 0).addBox(-4.0F, -11.0F, 2.0F, 8.0F, 16.0F, 1.0F)
                .texOffs(90, 30).addBox(-5.5F, -1.0F, -2.0F, 2.0F, 5.0F, 3.0F)
                .texOffs(90, 30).mirror().addBox(3.5F, -1.0F, -2.0F, 2.0F, 5.0F, 3.0F).mirror(false),
                PartPose.offset(0.0F, 2.0F, 0.0F));
        // This arm carries an extra 5x5x5 box 9 to 14 below the shoulder, so the pumpkin pitch
        // swings that box with the arm. The shoulders sit at y -10 relative to the rider pivot.
        rider.addOrReplaceChild("rider_right_arm", CubeListBuilder.create()
                .texOffs(50, 30).addBox(-2.0F, -1.0F, -1.5F, 3.0F, 10.0F, 3.0F)
                .texOffs(70, 30).addBox(-3.5F, 9.0F, -3.0F, 5.0F, 5.0F, 5.0F),
                PartPose.offset(-4.5F, -10.0F, 0.0F));
        rider.addOrReplaceChild("rider_left_arm", CubeListBuilder.create()
                .texOffs(50, 30).mirror().addBox(-1.0F, -1.0F, -1.5F, 3.0F, 10.0F, 3.0F).mirror(false),
                PartPose.offset(4.5F, -10.0F, 0.0F));

        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.lookAt(horseHead, state);
        // Halve the head pitch so the horse only partly follows the look direction.
        horseHead.xRot *= 0.5F;
        VersusAnimations.walkQuadruped(rightFrontLeg, leftFrontLeg, rightHindLeg, leftHindLeg, state, 1.0F);
        horseTail.yRot += VersusAnimations.idleSway(state, 0.12F, 0.25F);
        // The lean is proportional to walkAnimationSpeed. Standing still gives 0, and at speed 1
        // the cosine rocks the rider ±0.05 rad. Because this uses +=, the charge lean below adds
        // to it.
        rider.xRot += net.minecraft.util.Mth.cos(state.walkAnimationPos * 1.3324F) * 0.05F * state.walkAnimationSpeed;
        VersusAnimations.walkArms(riderRightArm, riderLeftArm, state, 0.3F);
        // Attack motion drives the left arm and the rider, while PUMPKIN below targets the right
        // arm, so a melee swing and a throw move different arms.
        VersusAnimations.attackSwing(riderLeftArm, rider, state, 1.0F);

        // CHARGE (0): horse head dips and the rider leans forward.
        float charge = VersusAnimations.abilityPulse(state, CHARGE);
        // This runs after the halving, so the dip itself is not halved. At charge 1 the head gains
        // the full 0.5 rad. The rider's 0.3 stacks on the walk lean, giving 0.35 rad at the lean's
        // peak at speed 1.
        horseHead.xRot += charge * 0.5F;
        rider.xRot += charge * 0.3F;

        // PUMPKIN (1): rider's right arm swings up for the throw.
        float pumpkin = VersusAnimations.abilityCurve(state, PUMPKIN, 0.5F, 0.3F);
        // At pumpkin 1 the right arm pitches -2.8 rad, about 160°, nearly straight up. Since the
        // arm is a rider child, any rider lean adds to this.
        riderRightArm.xRot -= pumpkin * 2.8F;
    }
}
