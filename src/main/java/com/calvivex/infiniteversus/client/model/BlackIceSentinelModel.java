/*
 * Builds the mesh for a large armoured mob holding a lance in its right hand and a short chain
 * below its left, then poses it each frame from the render state. The constructor looks up the
 * parts by the names createBodyLayer gives them, so renaming one means changing both. setupAnim
 * first applies the shared helpers for head, legs, arms and attack swing, then adds ability
 * offsets on top with += and -=, so the order of its steps decides the final rotation.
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

public class BlackIceSentinelModel extends EntityModel<VersusMobRenderState> {
    /**
     * Ability ids, compared with state.abilityId and passed to VersusAnimations.abilityCurve.
     */
    private static final int GLACIAL_SLAM = 0;
    private static final int FROST_CHAIN = 1;
    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart lance;
    private final ModelPart leftArm;
    private final ModelPart chain;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    /**
     * The root must be baked from createBodyLayer's layer. Lance and chain are fetched from their
     * arms because they were added as arm children, so they follow each arm's rotation.
     */
    public BlackIceSentinelModel(ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        this.head = root.getChild("head");
        this.rightArm = root.getChild("right_arm");
        this.lance = this.rightArm.getChild("lance");
        this.leftArm = root.getChild("left_arm");
        this.chain = this.leftArm.getChild("chain");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    /**
     * Units are model pixels and offsets are relative to the parent part. The _r1 children are
     * fixed, pre-rotated spikes and shards that setupAnim never references.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(28, 0).addBox(-6.5F, -15.0F, -3.5F, 13.0F, 13.0F, 7.0F)
                .texOffs(0, 49).addBox(-6.0F, -2.5F, -3.25F, 12.0F, 3.0F, 6.5F)
                .texOffs(0, 35).addBox(-6.5F, 0.5F, -3.75F, 13.0F, 5.5F, 7.5F),
                PartPose.offset(0.0F, 4.0F, 0.0F));
        body.addOrReplaceChild("spike_m_r1",
                CubeListBuilder.create().texOffs(58, 49).addBox(-1.0F, -6.0F, -1.0F, 2.0F, 6.0F, 2.0F),
                PartPose.offsetAndRotation(0.0F, -10.0F, 4.5F, 0.6109F, 0.0F, 0.0F));
        body.addOrReplaceChild("spike_r_r1",
                CubeListBuilder.create().texOffs(50, 49).addBox(-1.0F, -7.0F, -1.0F, 2.0F, 7.0F, 2.0F),
                PartPose.offsetAndRotation(-3.0F, -12.0F, 4.5F, 0.4363F, 0.0F, -0.1745F));
        body.addOrReplaceChild("spike_l_r1",
                CubeListBuilder.create().texOffs(50, 49).addBox(-1.0F, -7.0F, -1.0F, 2.0F, 7.0F, 2.0F),
                PartPose.offsetAndRotation(3.0F, -12.0F, 4.5F, 0.4363F, 0.0F, 0.1745F));
        root.addOrReplaceChild("head",
                CubeListBuilder.create().texOffs(68, 0).addBox(-4.0F, -9.0F, -4.0F, 8.0F, 9.0F, 8.0F)
                        .texOffs(94, 35).addBox(-0.75F, -13.0F, -3.0F, 1.5F, 4.0F, 6.5F),
                PartPose.offset(0.0F, -11.0F, 0.0F));
        PartDefinition rightArm = root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(42, 35).addBox(-3.5F, -3.0F, -4.0F, 6.5F, 5.5F, 8.0F)
                .texOffs(100, 0).addBox(-2.5F, 2.0F, -2.5F, 4.0F, 11.0F, 5.0F)
                .texOffs(72, 35).addBox(-3.0F, 13.0F, -3.0F, 5.0F, 5.0F, 6.0F),
                PartPose.offsetAndRotation(-8.0F, -9.0F, 0.0F, -0.4887F, 0.0F, 0.0F));
        rightArm.addOrReplaceChild("right_shard_r1",
                CubeListBuilder.create().texOffs(88, 49).addBox(-1.0F, -5.0F, -1.0F, 2.0F, 5.0F, 2.0F),
                PartPose.offsetAndRotation(-2.0F, -2.0F, 0.0F, 0.0F, 0.0F, -0.3491F));
        // Pivots at y=16 inside the fist box, which spans y 13 to 18. Its +0.4887 pitch cancels
        // the arm's -0.4887 resting pitch, so at rest the lance stands straight in model space.
        rightArm.addOrReplaceChild("lance", CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-0.75F, -21.0F, -0.75F, 1.5F, 33.0F, 1.5F)
                        .texOffs(38, 49).addBox(-1.25F, -27.0F, -1.25F, 2.5F, 6.0F, 2.5F)
                        .texOffs(112, 49).addBox(-0.75F, -31.0F, -0.75F, 1.5F, 4.0F, 1.5F)
                        .texOffs(14, 59).addBox(-1.0F, 12.0F, -1.0F, 2.0F, 2.0F, 2.0F),
                PartPose.offsetAndRotation(-0.5F, 16.0F, 0.0F, 0.4887F, 0.0F, 0.0F));
        // Mirrors the right arm's three boxes at a mirrored x, adds two thin bands, and rests
        // rolled outward by 0.1047 rad.
        PartDefinition leftArm = root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(42, 35).mirror().addBox(-3.0F, -3.0F, -4.0F, 6.5F, 5.5F, 8.0F).mirror(false)
                .texOffs(100, 0).mirror().addBox(-1.5F, 2.0F, -2.5F, 4.0F, 11.0F, 5.0F).mirror(false)
                .texOffs(72, 35).mirror().addBox(-2.0F, 13.0F, -3.0F, 5.0F, 5.0F, 6.0F).mirror(false)
                .texOffs(66, 49).addBox(-2.0F, 10.0F, -3.0F, 5.0F, 1.0F, 6.0F)
                .texOffs(66, 49).addBox(-2.0F, 7.0F, -3.0F, 5.0F, 1.0F, 6.0F),
                PartPose.offsetAndRotation(8.0F, -9.0F, 0.0F, 0.0F, 0.0F, 0.1047F));
        leftArm.addOrReplaceChild("left_shard_r1",
                CubeListBuilder.create().texOffs(88, 49).mirror().addBox(-1.0F, -5.0F, -1.0F, 2.0F, 5.0F, 2.0F).mirror(false),
                PartPose.offsetAndRotation(2.0F, -2.0F, 0.0F, 0.0F, 0.0F, 0.3491F));
        // Hangs from y=18, the bottom of the left fist box, so swinging the chain turns it about
        // the hand.
        PartDefinition chain = leftArm.addOrReplaceChild("chain", CubeListBuilder.create()
                .texOffs(10, 59).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 4.0F, 1.0F)
                .texOffs(10, 59).addBox(-0.5F, 8.0F, -0.5F, 1.0F, 4.0F, 1.0F)
                .texOffs(0, 59).addBox(-1.5F, 12.0F, -1.0F, 3.0F, 2.5F, 2.0F),
                PartPose.offset(0.5F, 18.0F, 0.0F));
        // Yawed by -1.5708 (a quarter turn), so this middle link sits crosswise to the two links
        // above and below it.
        chain.addOrReplaceChild("link_b_r1",
                CubeListBuilder.create().texOffs(10, 59).addBox(-0.5F, -2.0F, -0.5F, 1.0F, 4.0F, 1.0F),
                PartPose.offsetAndRotation(0.0F, 6.0F, 0.0F, 0.0F, -1.5708F, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                        .texOffs(8, 0).addBox(-2.25F, 0.0F, -2.5F, 4.5F, 20.0F, 5.0F)
                        .texOffs(96, 49).addBox(-2.5F, 8.0F, -3.0F, 5.0F, 3.0F, 3.0F),
                PartPose.offset(-3.0F, 4.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                        .texOffs(8, 0).mirror().addBox(-2.25F, 0.0F, -2.5F, 4.5F, 20.0F, 5.0F).mirror(false)
                        .texOffs(96, 49).mirror().addBox(-2.5F, 8.0F, -3.0F, 5.0F, 3.0F, 3.0F).mirror(false),
                PartPose.offset(3.0F, 4.0F, 0.0F));
        // 128 by 64 must match the pixel size of the texture this model is drawn with.
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        // Resets parts to the layer's resting pose, so the += and -= adjustments below do not
        // build up across frames.
        super.setupAnim(state);
        float age = state.ageInTicks;
        VersusAnimations.lookAt(head, state);
        VersusAnimations.walkLegs(rightLeg, leftLeg, state, 0.7F);
        VersusAnimations.walkArms(rightArm, leftArm, state, 0.3F);
        VersusAnimations.attackSwing(rightArm, body, state, 0.8F);
        // Idle sway: a period of 2π/0.08, about 78.5 ticks, with a 0.08 rad amplitude.
        chain.zRot = Mth.sin(age * 0.08F) * 0.08F;
        // Scales with walk speed, so it is zero when the mob stands still.
        chain.xRot = state.walkAnimationSpeed * Mth.cos(state.walkAnimationPos * 0.6F) * 0.3F;
        // Computed outside the slam block because the lance fade at the end uses it too.
        float slam = VersusAnimations.slamRaise(state, 0.6F, 0.75F);
        // Runs only while the slam is the current ability and progress is non-negative. With slam
        // = 1, the right arm pitches back by 2.6 rad and the left arm by 2.4 rad.
        if (state.abilityId == GLACIAL_SLAM && state.abilityProgress() >= 0.0F) {
            rightArm.xRot -= slam * 2.6F;
            leftArm.xRot -= slam * 2.4F;
            leftArm.zRot += slam * 0.3F;
            body.xRot -= slam * 0.12F;
            float downswing = VersusAnimations.abilityCurve(state, GLACIAL_SLAM, 0.75F, 0.25F);
            // Adds the forward lean only from 60 % progress on, on top of the backward lean above.
            if (state.abilityProgress() >= 0.6F) body.xRot += downswing * 0.3F;
        }
        // Has no abilityId check, unlike the slam block. The FROST_CHAIN id is passed to
        // abilityCurve instead.
        float lash = VersusAnimations.abilityCurve(state, FROST_CHAIN, 0.65F, 0.35F);
        leftArm.xRot -= lash * 1.6F;
        chain.xRot -= lash * 1.2F;
        // Called after every rightArm rotation change in this method, so the lance works from the
        // arm's final pose.
        VersusAnimations.holdUpright(lance, rightArm, state);
        // Fade the lance's resting tilt out while the slam raises it
        if (slam > 0.0F) {
            // Overwrites any xRot the call above gave the lance. With resting xRot 0.4887, slam
            // 0.5 gives about 0.244, and slam 1 gives 0.
            lance.xRot = lance.getInitialPose().xRot() * (1.0F - slam);
        }
    }
}
