/*
 * Builds and poses a humanoid vampire for the render-state model pipeline. createBodyLayer bakes a
 * mesh on a 64×64 texture: head, body with a child cape, two arms and two legs. The constructor
 * looks those parts up again by the same names. Each frame, setupAnim first lets the shared
 * VersusAnimations helpers apply look, walk and attack swing. It then adds a bite driven by
 * attackTime and two ability poses selected by index, each step adding to what the earlier ones
 * left.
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

/** Vampire: a gaunt noble with a high-collared cape hung from the shoulders. */
public class VampireModel extends EntityModel<VersusMobRenderState> {
    /**
     * Ability slot indices passed to the state's ability helpers: slot 0 drives the blink pose and
     * slot 1 the bats pose.
     */
    private static final int BLINK = 0, BATS = 1;

    private final ModelPart head, body, cape, rightArm, leftArm, rightLeg, leftLeg;

    /**
     * Each name passed to getChild must match a name created in createBodyLayer, and the cape is
     * looked up under body because it is defined as body's child.
     */
    public VampireModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        body = root.getChild("body");
        // As a child of body, the cape also picks up any rotation applied to body, on top of its
        // own.
        cape = body.getChild("cape");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F),
                PartPose.offset(0.0F, 0.0F, 0.0F));
        // The collar box starts at y -4, above the body pivot, and spans z 1 to 3, so it stands up
        // behind the head.
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(16, 16).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F)
                .texOffs(32, 0).addBox(-5.0F, -4.0F, 1.0F, 10.0F, 5.0F, 2.0F),    // high collar
                PartPose.offset(0.0F, 0.0F, 0.0F));
        // The cape pivots 2.5 units behind the body's centre, near the back face of its 4-deep
        // box, with a base pitch of 0.08 rad that the walk and bats offsets add to.
        body.addOrReplaceChild("cape", CubeListBuilder.create()
                .texOffs(0, 32).addBox(-6.0F, 0.0F, 0.0F, 12.0F, 21.0F, 1.0F),
                PartPose.offsetAndRotation(0.0F, 0.0F, 2.5F, 0.08F, 0.0F, 0.0F));
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(40, 16).addBox(-2.0F, -2.0F, -1.5F, 3.0F, 12.0F, 3.0F),
                PartPose.offset(-5.0F, 2.0F, 0.0F));
        // mirror() flips the UVs so the left arm reuses the right arm's texture region at 40,16,
        // and mirror(false) ends the flip so later boxes are unaffected.
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(40, 16).mirror().addBox(-1.0F, -2.0F, -1.5F, 3.0F, 12.0F, 3.0F).mirror(false),
                PartPose.offset(5.0F, 2.0F, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(0, 16).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(-2.0F, 12.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(0, 16).mirror().addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F).mirror(false),
                PartPose.offset(2.0F, 12.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        // super.setupAnim resets every part to its baked pose, so the += adjustments below start
        // fresh each frame instead of piling up.
        super.setupAnim(state);
        VersusAnimations.lookAt(head, state);
        VersusAnimations.walkLegs(rightLeg, leftLeg, state, 0.7F);
        VersusAnimations.walkArms(rightArm, leftArm, state, 0.5F);
        VersusAnimations.attackSwing(rightArm, body, state, 1.0F);
        // The cape pitch grows with walking speed plus an idle sway; at walk speed 1 that is 0.7
        // rad before the sway.
        cape.xRot += state.walkAnimationSpeed * 0.7F + VersusAnimations.idleSway(state, 0.07F, 0.03F);
        // The bite: head darts forward and down.
        float bite = Mth.sin(state.attackTime * Mth.PI);
        // For attackTime from 0 to 1, sin(attackTime·π) rises and falls back to 0; at 0.5 it is 1,
        // pitching the head 0.5 rad and moving it 2 units forward along negative z.
        head.xRot += bite * 0.5F;
        head.z -= bite * 2.0F;

        // Blink: the cape arm swept across the face before it vanishes in smoke.
        float blink = VersusAnimations.abilityCurve(state, BLINK, 0.6F, 0.4F);
        // At full blink weight the left arm pitches 1.9 rad and yaws 0.9 rad across the face,
        // while the head bows a further 0.3 rad.
        leftArm.xRot -= blink * 1.9F;
        leftArm.yRot += blink * 0.9F;
        head.xRot += blink * 0.3F;

        // Bats: arms thrown wide like wings, the cape flaring, head tipped back.
        float bats = VersusAnimations.abilityPulse(state, BATS);
        // The arms take opposite roll signs because they mirror each other; at full pulse each
        // spreads 1.5 rad, and the head's -0.5 offsets the bite's +0.5 if both peak together.
        rightArm.zRot += bats * 1.5F;
        leftArm.zRot -= bats * 1.5F;
        cape.xRot += bats * 0.7F;
        head.xRot -= bats * 0.5F;
    }
}
