/*
 * Builds and animates a four-legged brute model whose chained collar disappears once it is
 * empowered. createBodyLayer builds the part tree once: a body with a chains child, a head with a
 * jaw child, four legs and a tail. The constructor looks those parts up by the same names, so a
 * renamed part breaks it. Each frame, setupAnim first sets the head's pitch and yaw, then adds
 * walk, tail sway, bite, a roar for ability 0 and the empowered snarl on top.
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

/** The brute — barrel body, broad head, thick legs; chained collar shown until empowered. */
public class FenrirModel extends EntityModel<VersusMobRenderState> {

    private final ModelPart chains;
    private final ModelPart head;
    private final ModelPart jaw;
    private final ModelPart rightFrontLeg;
    private final ModelPart leftFrontLeg;
    private final ModelPart rightHindLeg;
    private final ModelPart leftHindLeg;
    private final ModelPart tail;

    public FenrirModel(ModelPart root) {
        super(root);
        // The chains hang off the body rather than the root, so they follow the body's pose and
        // are reached through it.
        this.chains = root.getChild("body").getChild("chains");
        this.head = root.getChild("head");
        // The jaw is a child of the head, so head rotations carry it and its own xRot only opens
        // it about the chin hinge.
        this.jaw = head.getChild("jaw");
        this.rightFrontLeg = root.getChild("right_front_leg");
        this.leftFrontLeg = root.getChild("left_front_leg");
        this.rightHindLeg = root.getChild("right_hind_leg");
        this.leftHindLeg = root.getChild("left_hind_leg");
        this.tail = root.getChild("tail");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-7.0F, -7.0F, -11.0F, 14.0F, 13.0F, 23.0F)
                // shoulder mass at the front
                .texOffs(74, 0).addBox(-8.0F, -10.0F, -14.0F, 16.0F, 15.0F, 7.0F),
                PartPose.offset(0.0F, 4.0F, 2.0F));
        // Offset z -10 inside the body places the collar near the front, around the shoulder
        // block.
        body.addOrReplaceChild("chains", CubeListBuilder.create()
                .texOffs(0, 55).addBox(-8.5F, -1.0F, -4.5F, 17.0F, 2.0F, 8.0F)   // collar band
                .texOffs(74, 55).addBox(-1.0F, 1.0F, -4.5F, 2.0F, 8.0F, 1.0F),   // chain hanging at the throat
                PartPose.offset(0.0F, -2.0F, -10.0F));
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(16, 36).addBox(-5.0F, -5.0F, -8.0F, 10.0F, 9.0F, 9.0F)
                // snout
                .texOffs(90, 36).addBox(-3.0F, -2.0F, -14.0F, 6.0F, 5.0F, 6.0F)
                .texOffs(100, 55).addBox(-4.5F, -9.0F, -3.0F, 3.0F, 4.0F, 2.0F)
                .texOffs(100, 55).mirror().addBox(1.5F, -9.0F, -3.0F, 3.0F, 4.0F, 2.0F).mirror(false),
                PartPose.offset(0.0F, -1.0F, -12.0F));
        // hinge at the chin
        head.addOrReplaceChild("jaw", CubeListBuilder.create()
                        .texOffs(50, 55).addBox(-2.5F, 0.0F, -7.0F, 5.0F, 2.5F, 7.0F),
                PartPose.offset(0.0F, 3.0F, -7.0F));

        root.addOrReplaceChild("right_front_leg", CubeListBuilder.create()
                        .texOffs(0, 36).addBox(-2.0F, 0.0F, -2.5F, 4.0F, 15.0F, 4.0F)
                        .texOffs(80, 55).addBox(-2.5F, 10.0F, -3.0F, 5.0F, 2.0F, 5.0F), // paw
                PartPose.offset(-5.0F, 9.0F, -6.0F));
        root.addOrReplaceChild("left_front_leg", CubeListBuilder.create()
                        .texOffs(0, 36).mirror().addBox(-2.0F, 0.0F, -2.5F, 4.0F, 15.0F, 4.0F).mirror(false)
                        .texOffs(80, 55).mirror().addBox(-2.5F, 10.0F, -3.0F, 5.0F, 2.0F, 5.0F).mirror(false),
                PartPose.offset(5.0F, 9.0F, -6.0F));
        root.addOrReplaceChild("right_hind_leg", CubeListBuilder.create()
                        .texOffs(0, 36).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 15.0F, 4.0F),
                PartPose.offset(-5.0F, 9.0F, 11.0F));
        root.addOrReplaceChild("left_hind_leg", CubeListBuilder.create()
                        .texOffs(0, 36).mirror().addBox(-2.0F, 0.0F, -2.0F, 4.0F, 15.0F, 4.0F).mirror(false),
                PartPose.offset(5.0F, 9.0F, 11.0F));
        root.addOrReplaceChild("tail", CubeListBuilder.create()
                        .texOffs(54, 36).addBox(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 13.0F),
                PartPose.offsetAndRotation(0.0F, 0.0F, 14.0F, 0.6109F, 0.0F, 0.0F));
        // A 128 by 128 texture; the offsets above reach v = 55, past a 64-high sheet.
        return LayerDefinition.create(mesh, 128, 128);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        // The base call must come first; the head angles below are plain assignments, and the
        // later lines add onto them.
        super.setupAnim(state);
        // head follows the look direction at reduced strength
        head.yRot = state.yRot * ((float) Math.PI / 180F) * 0.6F;
        // Degrees become radians, then 60% is kept; a 50° look gives 50 × 0.01745 × 0.6 ≈ 0.52
        // rad. This must stay before the lines that add to head.xRot, or their additions are
        // overwritten.
        head.xRot = state.xRot * ((float) Math.PI / 180F) * 0.6F;
        VersusAnimations.walkQuadruped(rightFrontLeg, leftFrontLeg, rightHindLeg, leftHindLeg, state, 0.9F);
        tail.xRot += VersusAnimations.idleSway(state, 0.1F, 0.06F);
        tail.yRot += VersusAnimations.idleSway(state, 0.07F, 0.15F);

        VersusAnimations.bite(jaw, state, 0.6F);  // bite on attack
        // attackTime from 0 to 1 traces half a sine wave, dipping the head up to 0.2 rad at 0.5
        // and back to zero at both ends.
        head.xRot += Mth.sin(state.attackTime * (float) Math.PI) * 0.2F;
        // ROAR: jaw hauled open, head thrown back
        float roar = VersusAnimations.abilityCurve(state, 0, 0.3F, 0.05F);
        // Each unit of the roar curve opens the jaw 0.9 rad while tipping the head back 0.3 rad.
        jaw.xRot += roar * 0.9F;
        head.xRot -= roar * 0.3F;

        // chains shown until empowered
        chains.visible = !state.empowered;
        if (state.empowered) {
            // |sin| stays between 0 and 1, so the jaw gets 0.15 to 0.25 rad extra, pulsing about
            // every 10.5 ticks (π / 0.3).
            jaw.xRot += 0.15F + Math.abs(Mth.sin(state.ageInTicks * 0.3F)) * 0.1F;  // open snarl
            tail.xRot += 0.4F;
        }
    }
}
