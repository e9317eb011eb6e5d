/*
 * Builds and animates a winged, horned, tailed biped for a VersusMobRenderState. createBodyLayer
 * defines nine named parts on a 128x64 texture, and the constructor looks them up by those names.
 * Each frame, setupAnim first applies the shared look, walk and attack helpers, then an idle
 * wingbeat and tail sway. Last come three ability pulses that push the arms, head and wings
 * further from that pose. Every ability offset is added, not assigned, so abilities active at the
 * same time stack on the same parts.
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
 * Demon Lord — horned demon with twin wings and a tail.
 * Abilities: meteors (arms up), imps (one arm raised),
 * nova (arms flung wide + wings flared).
 */
public class DemonLordModel extends EntityModel<VersusMobRenderState> {
    /**
     * Ability slots passed to VersusAnimations.abilityPulse. Each value selects which pulse drives
     * the matching pose in setupAnim, so changing one swaps which ability moves those parts.
     */
    private static final int METEORS = 0;
    private static final int IMPS = 1;
    private static final int NOVA = 2;

    private final ModelPart head;
    private final ModelPart body;
    private final ModelPart rightArm, leftArm;
    private final ModelPart rightLeg, leftLeg;
    private final ModelPart rightWing, leftWing;
    private final ModelPart tail;

    /**
     * Each getChild name must match a name given in createBodyLayer, or the lookup fails when the
     * model is built.
     */
    public DemonLordModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
        this.body = root.getChild("body");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
        this.rightWing = root.getChild("right_wing");
        this.leftWing = root.getChild("left_wing");
        this.tail = root.getChild("tail");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The body box is 16x16x10, so its unfolded texture takes 2*(10+16)=52 by 10+16=26 pixels.
        // That is why the arms start at u=52 and the head and wings at v=26.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-8, -4, -5, 16, 16, 10), PartPose.offset(0, -10, 0));

        // After the skull come the horns. The -x horn boxes are unmirrored, and the +x pair reuses
        // the same texture areas with mirror() on. mirror(false) then clears the flag so no later
        // box inherits it.
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(42, 26).addBox(-5, -9, -5, 10, 9, 9)
                // horns
                .texOffs(60, 47).addBox(-8, -9, -2, 4, 3, 3)
                .texOffs(52, 47).addBox(-8.5f, -16, -2, 2, 7, 2)
                .mirror().texOffs(60, 47).addBox(4, -9, -2, 4, 3, 3)
                .texOffs(52, 47).mirror().addBox(6.5f, -16, -2, 2, 7, 2).mirror(false),
                PartPose.offset(0, -14, -1));

        // The arm box is 5x18x6, so its texture is 2*(6+5)=22 wide and ends at u=74, which is
        // where the legs begin.
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(52, 0).addBox(-4, -1, -3, 5, 18, 6)
                .texOffs(28, 47).addBox(-4, 17, -3.5f, 5, 4, 7), PartPose.offset(-9, -13, 0));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(52, 0).mirror().addBox(-1, -1, -3, 5, 18, 6).mirror(false)
                .texOffs(28, 47).mirror().addBox(-1, 17, -3.5f, 5, 4, 7).mirror(false),
                PartPose.offset(9, -13, 0));

        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(74, 0).addBox(-3, 0, -3, 5.5f, 16, 6)
                .texOffs(0, 47).addBox(-3.5f, 16, -3.5f, 6.5f, 6, 7), PartPose.offset(-4, 2, 0));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(74, 0).mirror().addBox(-2.5f, 0, -3, 5.5f, 16, 6).mirror(false)
                .texOffs(0, 47).mirror().addBox(-3, 16, -3.5f, 6.5f, 6, 7).mirror(false),
                PartPose.offset(4, 2, 0));

        // Both wings sit behind the back at z=5, with a yaw of about 30 degrees and a roll of
        // about 10 degrees. The signs are opposite per side so the pair fans out symmetrically.
        // setupAnim adds its flap on top of this rest yaw.
        root.addOrReplaceChild("right_wing", CubeListBuilder.create()
                .texOffs(0, 26).addBox(-20, -10, 0, 20, 20, 1),
                PartPose.offsetAndRotation(-3, -10, 5, 0, 0.5236f, 0.1745f));
        root.addOrReplaceChild("left_wing", CubeListBuilder.create()
                .texOffs(0, 26).mirror().addBox(0, -10, 0, 20, 20, 1).mirror(false),
                PartPose.offsetAndRotation(3, -10, 5, 0, -0.5236f, -0.1745f));

        // The tail is pitched by 0.3491 rad so it angles down from its root. Its 4x4x2 tip box
        // starts at z=13, flush with the end of the 13-long shaft.
        root.addOrReplaceChild("tail", CubeListBuilder.create()
                .texOffs(80, 26).addBox(-1, -1, 0, 2, 2, 13)
                .texOffs(74, 47).addBox(-2, -2, 13, 4, 4, 2),
                PartPose.offsetAndRotation(0, 1, 5, 0.3491f, 0, 0));

        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState s) {
        // The superclass call restores every part to the pose built in createBodyLayer. That is
        // why the += and -= offsets below do not build up from frame to frame.
        super.setupAnim(s);
        VersusAnimations.lookAt(head, s);
        VersusAnimations.walkLegs(rightLeg, leftLeg, s, 0.6f);
        VersusAnimations.walkArms(rightArm, leftArm, s, 0.4f);
        VersusAnimations.attackSwing(rightArm, body, s, 0.9f);

        // wingbeat
        float flap = Mth.sin(s.ageInTicks * 0.15f) * 0.15f;
        // flap is sin(ageInTicks*0.15)*0.15, so it swings within ±0.15 rad over a period of about
        // 2π/0.15 ≈ 42 ticks. Adding it to the right wing and subtracting it from the left keeps
        // the beat mirrored.
        rightWing.yRot += flap;
        leftWing.yRot -= flap;
        tail.yRot += VersusAnimations.idleSway(s, 0.08f, 0.2f);

        // These run after walkArms and attackSwing, so they add to those poses. A meteors pulse of
        // 1 lowers both arms' xRot by 2.8 rad and the head's by 0.4.
        float meteors = VersusAnimations.abilityPulse(s, METEORS);
        rightArm.xRot -= meteors * 2.8f;
        leftArm.xRot -= meteors * 2.8f;
        head.xRot -= meteors * 0.4f;

        // Only the left arm moves for imps, so the right arm keeps its attack swing.
        float imps = VersusAnimations.abilityPulse(s, IMPS);
        leftArm.xRot -= imps * 1.2f;

        // Nova spreads the arms sideways through opposite zRot signs. At a pulse of 1, each wing
        // turns 0.5 rad against the direction a positive flap turns it.
        float nova = VersusAnimations.abilityPulse(s, NOVA);
        rightArm.zRot += nova * 1.2f;
        leftArm.zRot -= nova * 1.2f;
        rightWing.yRot -= nova * 0.5f;
        leftWing.yRot += nova * 0.5f;
    }
}
