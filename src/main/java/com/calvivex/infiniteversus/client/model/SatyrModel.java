/*
 * Builds and poses the satyr. createBodyLayer defines a horned head, a body, two arms with pipes
 * fixed at the end of the right one, and stacked goat legs on a 64 by 64 texture, and the
 * constructor pulls the parts back out by name. Each frame, setupAnim starts from the reset pose
 * and runs the shared look, walk and swing helpers. It then raises both arms for the song and
 * drives a head bob and a hoof tap from a single sine beat.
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

/** Satyr: a horned piper, man above and goat below, with shaggy hocked legs and pan pipes in hand. */
public class SatyrModel extends EntityModel<VersusMobRenderState> {
    /** The song plays ability 0. */
    private static final int SONG = 0;

    private final ModelPart head, body, rightArm, leftArm, rightLeg, leftLeg;

    public SatyrModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        body = root.getChild("body");
        // The pipes hang from the right hand and need no field.
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-3.5F, -7.0F, -3.5F, 7.0F, 7.0F, 7.0F)
                .texOffs(28, 0).addBox(-4.0F, -10.0F, -1.0F, 2.0F, 4.0F, 2.0F)   // curled horns
                .texOffs(28, 0).mirror().addBox(2.0F, -10.0F, -1.0F, 2.0F, 4.0F, 2.0F).mirror(false)
                .texOffs(36, 0).addBox(-1.5F, -1.0F, -4.5F, 3.0F, 3.0F, 1.0F),   // goatee
                PartPose.offset(0.0F, 3.0F, 0.0F));
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 14).addBox(-3.5F, 0.0F, -2.0F, 7.0F, 9.0F, 4.0F),
                PartPose.offset(0.0F, 3.0F, 0.0F));
        PartDefinition rightArm = root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(22, 14).addBox(-2.0F, -1.0F, -1.5F, 3.0F, 10.0F, 3.0F),
                PartPose.offset(-4.5F, 4.0F, 0.0F));
        // The arm box runs from y -1 to 9, so offsetting the pipes 9 down puts them at the hand
        // end, where they rotate with the arm.
        rightArm.addOrReplaceChild("pipes", CubeListBuilder.create()
                .texOffs(46, 0).addBox(-1.0F, -2.0F, -3.0F, 1.0F, 4.0F, 5.0F),
                PartPose.offset(-0.5F, 9.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(22, 14).mirror().addBox(-1.0F, -1.0F, -1.5F, 3.0F, 10.0F, 3.0F).mirror(false),
                PartPose.offset(4.5F, 4.0F, 0.0F));
        // Goat legs: a shaggy thigh over a shin bent back, ending in a hoof.
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(0, 28).addBox(-2.0F, 0.0F, -2.5F, 4.0F, 6.0F, 5.0F)
                .texOffs(18, 28).addBox(-1.5F, 5.0F, 0.0F, 3.0F, 7.0F, 3.0F)
                .texOffs(30, 28).addBox(-1.5F, 10.0F, -2.0F, 3.0F, 2.0F, 2.0F),
                PartPose.offset(-2.0F, 12.0F, 0.0F));
        // This is a mirrored copy of the right leg's three boxes. In both legs the thigh (y 0 to
        // 6), shin (y 5 to 12) and hoof (y 10 to 12) share one part, so the walk swings the whole
        // leg from its pivot at y 12 and the stack ends at y 24.
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(0, 28).mirror().addBox(-2.0F, 0.0F, -2.5F, 4.0F, 6.0F, 5.0F).mirror(false)
                .texOffs(18, 28).mirror().addBox(-1.5F, 5.0F, 0.0F, 3.0F, 7.0F, 3.0F).mirror(false)
                .texOffs(30, 28).mirror().addBox(-1.5F, 10.0F, -2.0F, 3.0F, 2.0F, 2.0F).mirror(false),
                PartPose.offset(2.0F, 12.0F, 0.0F));
        // A 64-wide texture is enough here: the 7-unit head cube takes 2*(7+7)=28 texels across,
        // ending exactly where the horns start at u 28.
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.lookAt(head, state);
        VersusAnimations.walkLegs(rightLeg, leftLeg, state, 0.9F);
        VersusAnimations.walkArms(rightArm, leftArm, state, 0.6F);
        // The attack swings the left arm, not the right arm that carries the pipes.
        VersusAnimations.attackSwing(leftArm, body, state, 1.0F);

        // Song: pipes raised to the lips, the head bobbing and a hoof tapping the beat.
        float song = VersusAnimations.abilityPulse(state, SONG);
        // One beat drives both the bob and the tap, so they stay in step. At 0.9 per tick a full
        // cycle takes 2π/0.9, about 7 ticks.
        float beat = Mth.sin(state.ageInTicks * 0.9F);
        // At song weight 1 the pipe arm rises 1.9 radians and the left arm 1.2, and the two yRot
        // offsets have opposite signs.
        rightArm.xRot -= song * 1.9F;
        rightArm.yRot -= song * 0.5F;
        leftArm.xRot -= song * 1.2F;
        leftArm.yRot += song * 0.6F;
        head.xRot += song * beat * 0.15F;
        // Math.max drops the negative half of the beat, so the hoof only lifts and then rests for
        // half of each cycle. At beat 1 and full song the leg lifts by 0.4 radians.
        leftLeg.xRot -= song * Math.max(0.0F, beat) * 0.4F;
    }
}
