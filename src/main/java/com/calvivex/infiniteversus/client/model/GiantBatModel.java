/*
 * Builds and animates the giant bat. createBodyLayer defines a body, an eared head, two wings each
 * with a tip child, and two legs on a 64 by 32 texture. Each frame, setupAnim bobs the whole model
 * through the root's hover, turns the head to look and nod on attack, and flaps the wings on a
 * fixed rhythm with the tips trailing. An ability pulse then adds a screech on top.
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
 * Model for the Giant Bat mob — a hovering bat with eared head, two-part wings that
 * bend at a tip bone, and small dangling legs.
 */
public class GiantBatModel extends EntityModel<VersusMobRenderState>
{

    /**
     * The body is not kept as a field; it moves only with the root, which hover animates.
     */
    private final ModelPart head, rightWing, rightWingTip, leftWing, leftWingTip, rightLeg, leftLeg;

    public GiantBatModel(ModelPart root)
    {
        super(root);
        head = root.getChild("head");
        rightWing = root.getChild("right_wing");
        rightWingTip = rightWing.getChild("right_wing_tip");
        leftWing = root.getChild("left_wing");
        leftWingTip = leftWing.getChild("left_wing_tip");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer()
    {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("body", CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-3.0F, -2.0F, -3.0F, 6.0F, 6.0F, 7.0F),
                PartPose.offset(0.0F, 16.0F, 0.0F));
        root.addOrReplaceChild("head", CubeListBuilder.create()
                        .texOffs(26, 0).addBox(-3.0F, -4.0F, -4.0F, 6.0F, 5.0F, 5.0F)
                        .texOffs(54, 13).addBox(-3.0F, -7.0F, -2.0F, 2.0F, 3.0F, 1.0F)
                        .texOffs(54, 13).mirror().addBox(1.0F, -7.0F, -2.0F, 2.0F, 3.0F, 1.0F).mirror(false),
                PartPose.offset(0.0F, 14.0F, -2.0F));
        // Right wing — a membrane panel plus a tip bone for the flap to bend.
        PartDefinition rightWing = root.addOrReplaceChild("right_wing", CubeListBuilder.create()
                        .texOffs(0, 13).addBox(-7.0F, 0.0F, -2.0F, 7.0F, 1.0F, 7.0F),
                PartPose.offset(-3.0F, 15.0F, 0.0F));
        // The tip pivots at x -7, the wing panel's outer edge, so its rotation adds to the wing's
        // and bends the wing mid-span.
        rightWing.addOrReplaceChild("right_wing_tip", CubeListBuilder.create()
                        .texOffs(28, 13).addBox(-7.0F, 0.0F, -2.0F, 7.0F, 1.0F, 6.0F),
                PartPose.offset(-7.0F, 0.0F, 0.0F));
        PartDefinition leftWing = root.addOrReplaceChild("left_wing", CubeListBuilder.create()
                        .texOffs(0, 13).mirror().addBox(0.0F, 0.0F, -2.0F, 7.0F, 1.0F, 7.0F).mirror(false),
                PartPose.offset(3.0F, 15.0F, 0.0F));
        leftWing.addOrReplaceChild("left_wing_tip", CubeListBuilder.create()
                        .texOffs(28, 13).mirror().addBox(0.0F, 0.0F, -2.0F, 7.0F, 1.0F, 6.0F).mirror(false),
                PartPose.offset(7.0F, 0.0F, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                        .texOffs(60, 13).addBox(-0.5F, 0.0F, 0.0F, 1.0F, 3.0F, 1.0F),
                PartPose.offset(-1.5F, 20.0F, 2.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                        .texOffs(60, 13).mirror().addBox(-0.5F, 0.0F, 0.0F, 1.0F, 3.0F, 1.0F).mirror(false),
                PartPose.offset(1.5F, 20.0F, 2.0F));
        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public void setupAnim(VersusMobRenderState state)
    {
        super.setupAnim(state);
        VersusAnimations.hover(root(), state, 1.5F, 0.2F);
        VersusAnimations.lookAt(head, state);
        // sin(attackTime·π) is 0 at rest, adds 0.5 rad of pitch at attackTime 0.5, and returns to
        // 0 at 1.
        head.xRot += Mth.sin(state.attackTime * (float) Math.PI) * 0.5F;

        // Fast constant batting; the tips lag slightly behind the flap.
        float flap = Mth.sin(state.ageInTicks * 0.7F);
        // The two sides take opposite signs because the left wing is mirrored. sin(age·0.7)
        // repeats about every 9 ticks (2π / 0.7).
        rightWing.zRot += flap * 0.6F;
        leftWing.zRot -= flap * 0.6F;
        // Same frequency but lagging by 0.6 rad, so the tip peaks about 0.86 ticks after the wing.
        // Its amplitude is 0.5 against the wing's 0.6.
        float tip = Mth.sin(state.ageInTicks * 0.7F - 0.6F) * 0.5F;
        rightWingTip.zRot += tip;
        leftWingTip.zRot -= tip;
        // A fixed 0.3 rad tuck keeps the legs angled rather than hanging straight down.
        rightLeg.xRot += 0.3F;
        leftLeg.xRot += 0.3F;

        // Screech: head snaps back, wings flare.
        float screech = VersusAnimations.abilityPulse(state, 0);
        // Added after the flap, so the screech flares the wings on top of whatever the flap angle
        // is this frame, and pulls the head back against the attack nod.
        head.xRot -= screech * 0.6F;
        rightWing.zRot += screech * 0.4F;
        leftWing.zRot -= screech * 0.4F;
    }
}
