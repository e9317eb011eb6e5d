/*
 * Builds and poses a short humanoid carrying a staff that is a child part of the right arm.
 * setupAnim applies the look, walk and idle-sway helpers, then adds a two-phase left-arm throw for
 * ability 0 and a raised, shaking right arm for ability 1. It finishes by passing the staff and
 * its arm to keepUpright after every rotation of the arm has been set.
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

/** Spore Shaman: a small robed mushroom-folk under a drooping cap, leaning on a puffball-topped staff. */
public class SporeShamanModel extends EntityModel<VersusMobRenderState> {
    /**
     * Index 0 moves the left arm and body; index 1 moves the right arm and head.
     */
    private static final int BOMB = 0, HEAL = 1;

    private final ModelPart head, body, rightArm, staff, leftArm, rightLeg, leftLeg;

    public SporeShamanModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        body = root.getChild("body");
        rightArm = root.getChild("right_arm");
        // Taken from the right arm because the staff is built as that arm's child.
        staff = rightArm.getChild("staff");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-3.0F, -6.0F, -3.0F, 6.0F, 6.0F, 6.0F)
                .texOffs(0, 12).addBox(-6.0F, -9.0F, -6.0F, 12.0F, 4.0F, 12.0F),  // drooping cap
                PartPose.offset(0.0F, 8.0F, 0.0F));
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(24, 0).addBox(-3.0F, 0.0F, -2.0F, 6.0F, 9.0F, 4.0F)
                .texOffs(0, 28).addBox(-3.5F, 5.0F, -2.5F, 7.0F, 6.0F, 5.0F),     // robe skirt
                PartPose.offset(0.0F, 8.0F, 0.0F));
        // The arm rests tipped -0.4 radians about x and the staff adds 0.4, so at rest the two
        // cancel and the staff stands vertical in the hand.
        PartDefinition rightArm = root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(44, 0).addBox(-2.0F, -1.0F, -1.0F, 2.0F, 8.0F, 2.0F),
                PartPose.offsetAndRotation(-3.0F, 9.0F, 0.0F, -0.4F, 0.0F, 0.0F));
        rightArm.addOrReplaceChild("staff", CubeListBuilder.create()
                .texOffs(52, 0).addBox(-0.5F, -10.0F, -0.5F, 1.0F, 18.0F, 1.0F)
                .texOffs(24, 28).addBox(-2.0F, -14.0F, -2.0F, 4.0F, 4.0F, 4.0F),  // puffball
                PartPose.offsetAndRotation(-1.0F, 7.0F, 0.0F, 0.4F, 0.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(44, 0).mirror().addBox(0.0F, -1.0F, -1.0F, 2.0F, 8.0F, 2.0F).mirror(false),
                PartPose.offset(3.0F, 9.0F, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(44, 12).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 7.0F, 2.0F),
                PartPose.offset(-1.5F, 17.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(44, 12).mirror().addBox(-1.0F, 0.0F, -1.0F, 2.0F, 7.0F, 2.0F).mirror(false),
                PartPose.offset(1.5F, 17.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.lookAt(head, state);
        VersusAnimations.walkLegs(rightLeg, leftLeg, state, 0.9F);
        VersusAnimations.walkArms(rightArm, leftArm, state, 0.3F);
        head.zRot += VersusAnimations.idleSway(state, 0.06F, 0.05F);

        // Bomb: the free hand lobs a spore pod overhand.
        float p = state.abilityProgress(BOMB);
        // A wind-up curve over the early part of the cast, passed 0.4 and 0.2, feeding the
        // 2.6-radian arm raise below.
        float windup = VersusAnimations.abilityCurve(state, BOMB, 0.4F, 0.2F);
        // Zero until progress reaches 0.4, then one half sine over the remaining 0.6. At p = 0.7
        // the angle is (0.3 / 0.6) times PI, so lob is 1, adding 1.2 to the arm lift and leaning
        // the body 0.2.
        float lob = p < 0.4F ? 0.0F : Mth.sin((p - 0.4F) / 0.6F * Mth.PI);
        // The wind-up and the throw both lift the same arm, so their angles add.
        leftArm.xRot -= windup * 2.6F + lob * 1.2F;
        body.xRot += lob * 0.2F;

        // Heal: the staff raised high and shaken, scattering healing spores.
        float heal = VersusAnimations.abilityPulse(state, HEAL);
        // At full pulse the staff arm rises 2.2 radians, plus or minus 0.15 at 1.4 per tick, which
        // is the shake.
        rightArm.xRot -= heal * (2.2F + Mth.sin(state.ageInTicks * 1.4F) * 0.15F);
        head.xRot -= heal * 0.4F;
        // Must stay last, after walkArms and the heal lift, so it is given the right arm's final
        // angle.
        VersusAnimations.keepUpright(staff, rightArm, 1.0F);
    }
}
