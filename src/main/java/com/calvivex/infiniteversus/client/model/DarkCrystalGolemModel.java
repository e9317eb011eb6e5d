/*
 * Builds and poses a golem whose back crystals are a child of the body, so they move with it and
 * can be scaled as one group. createBodyLayer lays the parts on a 128×64 texture. The constructor
 * finds the parts again by name and reaches the crystals through the body. Each frame, setupAnim
 * resets through the base class, points the head along the look angles and runs the shared walk
 * and attack motion. It then adds the shard-burst and spike-slam poses.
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

/** Dark crystal golem: a broad-chested golem with long arms and crystals jutting from its back. */
public class DarkCrystalGolemModel extends EntityModel<VersusMobRenderState> {
    /**
     * SHARDS is passed to abilityPulse, and SPIKES is compared with state.abilityId.
     */
    private static final int SHARDS = 0, SPIKES = 1;

    private final ModelPart body;
    private final ModelPart crystals;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public DarkCrystalGolemModel(ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        // The crystals hang under the body rather than the root, so they must be looked up from
        // this.body.
        this.crystals = this.body.getChild("crystals");
        this.head = root.getChild("head");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -9.0F, -5.5F, 8.0F, 9.0F, 8.0F),
                PartPose.offset(0.0F, -7.0F, -2.0F));
        // The 8×8×8 head fills v 0 to 17, so the chest starts at v 17. The 18×12×11 chest then
        // spans u 0 to 58 and v 17 to 40, which puts the crystals at u 58 and the waist box at v
        // 40.
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 17).addBox(-9.0F, -2.0F, -6.0F, 18.0F, 12.0F, 11.0F)
                .texOffs(0, 40).addBox(-4.5F, 10.0F, -3.0F, 9.0F, 5.0F, 6.0F),
                PartPose.offset(0.0F, -7.0F, 0.0F));
        // Offset 1 up and 3 back from the body pivot. This point is also the centre that the
        // crystal scaling grows from.
        body.addOrReplaceChild("crystals", CubeListBuilder.create()
                .texOffs(58, 0).addBox(-7.0F, -6.0F, -1.0F, 3.0F, 7.0F, 3.0F)
                .texOffs(70, 0).addBox(-2.0F, -9.0F, 0.0F, 4.0F, 9.0F, 4.0F)
                .texOffs(58, 0).addBox(4.0F, -7.0F, -1.0F, 3.0F, 8.0F, 3.0F)
                .texOffs(86, 0).addBox(-10.0F, -4.0F, -4.0F, 3.0F, 5.0F, 3.0F)   // shoulder crystals
                .texOffs(86, 0).mirror().addBox(7.0F, -4.0F, -4.0F, 3.0F, 5.0F, 3.0F).mirror(false),
                PartPose.offset(0.0F, -1.0F, 3.0F));
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(60, 17).addBox(-2.0F, -2.5F, -3.0F, 4.0F, 28.0F, 6.0F),
                PartPose.offset(-11.0F, -5.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(60, 17).mirror().addBox(-2.0F, -2.5F, -3.0F, 4.0F, 28.0F, 6.0F).mirror(false),
                PartPose.offset(11.0F, -5.0F, 0.0F));
        // Hip pivots at y 11; the 13 units below the pivot reach the ground.
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(80, 17).addBox(-3.0F, -3.0F, -3.0F, 6.0F, 16.0F, 5.0F),
                PartPose.offset(-4.0F, 11.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(80, 17).mirror().addBox(-3.0F, -3.0F, -3.0F, 6.0F, 16.0F, 5.0F).mirror(false),
                PartPose.offset(4.0F, 11.0F, 0.0F));
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        // The head takes the full look yaw and pitch, converted from degrees with no damping
        // factor.
        this.head.yRot = state.yRot * Mth.DEG_TO_RAD;
        this.head.xRot = state.xRot * Mth.DEG_TO_RAD;
        VersusAnimations.walkLegs(this.rightLeg, this.leftLeg, state, 0.6F);
        VersusAnimations.walkArms(this.rightArm, this.leftArm, state, 0.4F);
        VersusAnimations.attackSwing(this.rightArm, this.body, state, 1.4F);

        // Shard burst: arms thrown out, head back, the crystals swelling before they fire.
        float burst = VersusAnimations.abilityPulse(state, SHARDS);
        // At a burst value of 1, the arms swing 0.8 rad out to either side and the head tips back
        // 0.3 rad.
        this.rightArm.zRot += burst * 0.8F;
        this.leftArm.zRot -= burst * 0.8F;
        this.head.xRot -= burst * 0.3F;
        // The scale is assigned rather than added, so it returns to 1.0 whenever burst is 0. At
        // burst 1 all three axes reach 1.4.
        this.crystals.xScale = 1.0F + burst * 0.4F;
        this.crystals.yScale = this.crystals.xScale;
        this.crystals.zScale = this.crystals.xScale;
        // Spike slam: both fists raised together and driven into the ground.
        float slam = state.abilityId == SPIKES ? VersusAnimations.slamRaise(state, 0.5F, 0.7F) : 0.0F;
        // slamRaise has no ability index, so the SPIKES check above keeps it to that ability. At a
        // slam value of 1, both arms rise 2.6 rad together.
        this.rightArm.xRot -= slam * 2.6F;
        this.leftArm.xRot -= slam * 2.6F;
    }
}
