/*
 * Builds and poses a bulky elemental whose fists are boxes inside the arm parts, so each fist
 * moves with its arm. createBodyLayer lays out six named parts on a 128×64 texture, and the
 * constructor looks them up by the same names. setupAnim resets through the base class, turns the
 * head at 0.7 of the look angles and runs the shared walk and attack motion. It then adds a throw
 * driven by abilityCurve and a stomp gated on state.abilityId.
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

/** Earth elemental: a boulder torso with a small sunk head, rocky shoulders and heavy fists. */
public class EarthElementalModel extends EntityModel<VersusMobRenderState> {
    /**
     * ROCK is passed to abilityCurve, and STOMP is compared with state.abilityId.
     */
    private static final int ROCK = 0, STOMP = 1;

    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public EarthElementalModel(ModelPart root) {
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
        // The 14×11×9 torso spans 2×(14+9)=46 texels across and 9+11=20 down. That places the
        // shoulder rocks at u 46 and the head at v 20.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-7.0F, 0.0F, -4.5F, 14.0F, 11.0F, 9.0F)
                .texOffs(46, 0).addBox(-8.0F, -2.0F, -3.0F, 5.0F, 4.0F, 6.0F)   // shoulder rocks
                .texOffs(46, 0).mirror().addBox(3.0F, -2.0F, -3.0F, 5.0F, 4.0F, 6.0F).mirror(false),
                PartPose.offset(0.0F, 2.0F, 0.0F));
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 20).addBox(-4.0F, -7.0F, -4.0F, 8.0F, 7.0F, 7.0F),
                PartPose.offset(0.0F, 2.0F, -1.0F));
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(68, 0).addBox(-3.0F, -2.0F, -3.0F, 5.0F, 14.0F, 6.0F)
                .texOffs(90, 0).addBox(-3.5F, 12.0F, -3.5F, 6.0F, 5.0F, 7.0F),   // fist
                PartPose.offset(-9.0F, 4.0F, 0.0F));
        // mirror() stays on for each following box until mirror(false), so each box here sets it
        // and clears it again. The boxes start at x −2 instead of −3 so they mirror the right arm
        // about the pivot.
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(68, 0).mirror().addBox(-2.0F, -2.0F, -3.0F, 5.0F, 14.0F, 6.0F).mirror(false)
                .texOffs(90, 0).mirror().addBox(-2.5F, 12.0F, -3.5F, 6.0F, 5.0F, 7.0F).mirror(false),
                PartPose.offset(9.0F, 4.0F, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(30, 20).addBox(-3.0F, 0.0F, -3.0F, 6.0F, 11.0F, 6.0F),
                PartPose.offset(-3.5F, 13.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(30, 20).mirror().addBox(-3.0F, 0.0F, -3.0F, 6.0F, 11.0F, 6.0F).mirror(false),
                PartPose.offset(3.5F, 13.0F, 0.0F));
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        // A 30° look yaw becomes 30×DEG_TO_RAD×0.7, about 0.37 rad of head turn.
        this.head.yRot = state.yRot * Mth.DEG_TO_RAD * 0.7F;
        this.head.xRot = state.xRot * Mth.DEG_TO_RAD * 0.7F;
        VersusAnimations.walkLegs(this.rightLeg, this.leftLeg, state, 0.6F);
        VersusAnimations.walkArms(this.rightArm, this.leftArm, state, 0.6F);
        VersusAnimations.attackSwing(this.rightArm, this.body, state, 1.2F);

        // Boulder throw: the right fist winds up overhead and hurls.
        float rock = VersusAnimations.abilityCurve(state, ROCK, 0.6F, 0.4F);
        // At a curve value of 1, the right arm pitches 3.0 rad back over the head and the torso
        // twists 0.2 rad.
        this.rightArm.xRot -= rock * 3.0F;
        this.body.yRot += rock * 0.2F;
        // Tremor: the right leg lifts and stamps, arms out for balance.
        float stomp = state.abilityId == STOMP ? VersusAnimations.slamRaise(state, 0.5F, 0.6F) : 0.0F;
        // slamRaise carries no ability index, so STOMP is checked first. At a stomp value of 1,
        // the right leg rises 1.2 rad and both arms swing 0.6 rad outward.
        this.rightLeg.xRot -= stomp * 1.2F;
        this.rightArm.zRot += stomp * 0.6F;
        this.leftArm.zRot -= stomp * 0.6F;
    }
}
