/*
 * Builds and poses the fire elemental's model. createBodyLayer defines a head with a child flame
 * crown, a body, a two-box tail and two arms on a 64 by 64 texture, and the constructor looks
 * those parts up by the same names. Each frame, setupAnim first lets the parent reset the pose. It
 * then layers the shared VersusAnimations helpers, a flicker on the crown and tail, and offsets
 * scaled by two ability values, bolt and nova. The flame crown is a child of the head, so it
 * follows every head turn, and only its scale is animated here.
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

/** Fire elemental: a flame-crowned torso and arms over a flickering tail of fire instead of legs. */
public class FireElementalModel extends EntityModel<VersusMobRenderState> {
    /**
     * Ability slot handed to the VersusAnimations ability helpers for the fire bolt pose; NOVA
     * uses slot 1 for the flare.
     */
    private static final int BOLT = 0;
    private static final int NOVA = 1;

    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart flames;
    private final ModelPart tail;
    private final ModelPart rightArm;
    private final ModelPart leftArm;

    public FireElementalModel(ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        this.head = root.getChild("head");
        // Fetched from the head rather than the root because createBodyLayer adds it as the head's
        // child; getChild throws if a name here does not match one defined there.
        this.flames = this.head.getChild("flames");
        this.tail = root.getChild("tail");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F),
                PartPose.offset(0.0F, 4.0F, 0.0F));
        // Scaled from its base on top of the head, so the flames grow upward.
        head.addOrReplaceChild("flames", CubeListBuilder.create()
                .texOffs(32, 0).addBox(-3.0F, -5.0F, -3.0F, 6.0F, 5.0F, 6.0F)
                .texOffs(32, 11).addBox(-1.5F, -8.0F, -1.5F, 3.0F, 3.0F, 3.0F),
                PartPose.offset(0.0F, -8.0F, 0.0F));
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 16).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 9.0F, 4.0F),
                PartPose.offset(0.0F, 4.0F, 0.0F));
        // The tail pivot sits at y 13, the bottom of the 9-high body that starts at y 4, so tail
        // rotations swing from the waist.
        root.addOrReplaceChild("tail", CubeListBuilder.create()
                .texOffs(0, 29).addBox(-3.0F, 0.0F, -1.5F, 6.0F, 5.0F, 3.0F)
                .texOffs(18, 29).addBox(-1.5F, 5.0F, -1.0F, 3.0F, 4.0F, 2.0F),
                PartPose.offset(0.0F, 13.0F, 0.0F));
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(24, 16).addBox(-2.0F, -1.0F, -1.5F, 3.0F, 10.0F, 3.0F),
                PartPose.offset(-5.0F, 5.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(24, 16).mirror().addBox(-1.0F, -1.0F, -1.5F, 3.0F, 10.0F, 3.0F).mirror(false),
                PartPose.offset(5.0F, 5.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        // This call must run first, because the parent resets every part to its layer pose;
        // without it the += offsets below would add up across frames instead of starting fresh.
        super.setupAnim(state);
        VersusAnimations.hover(root(), state, 1.0F, 0.15F);
        VersusAnimations.lookAt(this.head, state);
        VersusAnimations.walkArms(this.rightArm, this.leftArm, state, 0.5F);
        VersusAnimations.attackSwing(this.rightArm, this.body, state, 1.0F);
        // The fire flickers: the crown stretches, the tail licks side to side.
        this.flames.yScale = 1.0F + Mth.sin(state.ageInTicks * 0.5F) * 0.15F;
        this.tail.zRot += VersusAnimations.idleSway(state, 0.3F, 0.12F);
        // Leans the tail in proportion to walk speed, 0.4 rad at a speed of 1, on top of the idle
        // sway about z.
        this.tail.xRot += state.walkAnimationSpeed * 0.4F;

        // Fire bolt: the right hand thrusts.
        float bolt = VersusAnimations.abilityCurve(state, BOLT, 0.5F, 0.5F);
        // Negative xRot swings the hanging arm forward; at a curve value of 1 that adds 1.7 rad on
        // top of the walk and attack swing already set.
        this.rightArm.xRot -= bolt * 1.7F;
        // Nova: arms flung wide, the whole flame flaring up.
        float nova = VersusAnimations.abilityPulse(state, NOVA);
        // Opposite signs on the two arms spread both outward symmetrically, 1.5 rad each at a nova
        // value of 1.
        this.rightArm.zRot += nova * 1.5F;
        this.leftArm.zRot -= nova * 1.5F;
        this.body.xRot -= nova * 0.2F;
        // At a nova value of 1 the crown widens to 1.6 in x and z and its height gains 0.8,
        // reaching 1.65 to 1.95 with the flicker; x is assigned outright and z copies it, so the
        // two stay equal.
        this.flames.xScale = 1.0F + nova * 0.6F;
        this.flames.zScale = this.flames.xScale;
        this.flames.yScale += nova * 0.8F;
    }
}
