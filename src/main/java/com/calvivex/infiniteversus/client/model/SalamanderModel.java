/*
 * Builds and animates a four-legged lizard with a three-segment tail on a 64x32 texture. setupAnim
 * turns the head toward the look angles and drives the legs from walkAnimationPos and
 * walkAnimationSpeed. It then passes the tail chain to VersusAnimations.swayChain and finishes
 * with attack and ability head nods. The tail parts nest tail1 to tail2 to tail3, so each
 * segment's rotation carries every segment after it.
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

/**
 * Programmatic lizard — a low elongated body, four stubby legs and a tail whose three
 * segments sway as a chain.
 */
public class SalamanderModel extends EntityModel<VersusMobRenderState> {

    private final ModelPart head;
    private final ModelPart rightFrontLeg;
    private final ModelPart leftFrontLeg;
    private final ModelPart rightHindLeg;
    private final ModelPart leftHindLeg;
    /**
     * Ordered from base to tip, matching the nesting built in createBodyLayer.
     */
    private final ModelPart[] tail;

    public SalamanderModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
        this.rightFrontLeg = root.getChild("right_front_leg");
        this.leftFrontLeg = root.getChild("left_front_leg");
        this.rightHindLeg = root.getChild("right_hind_leg");
        this.leftHindLeg = root.getChild("left_hind_leg");
        ModelPart tail1 = root.getChild("tail1");
        ModelPart tail2 = tail1.getChild("tail2");
        // tail3 is looked up under tail2, not under the root, because that is where
        // createBodyLayer attaches it.
        this.tail = new ModelPart[]{tail1, tail2, tail2.getChild("tail3")};
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        root.addOrReplaceChild("body", CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-3.0f, -2.0f, -5.0f, 6.0f, 4.0f, 11.0f),
                PartPose.offset(0.0f, 20.0f, 0.0f));

        root.addOrReplaceChild("head", CubeListBuilder.create()
                        .texOffs(34, 0).addBox(-2.5f, -1.5f, -5.0f, 5.0f, 3.5f, 5.0f)
                        .texOffs(0, 23).addBox(-3.0f, -2.5f, -4.0f, 1.5f, 1.5f, 1.5f)
                        .texOffs(0, 23).mirror().addBox(1.5f, -2.5f, -4.0f, 1.5f, 1.5f, 1.5f).mirror(false),
                PartPose.offset(0.0f, 20.0f, -5.0f));

        // The right front leg yaws -0.4363 and the left front +0.4363, and the hind legs use the
        // opposite signs, so the two pairs fan apart. zRot tilts each side by the same amount with
        // mirrored sign.
        root.addOrReplaceChild("right_front_leg", CubeListBuilder.create()
                        .texOffs(46, 15).addBox(-4.0f, -0.5f, -1.0f, 4.0f, 1.5f, 2.0f),
                PartPose.offsetAndRotation(-3.0f, 20.0f, -3.0f, 0.0f, -0.4363f, -0.4363f));
        root.addOrReplaceChild("left_front_leg", CubeListBuilder.create()
                        .texOffs(46, 15).mirror().addBox(0.0f, -0.5f, -1.0f, 4.0f, 1.5f, 2.0f).mirror(false),
                PartPose.offsetAndRotation(3.0f, 20.0f, -3.0f, 0.0f, 0.4363f, 0.4363f));
        root.addOrReplaceChild("right_hind_leg", CubeListBuilder.create()
                        .texOffs(46, 15).addBox(-4.0f, -0.5f, -1.0f, 4.0f, 1.5f, 2.0f),
                PartPose.offsetAndRotation(-3.0f, 20.0f, 4.0f, 0.0f, 0.4363f, -0.4363f));
        root.addOrReplaceChild("left_hind_leg", CubeListBuilder.create()
                        .texOffs(46, 15).mirror().addBox(0.0f, -0.5f, -1.0f, 4.0f, 1.5f, 2.0f).mirror(false),
                PartPose.offsetAndRotation(3.0f, 20.0f, 4.0f, 0.0f, -0.4363f, 0.4363f));

        // Three linked tail segments, each a child of the previous one.
        PartDefinition tail1 = root.addOrReplaceChild("tail1", CubeListBuilder.create()
                        .texOffs(0, 15).addBox(-2.0f, -1.5f, 0.0f, 4.0f, 3.0f, 5.0f),
                PartPose.offset(0.0f, 20.0f, 6.0f));
        // A z offset of 5 places each segment at the end of the previous one, whose box is 5 long.
        PartDefinition tail2 = tail1.addOrReplaceChild("tail2", CubeListBuilder.create()
                        .texOffs(18, 15).addBox(-1.5f, -1.0f, 0.0f, 3.0f, 2.0f, 5.0f),
                PartPose.offset(0.0f, 0.0f, 5.0f));
        tail2.addOrReplaceChild("tail3", CubeListBuilder.create()
                        .texOffs(34, 15).addBox(-1.0f, -0.5f, 0.0f, 2.0f, 1.0f, 4.0f),
                PartPose.offset(0.0f, 0.0f, 5.0f));

        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        // Called first because the leg and head steps below add to the rotation each part holds
        // after it returns.
        super.setupAnim(state);

        // Takes half of the look angles, converted from degrees, so a yaw of 40 gives about 0.349
        // rad.
        head.yRot = state.yRot * ((float) Math.PI / 180.0f) * 0.5f;
        head.xRot = state.xRot * ((float) Math.PI / 180.0f) * 0.5f;

        // Diagonal-pair leg cycle.
        float pos = state.walkAnimationPos * 0.6662f;
        float speed = state.walkAnimationSpeed;
        float step = Mth.cos(pos) * 0.6f * speed;
        float liftA = Math.max(0.0f, Mth.sin(pos)) * 0.4f * speed;
        float liftB = Math.max(0.0f, -Mth.sin(pos)) * 0.4f * speed;
        // Both front legs add step and both hind legs subtract it. liftA moves the right-front and
        // left-hind legs and liftB the other diagonal, each with opposite signs on left and right.
        // Each lift is zero for half the cycle, so the two diagonals rise in turn.
        rightFrontLeg.yRot += step;
        leftHindLeg.yRot -= step;
        leftFrontLeg.yRot += step;
        rightHindLeg.yRot -= step;
        rightFrontLeg.zRot += liftA;
        leftHindLeg.zRot -= liftA;
        leftFrontLeg.zRot -= liftB;
        rightHindLeg.zRot += liftB;

        // The fourth argument grows with speed, from 0.1 at rest to 0.4 at speed 1.
        VersusAnimations.swayChain(tail, state, 0.15f, 0.1f + speed * 0.3f, 0.8f, false);

        // The attack nod adds pitch while half the ability curve's value is subtracted, so the two
        // pull the head opposite ways and can partly cancel.
        head.xRot += Mth.sin(state.attackTime * (float) Math.PI) * 0.4f;
        head.xRot -= VersusAnimations.abilityCurve(state, 0, 0.25f, 0.4f) * 0.5f;
    }
}
