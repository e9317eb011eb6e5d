/*
 * Builds the boar's cubes and poses them each frame. createBodyLayer defines six parts on the
 * root, and the constructor looks each one up again by name. setupAnim turns the head toward the
 * look, walks the legs through VersusAnimations, then adds the attack toss and the charge pose.
 * Every part hangs directly off the root, so tilting the body for the charge does not carry the
 * head or the legs.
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

/** Boar: bristled barrel body on short legs, snout and tusks on a low-slung head. */
public class BoarModel extends EntityModel<VersusMobRenderState> {
    /** The charge goal plays ability 0. */
    private static final int CHARGE = 0;

    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart rightFrontLeg;
    private final ModelPart leftFrontLeg;
    private final ModelPart rightHindLeg;
    private final ModelPart leftHindLeg;

    /**
     * The child names must match those used in createBodyLayer, because getChild finds each part
     * by name.
     */
    public BoarModel(ModelPart root) {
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
        // The body box spans y 8 to 18 around its pivot at 13. The legs pivot at 18 and are 6
        // long, so they end at y 24, the model's ground line.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-5.0F, -5.0F, -9.0F, 10.0F, 10.0F, 18.0F)
                .texOffs(0, 28).addBox(-1.0F, -7.0F, -8.0F, 2.0F, 2.0F, 14.0F),   // bristles
                PartPose.offset(0.0F, 13.0F, 2.0F));
        // The head pivot at z -7 sits on the body's front face (2 - 9), so head pitch hinges at
        // the neck.
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(32, 28).addBox(-4.0F, -4.0F, -7.0F, 8.0F, 8.0F, 7.0F)
                .texOffs(38, 43).addBox(-2.5F, 0.0F, -10.0F, 5.0F, 4.0F, 3.0F)    // snout
                .texOffs(54, 43).addBox(-3.5F, -1.0F, -10.0F, 1.0F, 3.0F, 1.0F)   // tusks
                .texOffs(54, 43).mirror().addBox(2.5F, -1.0F, -10.0F, 1.0F, 3.0F, 1.0F).mirror(false),
                PartPose.offset(0.0F, 12.0F, -7.0F));
        root.addOrReplaceChild("right_front_leg", CubeListBuilder.create()
                .texOffs(0, 44).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 6.0F, 3.0F),
                PartPose.offset(-3.0F, 18.0F, -4.0F));
        root.addOrReplaceChild("left_front_leg", CubeListBuilder.create()
                .texOffs(0, 44).mirror().addBox(-1.5F, 0.0F, -1.5F, 3.0F, 6.0F, 3.0F).mirror(false),
                PartPose.offset(3.0F, 18.0F, -4.0F));
        root.addOrReplaceChild("right_hind_leg", CubeListBuilder.create()
                .texOffs(0, 44).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 6.0F, 3.0F),
                PartPose.offset(-3.0F, 18.0F, 8.0F));
        root.addOrReplaceChild("left_hind_leg", CubeListBuilder.create()
                .texOffs(0, 44).mirror().addBox(-1.5F, 0.0F, -1.5F, 3.0F, 6.0F, 3.0F).mirror(false),
                PartPose.offset(3.0F, 18.0F, 8.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        // The base call restores each part to its layer pose, so the += and -= offsets below start
        // fresh each frame instead of piling up.
        super.setupAnim(state);
        // The head follows half of the look angles: a 40 degree yaw becomes 20 degrees, about 0.35
        // rad.
        this.head.yRot = state.yRot * Mth.DEG_TO_RAD * 0.5F;
        this.head.xRot = state.xRot * Mth.DEG_TO_RAD * 0.5F;
        VersusAnimations.walkQuadruped(this.rightFrontLeg, this.leftFrontLeg, this.rightHindLeg, this.leftHindLeg, state, 1.0F);
        // Tusk toss: the head hooks upward on the hit.
        this.head.xRot -= Mth.sin(state.attackTime * Mth.PI) * 0.6F;

        // Charge: tusks lowered, the body pitched into the run.
        float charge = VersusAnimations.abilityCurve(state, CHARGE, 0.2F, 0.8F);
        // This stacks on the look pitch and on the tusk toss. At attackTime 0.5 the toss is
        // sin(pi/2) * 0.6 = 0.6 rad upward, and it is zero at 0 and 1. At a charge weight of 1 the
        // head then drops another 0.5 rad.
        this.head.xRot += charge * 0.5F;
        // The body pitches only a fifth as far as the head, 0.1 rad at full weight, and has no
        // children, so the legs stay put.
        this.body.xRot += charge * 0.1F;
    }
}
