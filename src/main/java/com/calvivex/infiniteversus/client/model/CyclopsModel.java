/*
 * Builds and animates a one-eyed giant. The club is a child of the right arm, so it follows every
 * rotation of that arm. createBodyLayer lays out the parts on a 128×128 texture, and the
 * constructor fetches them back by the same names. Each frame, setupAnim resets through the base
 * class and aims the head at 0.6 of the look angles. It then applies the shared walk and attack
 * motion and adds the club and boulder poses, which both write to the arms' xRot and stack if both
 * are nonzero.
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

/** Cyclops: a one-eyed giant in a loincloth, a spiked club parented to the right arm. */
public class CyclopsModel extends EntityModel<VersusMobRenderState> {
    /**
     * Ability indices: CLUB is compared with state.abilityId, and BOULDER is passed to
     * abilityCurve.
     */
    private static final int BOULDER = 0;
    private static final int CLUB = 1;

    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public CyclopsModel(ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        this.head = root.getChild("head");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The 10×10×10 head takes 40×20 texels of UV, so the brow begins at u 40 and the body at v
        // 20.
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-5.0F, -10.0F, -5.0F, 10.0F, 10.0F, 10.0F)
                .texOffs(40, 0).addBox(-4.0F, -8.0F, -5.5F, 8.0F, 1.5F, 1.0F)   // heavy brow over the eye
                .texOffs(58, 0).addBox(-1.0F, -13.0F, -1.0F, 2.0F, 3.0F, 2.0F), // horn
                PartPose.offset(0.0F, -8.0F, 0.0F));
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 20).addBox(-8.0F, 0.0F, -4.0F, 16.0F, 18.0F, 8.0F)
                .texOffs(48, 20).addBox(-7.5F, 14.0F, -4.5F, 15.0F, 6.0F, 9.0F),   // loincloth
                PartPose.offset(0.0F, -8.0F, 0.0F));
        // Kept as a PartDefinition so the club can be parented to it. The club is offset 15 units
        // down the arm and pitched 1.0 rad.
        PartDefinition rightArm = root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(96, 0).addBox(-4.0F, -2.0F, -2.5F, 5.0F, 18.0F, 5.0F),
                PartPose.offset(-9.0F, -6.0F, 0.0F));
        // Held forward and up from the fist.
        rightArm.addOrReplaceChild("club", CubeListBuilder.create()
                .texOffs(80, 30).addBox(-1.0F, -5.0F, -1.0F, 2.0F, 7.0F, 2.0F)
                .texOffs(96, 30).addBox(-2.5F, -15.0F, -2.5F, 5.0F, 10.0F, 5.0F),
                PartPose.offsetAndRotation(-1.5F, 15.0F, 0.0F, 1.0F, 0.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(96, 0).mirror().addBox(-1.0F, -2.0F, -2.5F, 5.0F, 18.0F, 5.0F).mirror(false),
                PartPose.offset(9.0F, -6.0F, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(0, 46).addBox(-3.0F, 0.0F, -3.0F, 6.0F, 14.0F, 6.0F),
                PartPose.offset(-4.0F, 10.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(0, 46).mirror().addBox(-3.0F, 0.0F, -3.0F, 6.0F, 14.0F, 6.0F).mirror(false),
                PartPose.offset(4.0F, 10.0F, 0.0F));
        return LayerDefinition.create(mesh, 128, 128);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        // The base call resets every part to its built pose before the relative offsets below are
        // applied.
        super.setupAnim(state);
        this.head.yRot = state.yRot * Mth.DEG_TO_RAD * 0.6F;
        this.head.xRot = state.xRot * Mth.DEG_TO_RAD * 0.6F;
        VersusAnimations.walkLegs(this.rightLeg, this.leftLeg, state, 0.6F);
        VersusAnimations.walkArms(this.rightArm, this.leftArm, state, 0.5F);
        VersusAnimations.attackSwing(this.rightArm, this.body, state, 1.2F);

        // Club: raised overhead, then brought down at the impact.
        float club = state.abilityId == CLUB ? VersusAnimations.slamRaise(state, 0.5F, 0.7F) : 0.0F;
        // slamRaise takes no ability index, so the abilityId check above is what confines the
        // raise to the club. At a club value of 1, the right arm swings back 2.8 rad and the left
        // arm 0.6 rad.
        this.rightArm.xRot -= club * 2.8F;
        this.leftArm.xRot -= club * 0.6F;
        // Boulder: the free left hand heaves it overhead and throws, leaning back first.
        float heave = VersusAnimations.abilityCurve(state, BOULDER, 0.6F, 0.3F);
        // At a curve value of 1, the left arm goes 2.8 rad overhead while the body and head tip
        // back 0.2 and 0.3 rad.
        this.leftArm.xRot -= heave * 2.8F;
        this.body.xRot -= heave * 0.2F;
        this.head.xRot -= heave * 0.3F;
    }
}
