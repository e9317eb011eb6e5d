/*
 * Builds the Tengu's part tree on a 64 by 64 texture and poses it each frame from a
 * VersusMobRenderState. setupAnim lifts the whole root with hover, lets the legs dangle, beats the
 * two back-mounted wings in mirror, and runs the melee swing. It then adds the fan sweep, which
 * moves the right arm, body, both wings and the fan held in that hand.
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

/** Tengu: a long-nosed mountain spirit with feathered wings on its back and a leaf fan in the right hand. */
public class TenguModel extends EntityModel<VersusMobRenderState> {
    /** The feather fan shot plays ability 0. */
    private static final int FAN = 0;

    /**
     * Each field is fetched by name in the constructor; fan comes from the right arm rather than
     * the root.
     */
    private final ModelPart head, body, rightArm, fan, leftArm, rightLeg, leftLeg, rightWing, leftWing;

    public TenguModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        body = root.getChild("body");
        rightArm = root.getChild("right_arm");
        fan = rightArm.getChild("fan");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
        rightWing = root.getChild("right_wing");
        leftWing = root.getChild("left_wing");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)
                .texOffs(24, 0).addBox(-1.0F, -5.0F, -9.0F, 2.0F, 2.0F, 5.0F)    // long nose
                .texOffs(38, 0).addBox(-1.5F, -10.0F, -3.0F, 3.0F, 2.0F, 3.0F),  // tokin cap
                PartPose.offset(0.0F, 0.0F, 0.0F));
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(16, 16).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F),
                PartPose.offset(0.0F, 0.0F, 0.0F));
        PartDefinition rightArm = root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(40, 16).addBox(-3.0F, -2.0F, -2.0F, 3.0F, 12.0F, 4.0F),
                PartPose.offset(-4.0F, 2.0F, 0.0F));
        // Hangs at y 9 near the bottom of the arm, a flat 1 by 8 by 8 panel.
        rightArm.addOrReplaceChild("fan", CubeListBuilder.create()
                .texOffs(0, 32).addBox(-0.5F, 0.0F, -4.0F, 1.0F, 8.0F, 8.0F),
                PartPose.offset(-1.5F, 9.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(40, 16).mirror().addBox(0.0F, -2.0F, -2.0F, 3.0F, 12.0F, 4.0F).mirror(false),
                PartPose.offset(4.0F, 2.0F, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(0, 16).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(-2.0F, 12.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(0, 16).mirror().addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F).mirror(false),
                PartPose.offset(2.0F, 12.0F, 0.0F));
        // Wings rise from the shoulder blades, swept up and back.
        root.addOrReplaceChild("right_wing", CubeListBuilder.create()
                .texOffs(18, 32).addBox(-14.0F, -8.0F, 0.0F, 14.0F, 14.0F, 1.0F),
                PartPose.offsetAndRotation(-1.0F, 3.0F, 2.0F, 0.0F, 0.5F, 0.0F));
        // Mirrors the right wing: each is yawed 0.5 rad, about 29 degrees, in opposite directions
        // from the back.
        root.addOrReplaceChild("left_wing", CubeListBuilder.create()
                .texOffs(18, 32).mirror().addBox(0.0F, -8.0F, 0.0F, 14.0F, 14.0F, 1.0F).mirror(false),
                PartPose.offsetAndRotation(1.0F, 3.0F, 2.0F, 0.0F, -0.5F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        // Applied to root() so the whole figure rises and falls together.
        VersusAnimations.hover(root(), state, 1.0F, 0.12F);
        VersusAnimations.lookAt(head, state);
        // Legs hang loose beneath it in flight.
        rightLeg.xRot += 0.2F + VersusAnimations.idleSway(state, 0.1F, 0.1F);
        leftLeg.xRot += 0.1F - VersusAnimations.idleSway(state, 0.1F, 0.1F);
        VersusAnimations.walkArms(rightArm, leftArm, state, 0.4F);
        // Added to the right wing and subtracted from the left, so the wings open and close as a
        // mirrored pair.
        float beat = VersusAnimations.idleSway(state, 0.3F, 0.35F);
        rightWing.yRot += beat;
        leftWing.yRot -= beat;
        // Runs before the fan sweep, so the fan offsets below add on top of the melee swing.
        VersusAnimations.attackSwing(rightArm, body, state, 1.0F);

        // Fan: a wide backhand sweep across the body that flings the feathers, wings flared.
        float fanSweep = VersusAnimations.abilityCurve(state, FAN, 0.3F, 0.7F);
        // At a full sweep, the arm rises 1.3 rad and swings 0.9 rad across, while the body turns
        // 0.3 rad with it.
        rightArm.xRot -= fanSweep * 1.3F;
        rightArm.zRot += fanSweep * 0.9F;
        body.yRot += fanSweep * 0.3F;
        // These signs are the reverse of the idle beat above, flaring the wings 0.5 rad apart
        // during the sweep.
        rightWing.yRot -= fanSweep * 0.5F;
        leftWing.yRot += fanSweep * 0.5F;
        // Turns the fan 0.8 rad about its own axis, relative to the already swept arm.
        fan.yRot += fanSweep * 0.8F;
    }
}
