/*
 * Builds and poses a water elemental: a head, torso and two arms above a spinning two-tier column,
 * on a 128×64 texture. All five parts are siblings under the root, so motion on one does not carry
 * the others. setupAnim adds look, arm walk and attack swing from VersusAnimations, spins and bobs
 * the column and torso, then layers a two-phase wave and a bubble pulse, both read by ability
 * index.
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

/** Water Elemental: a watery torso with a head and long arms, rising from a churning column of water. */
public class WaterElementalModel extends EntityModel<VersusMobRenderState> {
    /**
     * Ability slot indices: slot 0 drives the wave, slot 1 the bubble.
     */
    private static final int WAVE = 0, BUBBLE = 1;

    private final ModelPart head, body, column, rightArm, leftArm;

    public WaterElementalModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        body = root.getChild("body");
        column = root.getChild("column");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F),
                PartPose.offset(0.0F, 2.0F, 0.0F));
        // The body box spans y 2 to 12, so the column's pivot at y 12 sits directly below it.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 16).addBox(-5.0F, 0.0F, -3.0F, 10.0F, 10.0F, 6.0F),
                PartPose.offset(0.0F, 2.0F, 0.0F));
        // The column tapers to the ground in two stacked swirls.
        root.addOrReplaceChild("column", CubeListBuilder.create()
                .texOffs(32, 0).addBox(-4.0F, 0.0F, -4.0F, 8.0F, 6.0F, 8.0F)
                .texOffs(32, 14).addBox(-5.5F, 6.0F, -5.5F, 11.0F, 6.0F, 11.0F),
                PartPose.offset(0.0F, 12.0F, 0.0F));
        // The arm box reaches from x -3 to 0, so it hangs outside the pivot at x -5 and clear of
        // the 10-wide torso.
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(0, 32).addBox(-3.0F, -2.0F, -2.0F, 3.0F, 14.0F, 4.0F),
                PartPose.offset(-5.0F, 4.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(0, 32).mirror().addBox(0.0F, -2.0F, -2.0F, 3.0F, 14.0F, 4.0F).mirror(false),
                PartPose.offset(5.0F, 4.0F, 0.0F));
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.lookAt(head, state);
        VersusAnimations.walkArms(rightArm, leftArm, state, 0.5F);
        VersusAnimations.attackSwing(rightArm, body, state, 1.0F);
        // The column churns constantly and leans into its glide.
        column.yRot = state.ageInTicks * 0.2F;
        // The yaw above is assigned from age, a full turn about every 31 ticks at 0.2 rad per
        // tick. This pitch adds walking lean on top.
        column.xRot += state.walkAnimationSpeed * 0.3F;
        // Only the body bobs; the head and arms are siblings rather than children, so they stay
        // put.
        body.y += VersusAnimations.idleSway(state, 0.1F, 0.5F);

        // Wave: both arms rise high, then crash down together as the wave breaks.
        float p = state.abilityProgress(WAVE);
        float rise = VersusAnimations.abilityCurve(state, WAVE, 0.5F, 0.2F);
        // Crash is 0 before progress 0.5, then a half sine: at p 0.75, (0.25/0.5)·π = π/2 gives 1.
        float crash = p < 0.5F ? 0.0F : Mth.sin((p - 0.5F) / 0.5F * Mth.PI);
        // Both terms lower the pitch, so at full rise an arm is pitched -2.8 rad, and the crash
        // pushes it a further 0.8.
        rightArm.xRot -= rise * 2.8F + crash * 0.8F;
        leftArm.xRot -= rise * 2.8F + crash * 0.8F;
        body.xRot += crash * 0.3F;

        // Bubble: cupped hands pushed out in front, the body swelling as it forms.
        float bubble = VersusAnimations.abilityPulse(state, BUBBLE);
        rightArm.xRot -= bubble * 1.4F;
        leftArm.xRot -= bubble * 1.4F;
        rightArm.yRot -= bubble * 0.4F;
        leftArm.yRot += bubble * 0.4F;
        // xScale is assigned, and zScale copies it while yScale is left alone, so the torso widens
        // without stretching taller; at full bubble both reach 1.1.
        body.xScale = 1.0F + bubble * 0.1F;
        body.zScale = body.xScale;
    }
}
