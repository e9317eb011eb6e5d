/*
 * Builds and animates the hellknight's humanoid model on a 64x64 texture. The sword is a child of
 * the right arm, so every arm rotation carries it and no code moves the sword directly. setupAnim
 * applies the shared look, walk and attack helpers, then two ability slots. The charge scales
 * fixed offsets by an abilityCurve value. The flame arc reads raw progress and traces its own
 * sine-shaped sweep.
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

/** Hellknight: an armoured knight with a horned helm, pauldrons and a sword in the right hand. */
public class HellknightModel extends EntityModel<VersusMobRenderState> {
    /**
     * Slot for the charge curve; FLAME_ARC below reads slot 1 through abilityProgress.
     */
    private static final int CHARGE = 0;
    private static final int FLAME_ARC = 1;

    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public HellknightModel(ModelPart root) {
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
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)
                .texOffs(32, 0).addBox(-6.0F, -10.0F, -1.0F, 2.0F, 4.0F, 2.0F)   // horns
                .texOffs(32, 0).mirror().addBox(4.0F, -10.0F, -1.0F, 2.0F, 4.0F, 2.0F).mirror(false),
                PartPose.ZERO);
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(16, 16).addBox(-4.5F, 0.0F, -2.5F, 9.0F, 12.0F, 5.0F),
                PartPose.ZERO);
        PartDefinition rightArm = root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(44, 16).addBox(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F)
                .texOffs(40, 0).addBox(-3.5F, -3.0F, -2.5F, 5.0F, 3.0F, 5.0F),   // pauldron
                PartPose.offset(-5.5F, 2.0F, 0.0F));
        // The sword pivots at the hand end of the arm, which spans y -2 to 10, and is tilted 1.5
        // rad about X relative to the arm. Its grip, guard and 14-unit blade sit at negative local
        // y.
        rightArm.addOrReplaceChild("sword", CubeListBuilder.create()
                .texOffs(0, 32).addBox(-0.5F, -1.0F, -0.5F, 1.0F, 3.0F, 1.0F)
                .texOffs(4, 32).addBox(-2.0F, -2.0F, -0.5F, 4.0F, 1.0F, 1.0F)
                .texOffs(0, 36).addBox(-1.0F, -16.0F, -0.5F, 2.0F, 14.0F, 1.0F),
                PartPose.offsetAndRotation(-1.0F, 10.0F, 0.0F, 1.5F, 0.0F, 0.0F));
        // The left arm mirrors the right, with the box and pauldron shifted to extend toward +x
        // instead of -x.
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(44, 16).mirror().addBox(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F).mirror(false)
                .texOffs(40, 0).mirror().addBox(-1.5F, -3.0F, -2.5F, 5.0F, 3.0F, 5.0F).mirror(false),
                PartPose.offset(5.5F, 2.0F, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(0, 16).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(-2.0F, 12.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(0, 16).mirror().addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F).mirror(false),
                PartPose.offset(2.0F, 12.0F, 0.0F));
        // A 64-tall texture is needed because the sword boxes start at v 32 and 36.
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.lookAt(this.head, state);
        VersusAnimations.walkLegs(this.rightLeg, this.leftLeg, state, 0.7F);
        VersusAnimations.walkArms(this.rightArm, this.leftArm, state, 0.6F);
        // The swing factor 1.2 is larger than the 1.0 the other humanoid models in this package
        // pass.
        VersusAnimations.attackSwing(this.rightArm, this.body, state, 1.2F);

        // Charge: horns lowered, sword levelled ahead like a lance.
        float charge = VersusAnimations.abilityCurve(state, CHARGE, 0.2F, 0.8F);
        this.body.xRot += charge * 0.3F;
        this.head.xRot += charge * 0.3F;
        // The right arm lifts 1.4 rad at charge 1 and carries the sword with it. The left arm
        // lifts only 0.4 rad.
        this.rightArm.xRot -= charge * 1.4F;
        this.leftArm.xRot -= charge * 0.4F;
        // Flame arc: the raised sword sweeps from right to left, the body turning with it.
        float p = state.abilityProgress(FLAME_ARC);
        // Only a progress of zero or more applies the arc. A negative value leaves the pose from
        // the steps above unchanged.
        if (p >= 0.0F) {
            // up is sin(p * PI): 0 at p 0, 1 at p 0.5 and back to 0 at p 1, so the arm rises to a
            // full 1.5 rad lift at mid-arc.
            float up = Mth.sin(p * Mth.PI);
            this.rightArm.xRot -= up * 1.5F;
            // (1 - 2p) runs from +1 to -1, so the yaw crosses sides. At p 0.25 it is 0.707 * 0.5 *
            // 1.2 ≈ 0.42 rad, at p 0.5 it is 0, and at p 0.75 it is about -0.42 rad.
            this.rightArm.yRot += up * (1.0F - p * 2.0F) * 1.2F;
            // The body follows the same curve at a third of the arm's yaw (0.4 against 1.2), about
            // 0.14 rad at p 0.25.
            this.body.yRot += up * (1.0F - p * 2.0F) * 0.4F;
        }
    }
}
