/*
 * Builds the obsidian golem's mesh and poses it each frame from a VersusMobRenderState.
 * createBodyLayer defines a wide trunk, a head with a brow, very long arms and legs, all on the
 * root of a 128x64 texture. setupAnim adds head tracking, the walk cycles and a two-armed lift on
 * the attack. It then plays the pulse from ability slot 0 and the two-phase hurl from slot 1, both
 * summed onto the same arm angles.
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

/** Obsidian Golem: a broad-shouldered block construct with long slab arms and a small sunken head. */
public class ObsidianGolemModel extends EntityModel<VersusMobRenderState> {
    /**
     * Ability slot indices: the pulse is 0 and the hurl 1.
     */
    private static final int PULSE = 0, HURL = 1;

    private final ModelPart body, head, rightArm, leftArm, rightLeg, leftLeg;

    public ObsidianGolemModel(ModelPart root) {
        super(root);
        body = root.getChild("body");
        head = root.getChild("head");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-9.0F, -12.0F, -6.0F, 18.0F, 12.0F, 11.0F)
                .texOffs(0, 23).addBox(-5.0F, 0.0F, -4.0F, 10.0F, 5.0F, 7.0F),
                PartPose.offset(0.0F, 4.0F, 0.0F));
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(58, 0).addBox(-4.0F, -9.0F, -5.5F, 8.0F, 10.0F, 8.0F)
                .texOffs(90, 0).addBox(-1.0F, -2.0F, -7.5F, 2.0F, 4.0F, 2.0F),    // jutting brow
                PartPose.offset(0.0F, -8.0F, -2.0F));
        // Each arm box runs y -3 to 27 from a pivot at y -6, so the hands reach y 21, three units
        // above the feet at y 24.
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(60, 21).addBox(-4.0F, -3.0F, -3.0F, 4.0F, 30.0F, 6.0F),
                PartPose.offset(-9.0F, -6.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(60, 21).mirror().addBox(0.0F, -3.0F, -3.0F, 4.0F, 30.0F, 6.0F).mirror(false),
                PartPose.offset(9.0F, -6.0F, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(34, 23).addBox(-3.0F, 0.0F, -3.0F, 6.0F, 15.0F, 5.0F),
                PartPose.offset(-4.0F, 9.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(34, 23).mirror().addBox(-3.0F, 0.0F, -3.0F, 6.0F, 15.0F, 5.0F).mirror(false),
                PartPose.offset(4.0F, 9.0F, 0.0F));
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.lookAt(head, state);
        VersusAnimations.walkLegs(rightLeg, leftLeg, state, 0.5F);
        VersusAnimations.walkArms(rightArm, leftArm, state, 0.5F);
        // Both slabs lift together on the hit, like an iron golem's toss.
        float toss = Mth.sin(state.attackTime * Mth.PI) * 1.6F;
        rightArm.xRot -= toss;
        leftArm.xRot -= toss;

        // Pulse: arms flung out to the sides, the chest swelling with the shockwave.
        float pulse = VersusAnimations.abilityPulse(state, PULSE);
        rightArm.zRot += pulse * 1.2F;
        leftArm.zRot -= pulse * 1.2F;
        head.xRot -= pulse * 0.4F;
        // Only x and z scale change and yScale is not touched, so the trunk widens and deepens
        // without growing taller; pulse 1 gives 1.08.
        body.xScale = 1.0F + pulse * 0.08F;
        // zScale copies xScale after it is set, keeping the swell equal on both axes.
        body.zScale = body.xScale;

        // Hurl: both arms heave a block overhead, then pitch it forward.
        float p = state.abilityProgress(HURL);
        float raise = VersusAnimations.abilityCurve(state, HURL, 0.5F, 0.3F);
        // pitch is 0 before p = 0.5, then a half sine over the last half: p = 0.75 gives the peak
        // of 1 and p = 1 returns to 0.
        float pitch = p < 0.5F ? 0.0F : Mth.sin((p - 0.5F) / 0.5F * Mth.PI);
        // Both terms subtract from xRot, so at raise 1 the arms sit 2.8 rad up, overhead, and
        // pitch adds up to 1.4 rad more; both arms get identical values.
        rightArm.xRot -= raise * 2.8F + pitch * 1.4F;
        leftArm.xRot -= raise * 2.8F + pitch * 1.4F;
        // The body leans back 0.15 rad per unit of raise and forward 0.3 rad per unit of pitch.
        body.xRot += pitch * 0.3F - raise * 0.15F;
    }
}
