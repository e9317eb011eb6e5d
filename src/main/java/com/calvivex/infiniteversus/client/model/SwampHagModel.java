/*
 * Builds the Swamp Hag's part tree on a 128 by 64 texture and poses it each frame from a
 * VersusMobRenderState. The flask is a child of the left arm, so arm rotations carry it along.
 * setupAnim adds look, walking, the right-arm throw and the left-arm drink in sequence. The final
 * keepUpright call eases off as the drink pose grows.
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

/** Swamp Hag: a hunched crone with a hooked nose, a mossy shawl and a flask of brew in her left hand. */
public class SwampHagModel extends EntityModel<VersusMobRenderState> {
    /**
     * Ability slot indices for the throw and drink timers read from the state.
     */
    private static final int THROW = 0, DRINK = 1;

    private final ModelPart head, body, rightArm, leftArm, flask, rightLeg, leftLeg;

    public SwampHagModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        body = root.getChild("body");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        // Taken from the left arm, where createBodyLayer attaches it.
        flask = leftArm.getChild("flask");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)
                .texOffs(24, 0).addBox(-1.0F, -4.0F, -7.0F, 2.0F, 3.0F, 3.0F)     // hooked nose
                .texOffs(0, 48).addBox(-5.0F, -9.0F, -5.0F, 10.0F, 4.0F, 10.0F),  // wild hair
                PartPose.offset(0.0F, 3.0F, -2.0F));
        // Stooped: the torso leans well forward from the hips.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(16, 16).addBox(-4.0F, -12.0F, -2.5F, 8.0F, 12.0F, 5.0F)
                .texOffs(0, 34).addBox(-5.0F, -12.5F, -3.0F, 10.0F, 6.0F, 6.0F)   // shawl
                .texOffs(32, 34).addBox(-4.5F, 0.0F, -3.0F, 9.0F, 6.0F, 6.0F),    // skirt
                PartPose.offsetAndRotation(0.0F, 14.0F, 0.0F, 0.35F, 0.0F, 0.0F));
        // The arms hang at z -3 and the head at z -2, ahead of the legs, to meet the torso tipped
        // 0.35 rad, about 20 degrees, forward from its hip pivot at y 14.
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(42, 16).addBox(-2.0F, -1.0F, -1.5F, 3.0F, 11.0F, 3.0F),
                PartPose.offset(-5.0F, 5.0F, -3.0F));
        PartDefinition leftArm = root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(42, 16).mirror().addBox(-1.0F, -1.0F, -1.5F, 3.0F, 11.0F, 3.0F).mirror(false),
                PartPose.offset(5.0F, 5.0F, -3.0F));
        // Pivots at y 10, the lower end of the arm's -1 to 10 box, with the neck rising 1.5 above
        // it.
        leftArm.addOrReplaceChild("flask", CubeListBuilder.create()
                .texOffs(54, 16).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 4.0F, 3.0F)
                .texOffs(54, 23).addBox(-0.5F, -1.5F, -0.5F, 1.0F, 1.5F, 1.0F),   // neck
                PartPose.offset(0.5F, 10.0F, 0.0F));
        // These legs are only 10 tall from y 14, so the feet still reach y 24.
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(0, 16).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 10.0F, 4.0F),
                PartPose.offset(-2.0F, 14.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(0, 16).mirror().addBox(-2.0F, 0.0F, -2.0F, 4.0F, 10.0F, 4.0F).mirror(false),
                PartPose.offset(2.0F, 14.0F, 0.0F));
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.lookAt(head, state);
        VersusAnimations.walkLegs(rightLeg, leftLeg, state, 0.5F);
        VersusAnimations.walkArms(rightArm, leftArm, state, 0.4F);

        // Throw: the right arm cocks back and lobs the flask overhand.
        float p = state.abilityProgress(THROW);
        float windup = VersusAnimations.abilityCurve(state, THROW, 0.4F, 0.2F);
        // Zero before p 0.4, then a half sine over the last 0.6, peaking at 1 when p is 0.7.
        float lob = p < 0.4F ? 0.0F : Mth.sin((p - 0.4F) / 0.6F * Mth.PI);
        rightArm.xRot -= windup * 2.7F + lob * 1.3F;
        // The windup twists the torso up to 0.3 rad one way, and the lob turns it up to 0.2 rad
        // back.
        body.yRot += windup * 0.3F - lob * 0.2F;

        // Drink: the flask tipped up to her lips, head thrown back.
        float drink = VersusAnimations.abilityPulse(state, DRINK);
        leftArm.xRot -= drink * 1.9F;
        leftArm.yRot += drink * 0.6F;
        head.xRot -= drink * 0.7F;
        // Weight falls from 1 at rest to 0 at a full drink, so keepUpright has less effect the
        // further the flask is tipped toward her lips.
        VersusAnimations.keepUpright(flask, leftArm, 1.0F - drink);
    }
}
