/*
 * Defines and animates a gorilla that walks on its knuckles, using a VersusMobRenderState.
 * createBodyLayer pitches the chest forward and hangs the long arms ahead of the legs so that all
 * four limbs reach the ground. The constructor fetches the parts by name. setupAnim resets the
 * pose, aims the head at a reduced rate, and moves all four limbs with walkQuadruped. It then
 * applies the melee swing and adds two ability poses to the arms. The pound only runs when
 * abilityId equals POUND, and the rock throw is gated through abilityCurve with THROW.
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

/** Gorilla: a knuckle-walker whose long arms reach the ground and step as forelegs. */
public class GorillaModel extends EntityModel<VersusMobRenderState> {
    /**
     * This index is compared directly with state.abilityId before slamRaise is used.
     */
    private static final int POUND = 0;
    /**
     * Ability index passed to abilityCurve for the rock throw.
     */
    private static final int THROW = 1;

    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public GorillaModel(ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        this.head = root.getChild("head");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    /**
     * Each arm pivots at y 2, and its knuckle box ends 18 + 4 = 22 below that, at the ground line
     * of 24. The legs pivot at 13 and are 11 tall, which also gives 24, so all four limbs stand
     * level.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The chest rises from the hips pitched 0.8 rad forward, putting the shoulders near y 0,
        // z -7.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-7.0F, -14.0F, -4.5F, 14.0F, 16.0F, 9.0F),
                PartPose.offsetAndRotation(0.0F, 10.0F, 3.0F, 0.8F, 0.0F, 0.0F));
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(46, 0).addBox(-4.5F, -6.0F, -6.0F, 9.0F, 9.0F, 8.0F)
                .texOffs(46, 17).addBox(-4.5F, -5.0F, -6.5F, 9.0F, 2.0F, 1.0F),   // brow
                PartPose.offset(0.0F, 1.0F, -8.0F));
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(80, 0).addBox(-2.5F, -1.0F, -2.5F, 5.0F, 19.0F, 5.0F)
                .texOffs(100, 0).addBox(-3.0F, 18.0F, -3.0F, 6.0F, 4.0F, 6.0F),  // knuckles
                PartPose.offset(-9.0F, 2.0F, -6.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(80, 0).mirror().addBox(-2.5F, -1.0F, -2.5F, 5.0F, 19.0F, 5.0F).mirror(false)
                .texOffs(100, 0).mirror().addBox(-3.0F, 18.0F, -3.0F, 6.0F, 4.0F, 6.0F).mirror(false),
                PartPose.offset(9.0F, 2.0F, -6.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(0, 25).addBox(-2.5F, 0.0F, -2.5F, 5.0F, 11.0F, 5.0F),
                PartPose.offset(-4.0F, 13.0F, 5.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(0, 25).mirror().addBox(-2.5F, 0.0F, -2.5F, 5.0F, 11.0F, 5.0F).mirror(false),
                PartPose.offset(4.0F, 13.0F, 5.0F));
        // The sheet is 128 wide because the arm and knuckle boxes start at u 80 and 100.
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        // The head is assigned here rather than passed to lookAt, and it follows only 70% of the
        // look angles. For example, a yRot of 40° becomes 40 × 0.01745 × 0.7 ≈ 0.49 rad.
        this.head.yRot = state.yRot * Mth.DEG_TO_RAD * 0.7F;
        this.head.xRot = state.xRot * Mth.DEG_TO_RAD * 0.7F;
        VersusAnimations.walkQuadruped(this.rightArm, this.leftArm, this.rightLeg, this.leftLeg, state, 0.6F);
        VersusAnimations.attackSwing(this.rightArm, this.body, state, 1.0F);

        // Pound: both fists raised high and hammered down together.
        float pound = state.abilityId == POUND ? VersusAnimations.slamRaise(state, 0.5F, 0.7F) : 0.0F;
        // Both arms rise together, up to 2.8 rad at full strength, so the fists come up over the
        // head before coming down.
        this.rightArm.xRot -= pound * 2.8F;
        this.leftArm.xRot -= pound * 2.8F;
        this.head.xRot -= pound * 0.3F;
        // Rock throw: the right arm swings back over the shoulder and hurls.
        float toss = VersusAnimations.abilityCurve(state, THROW, 0.6F, 0.4F);
        // This is added on top of the pound and the attack swing on the same arm. At full toss it
        // swings the arm 3.0 rad, about 172°.
        this.rightArm.xRot -= toss * 3.0F;
        this.body.yRot += toss * 0.2F;
    }
}
