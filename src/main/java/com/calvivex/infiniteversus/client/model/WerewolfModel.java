/*
 * Builds and poses a hunched werewolf on a 128×64 texture. The torso rises from a hip pivot at a
 * forward lean, and the head, arms, legs and tail are separate root children placed to meet it.
 * The jaw hangs under the head as its child. setupAnim applies the shared look, walk, swing and
 * bite helpers, then fixed offsets when the state is empowered. Last comes the rage pose, weighted
 * by an ability curve, which also drives a breathing scale on the torso.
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

/** Werewolf: a hunched wolf-man with a long snout, clawed arms hanging to the knees and a bushy tail. */
public class WerewolfModel extends EntityModel<VersusMobRenderState> {
    /** The rage plays ability 0, once per life. */
    private static final int RAGE = 0;

    /**
     * The jaw is a child of head, so the howl's head pitch carries it; the body is not a parent of
     * the head, arms or tail.
     */
    private final ModelPart body, head, jaw, tail, rightArm, leftArm, rightLeg, leftLeg;

    public WerewolfModel(ModelPart root) {
        super(root);
        body = root.getChild("body");
        head = root.getChild("head");
        jaw = head.getChild("jaw");
        tail = root.getChild("tail");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The torso rises from the hips and leans forward about 23 degrees.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-5.0F, -14.0F, -3.5F, 10.0F, 14.0F, 7.0F),
                PartPose.offsetAndRotation(0.0F, 12.0F, 0.0F, 0.4F, 0.0F, 0.0F));
        // The head sits at z -5, ahead of the hip pivot, so it meets the leaning torso's top
        // rather than following its rotation.
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(34, 0).addBox(-3.5F, -6.0F, -5.0F, 7.0F, 6.0F, 6.0F)
                .texOffs(60, 0).addBox(-2.0F, -4.0F, -10.0F, 4.0F, 3.0F, 5.0F)    // snout
                .texOffs(78, 0).addBox(-3.5F, -9.0F, -2.0F, 2.0F, 3.0F, 1.0F)     // ears
                .texOffs(78, 0).mirror().addBox(1.5F, -9.0F, -2.0F, 2.0F, 3.0F, 1.0F).mirror(false),
                PartPose.offset(0.0F, 0.0F, -5.0F));
        // The jaw hinges at the front underside of the head, below the snout, so positive pitch
        // drops it open.
        head.addOrReplaceChild("jaw", CubeListBuilder.create()
                .texOffs(60, 8).addBox(-1.5F, 0.0F, -5.0F, 3.0F, 1.0F, 5.0F),
                PartPose.offset(0.0F, -1.0F, -5.0F));
        // The tail pivots at the back of the hips, with a base pitch of 0.9 rad that the sway and
        // empowered offsets add to.
        root.addOrReplaceChild("tail", CubeListBuilder.create()
                .texOffs(0, 21).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 10.0F, 3.0F),
                PartPose.offsetAndRotation(0.0F, 11.0F, 3.0F, 0.9F, 0.0F, 0.0F));
        // The arms pivot 4 units forward to meet the leaning torso. The arm box spans y -1 to 15,
        // and the claw box continues from 15 to 17.
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(34, 12).addBox(-3.0F, -1.0F, -2.0F, 4.0F, 16.0F, 4.0F)
                .texOffs(50, 12).addBox(-3.0F, 15.0F, -3.0F, 4.0F, 2.0F, 2.0F),   // claws
                PartPose.offset(-6.0F, 2.0F, -4.0F));
        // mirror() is switched on and off around each box, so both left boxes reuse the right
        // arm's UV regions.
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(34, 12).mirror().addBox(-1.0F, -1.0F, -2.0F, 4.0F, 16.0F, 4.0F).mirror(false)
                .texOffs(50, 12).mirror().addBox(-1.0F, 15.0F, -3.0F, 4.0F, 2.0F, 2.0F).mirror(false),
                PartPose.offset(6.0F, 2.0F, -4.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(12, 21).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(-3.0F, 12.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(12, 21).mirror().addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F).mirror(false),
                PartPose.offset(3.0F, 12.0F, 0.0F));
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.lookAt(head, state);
        // The leg and arm amplitudes here (0.9 and 0.8) are larger than the other models use.
        VersusAnimations.walkLegs(rightLeg, leftLeg, state, 0.9F);
        VersusAnimations.walkArms(rightArm, leftArm, state, 0.8F);
        VersusAnimations.attackSwing(rightArm, body, state, 1.3F);
        VersusAnimations.bite(jaw, state, 0.5F);
        tail.zRot += VersusAnimations.idleSway(state, 0.15F, 0.15F);
        // Empowered offsets are constant per frame, except the jaw's small sway, and stack with
        // the rage pose below.
        if (state.empowered) {
            // Enraged: lower and wider, claws raised, the tail bristling straight back.
            body.xRot += 0.2F;
            rightArm.xRot -= 0.5F;
            leftArm.xRot -= 0.5F;
            tail.xRot += 0.4F;
            // The jaw opens 0.2 rad plus a fast flutter of amplitude 0.05.
            jaw.xRot += 0.2F + VersusAnimations.idleSway(state, 0.5F, 0.05F);
        }

        // Rage: the head thrown back in a howl, jaw wide, arms flung out and the chest heaving.
        float rage = VersusAnimations.abilityCurve(state, RAGE, 0.3F, 0.7F);
        // At full rage the head pitches back 1 rad, the jaw opens a further 0.7 and each arm rolls
        // outward 1 rad in mirrored directions.
        head.xRot -= rage * 1.0F;
        jaw.xRot += rage * 0.7F;
        rightArm.zRot += rage * 1.0F;
        leftArm.zRot -= rage * 1.0F;
        // While empowered at full rage, the body's pitch changes by +0.2 - 0.35 = -0.15 rad from
        // its 0.4 base.
        body.xRot -= rage * 0.35F;
        // yScale is assigned, so it is 1 when rage is 0. At full rage it swings between 0.96 and
        // 1.04, with a period of 2π/0.8, about 7.9 ticks.
        body.yScale = 1.0F + rage * Mth.sin(state.ageInTicks * 0.8F) * 0.04F;
    }
}
