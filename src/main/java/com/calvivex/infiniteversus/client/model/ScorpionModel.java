/*
 * Builds and poses the scorpion. createBodyLayer defines a body, two angled claws, a three-part
 * tail in which each segment is the child of the one before, and four legs on each side on a 64 by
 * 64 texture. The constructor fetches the posed parts by name, walking the tail chain child by
 * child and the legs by index. Each frame, setupAnim starts from the reset pose and hands the legs
 * and tail to the shared helpers. It then snaps the claws on attacks and curls every tail segment
 * further for the sting.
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
 * Scorpion: a flat armoured body on eight legs, two pincers held forward, and a three-segment tail
 * arched over the back to a stinger. Each tail segment is the child of the one before.
 */
public class ScorpionModel extends EntityModel<VersusMobRenderState> {
    /** The tail sting plays ability 0. */
    private static final int STING = 0;

    /**
     * Only the claws, tail segments and legs are kept; the body part is built but never looked up,
     * since nothing here moves it.
     */
    private final ModelPart rightClaw, leftClaw;
    /**
     * tail[0] to tail[2] run from base to stinger, and each is fetched from the one before, so the
     * array order is the parent chain.
     */
    private final ModelPart[] tail = new ModelPart[3];
    private final ModelPart[] rightLegs = new ModelPart[4], leftLegs = new ModelPart[4];

    public ScorpionModel(ModelPart root) {
        super(root);
        rightClaw = root.getChild("right_claw");
        leftClaw = root.getChild("left_claw");
        tail[0] = root.getChild("tail0");
        tail[1] = tail[0].getChild("tail1");
        tail[2] = tail[1].getChild("tail2");
        // The names right_leg0 to right_leg3 and left_leg0 to left_leg3 must match those created
        // in createBodyLayer, or the lookup fails.
        for (int i = 0; i < 4; i++) {
            rightLegs[i] = root.getChild("right_leg" + i);
            leftLegs[i] = root.getChild("left_leg" + i);
        }
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The 10 by 5 by 16 body takes 2*(16+10)=52 by 16+5=21 texels, so the claws start at v 21.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-5.0F, -3.0F, -8.0F, 10.0F, 5.0F, 16.0F),
                PartPose.offset(0.0F, 18.0F, 0.0F));
        root.addOrReplaceChild("right_claw", CubeListBuilder.create()
                .texOffs(0, 21).addBox(-2.0F, -1.0F, -8.0F, 3.0F, 2.0F, 8.0F)
                .texOffs(22, 21).addBox(-3.0F, -1.5F, -12.0F, 4.0F, 3.0F, 4.0F),  // pincer
                PartPose.offsetAndRotation(-4.0F, 18.0F, -7.0F, 0.0F, 0.3F, 0.0F));
        root.addOrReplaceChild("left_claw", CubeListBuilder.create()
                .texOffs(0, 21).mirror().addBox(-1.0F, -1.0F, -8.0F, 3.0F, 2.0F, 8.0F).mirror(false)
                .texOffs(22, 21).mirror().addBox(-1.0F, -1.5F, -12.0F, 4.0F, 3.0F, 4.0F).mirror(false),
                PartPose.offsetAndRotation(4.0F, 18.0F, -7.0F, 0.0F, -0.3F, 0.0F));
        // Each segment tilts further up, so the tail curls over the back.
        PartDefinition tail0 = root.addOrReplaceChild("tail0", CubeListBuilder.create()
                .texOffs(0, 31).addBox(-1.5F, -1.5F, 0.0F, 3.0F, 3.0F, 7.0F),
                PartPose.offsetAndRotation(0.0F, 17.0F, 7.0F, 0.7F, 0.0F, 0.0F));
        // Each child offset roughly equals its parent's length (6.5 after a 7-long segment, 5.5
        // after a 6-long one), so the segments join end to end. Their pitches add up: 0.7, then
        // 0.7+0.8=1.5, then 2.4 radians at the stinger segment.
        PartDefinition tail1 = tail0.addOrReplaceChild("tail1", CubeListBuilder.create()
                .texOffs(20, 31).addBox(-1.5F, -1.5F, 0.0F, 3.0F, 3.0F, 6.0F),
                PartPose.offsetAndRotation(0.0F, 0.0F, 6.5F, 0.8F, 0.0F, 0.0F));
        tail1.addOrReplaceChild("tail2", CubeListBuilder.create()
                .texOffs(38, 31).addBox(-1.0F, -1.0F, 0.0F, 2.0F, 2.0F, 5.0F)
                .texOffs(52, 31).addBox(-0.5F, -0.5F, 5.0F, 1.0F, 3.0F, 1.0F),    // stinger
                PartPose.offsetAndRotation(0.0F, 0.0F, 5.5F, 0.9F, 0.0F, 0.0F));
        // The yaws fan the four legs from front to back, and each pair sits at z -4+3i, that is
        // -4, -1, 2 and 5. The left side negates both the yaw and the roll, so it mirrors the
        // right.
        float[] yaw = {-0.5F, -0.17F, 0.17F, 0.5F};
        for (int i = 0; i < 4; i++) {
            root.addOrReplaceChild("right_leg" + i, CubeListBuilder.create()
                    .texOffs(36, 0).addBox(-9.0F, -0.5F, -0.5F, 9.0F, 1.0F, 1.0F),
                    PartPose.offsetAndRotation(-5.0F, 18.0F, -4.0F + i * 3.0F, 0.0F, yaw[i], -0.5F));
            root.addOrReplaceChild("left_leg" + i, CubeListBuilder.create()
                    .texOffs(36, 0).mirror().addBox(0.0F, -0.5F, -0.5F, 9.0F, 1.0F, 1.0F).mirror(false),
                    PartPose.offsetAndRotation(5.0F, 18.0F, -4.0F + i * 3.0F, 0.0F, -yaw[i], 0.5F));
        }
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.walkArachnid(rightLegs, leftLegs, state);
        VersusAnimations.swayChain(tail, state, 0.1F, 0.05F, 0.6F, true);
        // Pincers snap inward on the hit.
        float pinch = Mth.sin(state.attackTime * Mth.PI) * 0.5F;
        rightClaw.yRot -= pinch;
        leftClaw.yRot += pinch;

        // Sting: the tail curls tighter, whipping the stinger over the body at the target.
        float sting = VersusAnimations.abilityCurve(state, STING, 0.6F, 0.4F);
        // Each segment is the child of the one before, so adding 0.5 to all three compounds. At
        // full sting the stinger segment ends 1.5 radians further round than at rest.
        for (ModelPart segment : tail) {
            segment.xRot += sting * 0.5F;
        }
    }
}
