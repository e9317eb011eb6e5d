/*
 * Defines the shape and per-frame pose of a pumpkin-bodied walker. createBodyLayer builds five
 * named parts on a 64×64 texture, and the constructor looks up those same names in the baked root.
 * Each frame, setupAnim first lets the base class reset the pose, then sets the pumpkin's tilt. It
 * then layers walk, attack and ability offsets with += and -=, so each later step adds to the
 * earlier ones instead of replacing them.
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

/** Cursed pumpkin: a carved pumpkin walking on root legs, with trailing vine arms. */
public class CursedPumpkinModel extends EntityModel<VersusMobRenderState> {
    /**
     * Ability index handed to abilityCurve, so the seed pose follows that ability's progress.
     */
    private static final int SEEDS = 0;

    private final ModelPart pumpkin;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public CursedPumpkinModel(ModelPart root) {
        super(root);
        // Each name must match one added in createBodyLayer, because getChild throws when the part
        // is absent.
        this.pumpkin = root.getChild("pumpkin");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // This 12×10×12 box uses a UV footprint 2×(12+12)=48 texels wide and 12+10=22 tall. That
        // is why the ribs start at v 22 and the arms at u 48.
        root.addOrReplaceChild("pumpkin", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-6.0F, -10.0F, -6.0F, 12.0F, 10.0F, 12.0F)
                .texOffs(0, 22).addBox(-6.5F, -9.0F, -2.0F, 13.0F, 8.0F, 4.0F)    // side ribs
                .texOffs(36, 22).addBox(-1.0F, -13.0F, -1.0F, 2.0F, 3.0F, 2.0F)   // stem
                .texOffs(44, 22).addBox(1.0F, -12.0F, -1.0F, 3.0F, 1.0F, 2.0F),   // curl
                PartPose.offset(0.0F, 14.0F, 0.0F));
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(48, 0).addBox(-1.0F, -0.5F, -1.0F, 2.0F, 9.0F, 2.0F),
                PartPose.offsetAndRotation(-6.0F, 9.0F, 0.0F, 0.0F, 0.0F, 0.3F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(48, 0).mirror().addBox(-1.0F, -0.5F, -1.0F, 2.0F, 9.0F, 2.0F).mirror(false),
                PartPose.offsetAndRotation(6.0F, 9.0F, 0.0F, 0.0F, 0.0F, -0.3F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(0, 34).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 10.0F, 3.0F),
                PartPose.offset(-2.5F, 14.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(0, 34).mirror().addBox(-1.5F, 0.0F, -1.5F, 3.0F, 10.0F, 3.0F).mirror(false),
                PartPose.offset(2.5F, 14.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        // The base call restores every part to its built pose, which the += and -= offsets below
        // rely on; without it they would pile up from frame to frame.
        super.setupAnim(state);
        // The whole pumpkin serves as the head. The yaw is converted from degrees and halved, so a
        // 40° look turns it about 0.35 rad.
        this.pumpkin.yRot = state.yRot * Mth.DEG_TO_RAD * 0.5F;
        this.pumpkin.xRot = state.xRot * Mth.DEG_TO_RAD * 0.3F;
        // A restless, cursed twitch.
        this.pumpkin.zRot += VersusAnimations.idleSway(state, 0.9F, 0.03F);
        VersusAnimations.walkLegs(this.rightLeg, this.leftLeg, state, 0.8F);
        VersusAnimations.walkArms(this.rightArm, this.leftArm, state, 0.8F);
        VersusAnimations.attackSwing(this.rightArm, this.pumpkin, state, 1.0F);

        // Seeds: both vines lash forward and fan apart as the pumpkin spits the volley.
        float seeds = VersusAnimations.abilityCurve(state, SEEDS, 0.5F, 0.4F);
        // At a curve value of 1, both vines pitch up 1.4 rad and yaw 0.5 rad apart in opposite
        // directions, and the pumpkin tips 0.3 rad. At 0 nothing changes.
        this.rightArm.xRot -= seeds * 1.4F;
        this.leftArm.xRot -= seeds * 1.4F;
        this.rightArm.yRot += seeds * 0.5F;
        this.leftArm.yRot -= seeds * 0.5F;
        this.pumpkin.xRot += seeds * 0.3F;
    }
}
