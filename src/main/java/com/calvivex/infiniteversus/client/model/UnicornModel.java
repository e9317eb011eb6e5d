/*
 * Builds the Unicorn's part tree on a 128 by 64 texture and poses it each frame from a
 * VersusMobRenderState. The neck, head, mane and horn form one part tilted 30 degrees forward, so
 * every head rotation also aims the horn. setupAnim sets the head look, runs a four-legged walk,
 * sways the tail, and adds the horn thrust, charge and heal poses. Several of these steps add onto
 * the same head pitch.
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

/** Unicorn: a slender white horse with a flowing mane and a long spiral horn on its brow. */
public class UnicornModel extends EntityModel<VersusMobRenderState> {
    /**
     * Ability slot indices for the charge and heal timers.
     */
    private static final int CHARGE = 0, HEAL = 1;

    private final ModelPart head, tail;
    private final ModelPart rightFrontLeg, leftFrontLeg, rightHindLeg, leftHindLeg;

    public UnicornModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        tail = root.getChild("tail");
        rightFrontLeg = root.getChild("right_front_leg");
        leftFrontLeg = root.getChild("left_front_leg");
        rightHindLeg = root.getChild("right_hind_leg");
        leftHindLeg = root.getChild("left_hind_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.5F, -4.0F, -10.0F, 9.0F, 8.0F, 20.0F),
                PartPose.offset(0.0F, 11.0F, 2.0F));
        // Neck, head and horn in one piece, tipped 30 degrees forward.
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 28).addBox(-2.0F, -10.0F, -3.0F, 4.0F, 12.0F, 6.0F)    // neck
                .texOffs(20, 28).addBox(-3.0F, -14.0F, -5.0F, 6.0F, 5.0F, 7.0F)    // skull
                .texOffs(46, 28).addBox(-2.0F, -14.0F, -10.0F, 4.0F, 5.0F, 5.0F)   // muzzle
                .texOffs(80, 28).addBox(-1.0F, -15.0F, 2.0F, 2.0F, 16.0F, 3.0F)     // mane
                .texOffs(10, 46).addBox(-0.5F, -22.0F, -4.5F, 1.0F, 8.0F, 1.0F),   // horn
                PartPose.offsetAndRotation(0.0F, 7.0F, -7.0F, 0.5236F, 0.0F, 0.0F));
        // Hangs from the rear at z 12, tilted the same 0.5236 rad, or 30 degrees, as the head.
        root.addOrReplaceChild("tail", CubeListBuilder.create()
                .texOffs(14, 46).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 14.0F, 3.0F),
                PartPose.offsetAndRotation(0.0F, 8.0F, 12.0F, 0.5236F, 0.0F, 0.0F));
        // Each leg is 10 tall from y 14, reaching y 24. The front legs sit at z -6 and the hind
        // legs at z 9.
        root.addOrReplaceChild("right_front_leg", CubeListBuilder.create()
                .texOffs(60, 0).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 10.0F, 3.0F),
                PartPose.offset(-3.0F, 14.0F, -6.0F));
        root.addOrReplaceChild("left_front_leg", CubeListBuilder.create()
                .texOffs(60, 0).mirror().addBox(-1.5F, 0.0F, -1.5F, 3.0F, 10.0F, 3.0F).mirror(false),
                PartPose.offset(3.0F, 14.0F, -6.0F));
        root.addOrReplaceChild("right_hind_leg", CubeListBuilder.create()
                .texOffs(60, 0).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 10.0F, 3.0F),
                PartPose.offset(-3.0F, 14.0F, 9.0F));
        root.addOrReplaceChild("left_hind_leg", CubeListBuilder.create()
                .texOffs(60, 0).mirror().addBox(-1.5F, 0.0F, -1.5F, 3.0F, 10.0F, 3.0F).mirror(false),
                PartPose.offset(3.0F, 14.0F, 9.0F));
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        // Yaw is assigned outright at half the look angle, converted from degrees.
        head.yRot = state.yRot * Mth.DEG_TO_RAD * 0.5F;
        // Pitch is added rather than assigned, so it builds on the pitch the head already holds,
        // such as its 30 degree tilt.
        head.xRot += state.xRot * Mth.DEG_TO_RAD * 0.5F;
        VersusAnimations.walkQuadruped(rightFrontLeg, leftFrontLeg, rightHindLeg, leftHindLeg, state, 1.0F);
        // The tail swishes sideways on zRot; the heal step below adds to the same axis.
        tail.zRot += VersusAnimations.idleSway(state, 0.09F, 0.12F);
        // Horn thrust on the hit.
        head.xRot += Mth.sin(state.attackTime * Mth.PI) * 0.6F;

        // Charge: horn levelled straight at the target.
        float charge = VersusAnimations.abilityCurve(state, CHARGE, 0.2F, 0.8F);
        // Adds up to 0.9 rad of pitch to the head, on top of the look and horn thrust, while the
        // tail lifts 0.6 rad.
        head.xRot += charge * 0.9F;
        tail.xRot += charge * 0.6F;

        // Heal: head raised to the sky, one forehoof lifted, the tail swishing.
        float heal = VersusAnimations.abilityPulse(state, HEAL);
        head.xRot -= heal * 0.9F;
        // Only the right forehoof is lifted, by up to 1.1 rad, on top of its walk swing.
        rightFrontLeg.xRot -= heal * 1.1F;
        // The swish is scaled by the pulse, so it is zero outside the heal. At a rate of 0.6 per
        // tick, one swish cycle takes about 10.5 ticks and reaches 0.4 rad.
        tail.zRot += heal * Mth.sin(state.ageInTicks * 0.6F) * 0.4F;
    }
}
