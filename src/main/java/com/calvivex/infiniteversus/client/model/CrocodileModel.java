/*
 * Builds a crocodile whose body is the parent of the head, jaw, both tail pieces and all four
 * legs, so any body rotation turns the whole animal. setupAnim turns the head, walks the legs,
 * sways the two-piece tail as a chain and opens the jaw for bites. The death roll comes last, so
 * it can spin the body and override the jaw set by the bite.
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
 * Crocodile: a low armoured body carrying the head, legs and two-part tail, so the death roll can
 * turn the whole animal about its own length.
 */
public class CrocodileModel extends EntityModel<VersusMobRenderState> {
    private static final int DEATH_ROLL = 0;

    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart jaw;
    /**
     * Holds the base tail piece, then its tip. The tip is a child of the base, so the bends
     * swayChain applies compound along the tail.
     */
    private final ModelPart[] tail;
    private final ModelPart rightFrontLeg;
    private final ModelPart leftFrontLeg;
    private final ModelPart rightHindLeg;
    private final ModelPart leftHindLeg;

    public CrocodileModel(ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        this.head = this.body.getChild("head");
        this.jaw = this.head.getChild("jaw");
        ModelPart tail = this.body.getChild("tail");
        this.tail = new ModelPart[]{tail, tail.getChild("tail_tip")};
        this.rightFrontLeg = this.body.getChild("right_front_leg");
        this.leftFrontLeg = this.body.getChild("left_front_leg");
        this.rightHindLeg = this.body.getChild("right_hind_leg");
        this.leftHindLeg = this.body.getChild("left_hind_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The body pivot is at y 20 and its box runs from -3 to 2 around it, so the belly sits at
        // y 22.
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-5.0F, -3.0F, -9.0F, 10.0F, 5.0F, 18.0F)
                .texOffs(0, 23).addBox(-3.0F, -4.0F, -8.0F, 6.0F, 1.0F, 16.0F),   // back scutes
                PartPose.offset(0.0F, 20.0F, 0.0F));
        PartDefinition head = body.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(46, 0).addBox(-4.0F, -3.0F, -5.0F, 8.0F, 4.0F, 5.0F)
                .texOffs(46, 9).addBox(-2.5F, -2.0F, -15.0F, 5.0F, 2.0F, 10.0F),  // upper snout
                PartPose.offset(0.0F, -1.0F, -9.0F));
        // The jaw pivots 4 units into the head, and its 11-long box reaches z -15, level with the
        // tip of the upper snout (-5 - 10).
        head.addOrReplaceChild("jaw", CubeListBuilder.create()
                .texOffs(46, 21).addBox(-2.5F, 0.0F, -11.0F, 5.0F, 1.5F, 11.0F),
                PartPose.offset(0.0F, 0.0F, -4.0F));
        PartDefinition tail = body.addOrReplaceChild("tail", CubeListBuilder.create()
                .texOffs(0, 40).addBox(-3.0F, -1.5F, 0.0F, 6.0F, 3.0F, 10.0F),
                PartPose.offset(0.0F, -1.0F, 9.0F));
        tail.addOrReplaceChild("tail_tip", CubeListBuilder.create()
                .texOffs(32, 40).addBox(-1.5F, -1.0F, 0.0F, 3.0F, 2.0F, 9.0F),
                PartPose.offset(0.0F, 0.0F, 10.0F));
        // Stubby legs: pivots at y 21 in model space, 3 long, reaching the ground.
        addLeg(body, "right_front_leg", -5.0F, -6.0F, false);
        addLeg(body, "left_front_leg", 5.0F, -6.0F, true);
        addLeg(body, "right_hind_leg", -5.0F, 6.0F, false);
        addLeg(body, "left_hind_leg", 5.0F, 6.0F, true);
        return LayerDefinition.create(mesh, 128, 64);
    }

    /**
     * Adds one leg cube under the body, 1 unit below the body pivot. Left legs pass true so mirror
     * flips their texture, and mirror(false) clears the flag after the cube.
     */
    private static void addLeg(PartDefinition body, String name, float x, float z, boolean left) {
        body.addOrReplaceChild(name, CubeListBuilder.create()
                .texOffs(64, 40).mirror(left).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 3.0F, 3.0F).mirror(false),
                PartPose.offset(x, 1.0F, z));
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        // The head follows 40 percent of the look yaw. As a body child it also turns with the
        // roll.
        this.head.yRot = state.yRot * Mth.DEG_TO_RAD * 0.4F;
        VersusAnimations.walkQuadruped(this.rightFrontLeg, this.leftFrontLeg, this.rightHindLeg, this.leftHindLeg, state, 1.0F);
        VersusAnimations.swayChain(this.tail, state, 0.1F, 0.1F + state.walkAnimationSpeed * 0.3F, 0.6F, false);
        VersusAnimations.bite(this.jaw, state, 0.8F);

        // Death roll: jaws clamped shut, one full turn about the body's length.
        float p = state.abilityProgress(DEATH_ROLL);
        // Progress below zero skips the roll. At p = 0.25 the body turns TWO_PI * 0.25, about 1.57
        // rad, and at p = 1 it has made one full turn back upright.
        if (p >= 0.0F) {
            this.body.zRot += p * Mth.TWO_PI;
            // The jaw angle is set rather than added, and only after the bite call, so the clamp
            // overrides any bite opening. Moved above the bite, it would let the jaw gape during
            // the roll.
            this.jaw.xRot = 0.0F;
        }
    }
}
