/*
 * Builds and animates an armoured winged biped that holds a spear in its right hand and a shield
 * in its left. The spear and shield are children of their arms, so they follow every arm rotation.
 * setupAnim starts from the pose restored by the superclass, applies shared look, walk, attack and
 * wing motion, and then adds two ability slots. The bash slot shoves the shield arm and turns the
 * torso; the smite slot raises the spear arm and then re-aims the spear.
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
 * Golden Guardian — a winged knight with a spear and a shield. Has two
 * abilities: a shield "bash" and a spear "smite".
 */
public class GoldenGuardianModel extends EntityModel<VersusMobRenderState> {

    // Ability slot indices
    private static final int BASH = 0;
    /**
     * Slot indices passed to VersusAnimations; they must match the order in which the entity lists
     * its abilities.
     */
    private static final int SMITE = 1;

    private final ModelPart head;
    private final ModelPart body;
    private final ModelPart rightArm;
    private final ModelPart spear;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;
    private final ModelPart rightWing;
    private final ModelPart leftWing;

    public GoldenGuardianModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
        this.body = root.getChild("body");
        this.rightArm = root.getChild("right_arm");
        // The spear is looked up under right_arm, not the root, matching where createBodyLayer
        // attaches it.
        this.spear = this.rightArm.getChild("spear");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
        this.rightWing = root.getChild("right_wing");
        this.leftWing = root.getChild("left_wing");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Body + cape + sash
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(36, 0).addBox(-4.5F, -1.0F, -2.5F, 9.0F, 11.0F, 5.0F)
                .texOffs(112, 33).addBox(-2.0F, 9.5F, -3.0F, 4.0F, 6.0F, 0.5F)   // cape
                .texOffs(38, 33).addBox(-4.75F, 9.0F, -2.75F, 9.5F, 1.5F, 5.5F), // sash/cloth belt
            PartPose.offset(0.0F, 2.0F, 0.0F));

        // Head: helm with crest
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(4, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)
                .texOffs(94, 0).addBox(-0.5F, -11.5F, -4.5F, 1.0F, 3.5F, 9.0F)    // crest
                .texOffs(88, 33).addBox(-3.0F, -13.0F, -3.0F, 6.0F, 0.5F, 6.0F),  // rim
            PartPose.offset(0.0F, 1.0F, 0.0F));

        // Right arm: gauntlet + pauldron (holds the spear)
        PartDefinition rightArm = root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(80, 0).addBox(-2.0F, -1.0F, -2.0F, 3.0F, 10.5F, 4.0F)
                .texOffs(70, 33).addBox(-2.5F, -1.5F, -2.5F, 4.0F, 3.0F, 5.0F)    // pauldron
                .texOffs(0, 46).addBox(-2.25F, 9.25F, -1.75F, 3.5F, 2.25F, 3.5F),
            PartPose.offsetAndRotation(-5.5F, 2.0F, 0.0F, -0.4538F, 0.0F, 0.0698F));
        // The spear's xRot of 0.4527 nearly cancels the arm's −0.4538 (net about −0.001 rad), and
        // its zRot of −0.0628 offsets the arm's 0.0698. At rest the weapon therefore stands almost
        // vertical in the lowered hand.
        rightArm.addOrReplaceChild("spear", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-0.5F, -19.3795F, -0.5F, 1.0F, 32.0F, 1.0F)  // shaft
                .texOffs(42, 46).addBox(-1.75F, -20.0045F, -0.5F, 3.5F, 0.75F, 1.0F) // cross guard
                .texOffs(28, 46).addBox(-1.0F, -24.6295F, -0.25F, 2.0F, 4.5F, 0.5F) // blade
                .texOffs(52, 46).addBox(-0.5F, -25.6295F, -0.25F, 1.0F, 1.0F, 0.5F)
                .texOffs(34, 46).addBox(-0.75F, 11.8705F, -0.75F, 1.5F, 1.0F, 1.5F),
            PartPose.offsetAndRotation(-0.5F, 10.5F, 0.0F, 0.4527F, 0.0305F, -0.0628F));

        // Left arm: gauntlet + pauldron (holds the shield)
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(80, 0).mirror().addBox(-1.0F, -1.0F, -2.0F, 3.0F, 10.5F, 4.0F).mirror(false)
                .texOffs(70, 33).mirror().addBox(-1.5F, -1.5F, -2.5F, 4.0F, 3.0F, 5.0F).mirror(false)
                .texOffs(0, 46).mirror().addBox(-1.25F, 9.25F, -1.75F, 3.5F, 2.25F, 3.5F).mirror(false),
            PartPose.offsetAndRotation(5.5F, 2.0F, 0.0F, -0.384F, 0.0F, -0.1047F))
            .addOrReplaceChild("shield", CubeListBuilder.create()
                .texOffs(20, 33).addBox(-4.0F, -5.0F, -0.5F, 8.0F, 10.0F, 1.0F),   // shield
            PartPose.offsetAndRotation(1.0F, 7.5F, -2.75F, 0.4096F, -0.3618F, -0.0396F));

        // Legs
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
            .texOffs(64, 0).addBox(-2.25F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
            PartPose.offset(-2.0F, 12.0F, 0.0F));
        // The leg boxes are shifted 0.25 inward from centre (−2.25 and −1.75), so the mirrored
        // pair meet evenly around x = 0.
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
            .texOffs(64, 0).mirror().addBox(-1.75F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F).mirror(false),
            PartPose.offset(2.0F, 12.0F, 0.0F));

        // Wings, angled out behind
        root.addOrReplaceChild("right_wing", CubeListBuilder.create()
                .texOffs(0, 33).addBox(-9.0F, -5.0F, 0.0F, 9.0F, 12.0F, 1.0F)
                .texOffs(16, 46).addBox(-9.0F, 7.0F, 0.25F, 5.0F, 5.0F, 0.5F),    // feather tips
            PartPose.offsetAndRotation(-2.0F, 3.0F, 2.5F, 0.0F, 0.5236F, 0.1745F));
        // Each wing is yawed ±0.5236 rad (30°) back from the body. The flap in setupAnim swings
        // around these rest angles.
        root.addOrReplaceChild("left_wing", CubeListBuilder.create()
                .texOffs(0, 33).mirror().addBox(0.0F, -5.0F, 0.0F, 9.0F, 12.0F, 1.0F).mirror(false)
                .texOffs(16, 46).mirror().addBox(4.0F, 7.0F, 0.25F, 5.0F, 5.0F, 0.5F).mirror(false),
            PartPose.offsetAndRotation(2.0F, 3.0F, 2.5F, 0.0F, -0.5236F, -0.1745F));

        // The 128 by 64 sheet is needed because texOffs reach column 112.
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);

        // Head look, stride, arm swing and gentle wing sway.
        VersusAnimations.lookAt(this.head, state);
        // These calls write onto the same arm, leg and body parts in order. The ability offsets
        // further down use += and -=, so they build on whatever these leave behind.
        VersusAnimations.walkLegs(this.rightLeg, this.leftLeg, state, 0.8F);
        VersusAnimations.walkArms(this.rightArm, this.leftArm, state, 0.5F);
        VersusAnimations.attackSwing(this.rightArm, this.body, state, 1.0F); // basic attack: swing the spear
        // Wing yaw oscillates ±0.1 rad with a period of 2π / 0.2 ≈ 31 ticks. The opposite signs
        // make both wings open and close together.
        float flap = Mth.sin(state.ageInTicks * 0.2F) * 0.1F;
        this.rightWing.yRot += flap;
        this.leftWing.yRot -= flap;

        // Ability 0 ("bash"): shove the shield out, turning the body into it.
        float bash = VersusAnimations.abilityCurve(state, BASH, 0.4F, 0.4F);
        // Head and arms hang from the root, not from body, so body.yRot turns only the torso, cape
        // and sash. At a bash value of 1 the shield arm swings 1.5 rad forward and the torso yaws
        // 0.4 rad.
        this.leftArm.xRot -= bash * 1.5F; // shove the shield arm forward
        this.body.yRot += bash * 0.4F;

        // Ability 1 ("smite"): raise the spear arm; holdUpright keeps the spear pointing up.
        float smite = VersusAnimations.abilityPulse(state, SMITE);
        // At full smite the arm lifts 2.8 rad above its walk pose. holdUpright is given the arm
        // and runs last, so it sees the arm's final rotation when it sets the spear.
        this.rightArm.xRot -= smite * 2.8F;
        VersusAnimations.holdUpright(this.spear, this.rightArm, state);
    }
}
