/*
 * Builds and poses the sabertooth's mesh. createBodyLayer lays out a body, a head with a jaw
 * child, a tail and four legs on a 128 by 64 texture, and the constructor looks the same parts up
 * by name, so the two name lists must match. Each frame, setupAnim starts from the pose that
 * super.setupAnim restores and aims the head by the look angles. It then passes the legs, tail and
 * jaw to the shared VersusAnimations helpers and adds the attack nod and the pounce on top as
 * offsets.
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

/** Sabertooth: a heavy-shouldered big cat with two long fangs, a hinged jaw and a stub tail. */
public class SabertoothModel extends EntityModel<VersusMobRenderState> {
    /** The pounce plays ability 0. */
    private static final int POUNCE = 0;

    /**
     * body is kept only for the pounce tilt. jaw is a child of head, so every head rotation also
     * carries the jaw.
     */
    private final ModelPart body, head, jaw, tail;
    private final ModelPart rightFrontLeg, leftFrontLeg, rightHindLeg, leftHindLeg;

    public SabertoothModel(ModelPart root) {
        super(root);
        body = root.getChild("body");
        head = root.getChild("head");
        jaw = head.getChild("jaw");
        tail = root.getChild("tail");
        rightFrontLeg = root.getChild("right_front_leg");
        leftFrontLeg = root.getChild("left_front_leg");
        rightHindLeg = root.getChild("right_hind_leg");
        leftHindLeg = root.getChild("left_hind_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // In the standard box UV layout this 10 by 10 by 20 box takes 2*(20+10)=60 by 20+10=30
        // texels, which is why the head texture starts at u 60 and the tail and legs at v 30.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-5.0F, -5.0F, -10.0F, 10.0F, 10.0F, 20.0F),
                PartPose.offset(0.0F, 11.0F, 1.0F));
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(60, 0).addBox(-4.0F, -4.0F, -7.0F, 8.0F, 7.0F, 7.0F)
                .texOffs(60, 14).addBox(-2.5F, -1.0F, -10.0F, 5.0F, 3.0F, 3.0F)   // muzzle
                .texOffs(76, 14).addBox(-2.5F, 2.0F, -9.5F, 1.0F, 5.0F, 1.0F)     // sabre fangs
                .texOffs(76, 14).mirror().addBox(1.5F, 2.0F, -9.5F, 1.0F, 5.0F, 1.0F).mirror(false)
                .texOffs(80, 14).addBox(-4.0F, -6.0F, -3.0F, 2.0F, 2.0F, 1.0F)    // ears
                .texOffs(80, 14).mirror().addBox(2.0F, -6.0F, -3.0F, 2.0F, 2.0F, 1.0F).mirror(false),
                PartPose.offset(0.0F, 9.0F, -9.0F));
        head.addOrReplaceChild("jaw", CubeListBuilder.create()
                .texOffs(60, 22).addBox(-2.0F, 0.0F, -7.0F, 4.0F, 2.0F, 7.0F),
                PartPose.offset(0.0F, 2.0F, -1.0F));
        root.addOrReplaceChild("tail", CubeListBuilder.create()
                .texOffs(0, 30).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 5.0F, 2.0F),
                PartPose.offsetAndRotation(0.0F, 8.0F, 11.0F, 0.8F, 0.0F, 0.0F));
        root.addOrReplaceChild("right_front_leg", CubeListBuilder.create()
                .texOffs(8, 30).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 9.0F, 4.0F),
                PartPose.offset(-3.0F, 15.0F, -6.0F));
        root.addOrReplaceChild("left_front_leg", CubeListBuilder.create()
                .texOffs(8, 30).mirror().addBox(-2.0F, 0.0F, -2.0F, 4.0F, 9.0F, 4.0F).mirror(false),
                PartPose.offset(3.0F, 15.0F, -6.0F));
        root.addOrReplaceChild("right_hind_leg", CubeListBuilder.create()
                .texOffs(24, 30).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 9.0F, 4.0F),
                PartPose.offset(-3.0F, 15.0F, 8.0F));
        root.addOrReplaceChild("left_hind_leg", CubeListBuilder.create()
                .texOffs(24, 30).mirror().addBox(-2.0F, 0.0F, -2.0F, 4.0F, 9.0F, 4.0F).mirror(false),
                PartPose.offset(3.0F, 15.0F, 8.0F));
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        // This uses plain assignment rather than += and takes 60 percent of the look angle: a head
        // yaw of 50 degrees gives 50*0.6=30 degrees, about 0.52 radians.
        head.yRot = state.yRot * Mth.DEG_TO_RAD * 0.6F;
        head.xRot = state.xRot * Mth.DEG_TO_RAD * 0.6F;
        VersusAnimations.walkQuadruped(rightFrontLeg, leftFrontLeg, rightHindLeg, leftHindLeg, state, 1.0F);
        tail.zRot += VersusAnimations.idleSway(state, 0.15F, 0.2F);
        // Jaw gapes wide to drive the fangs in.
        VersusAnimations.bite(jaw, state, 0.9F);
        // The nod peaks mid-swing: attackTime 0.5 gives sin(0.5π)=1, so 0.3 radians of extra
        // pitch, while attackTime 0 or 1 adds nothing.
        head.xRot += Mth.sin(state.attackTime * Mth.PI) * 0.3F;

        // Pounce: forelegs flung forward, hind legs stretched back, jaw open for the strike.
        float pounce = VersusAnimations.abilityCurve(state, POUNCE, 0.4F, 0.6F);
        // Negative xRot swings the forelegs forward and positive xRot swings the hind legs back.
        // At full weight the forelegs move 1.3 and the hind legs 1.0 radians, and a weight of 0
        // leaves the walk pose as it was.
        rightFrontLeg.xRot -= pounce * 1.3F;
        leftFrontLeg.xRot -= pounce * 1.3F;
        rightHindLeg.xRot += pounce * 1.0F;
        leftHindLeg.xRot += pounce * 1.0F;
        body.xRot -= pounce * 0.2F;
        head.xRot -= pounce * 0.3F;
        // This adds to whatever bite already set on the jaw, so during an attack the opening can
        // exceed 0.6 radians.
        jaw.xRot += pounce * 0.6F;
    }
}
