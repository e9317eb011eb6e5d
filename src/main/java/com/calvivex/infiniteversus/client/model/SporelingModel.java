/*
 * Builds and poses a round body on four short legs with a three-joint tendril in front, each joint
 * a child of the previous one. setupAnim turns the body by part of the state's yaw, walks the legs
 * and sways the tendril chain. It then sets the body's scale from a slow breath plus the ability-0
 * swell, and adds the ability-1 offsets that straighten and stretch the tendril.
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
 * Sporeling: a bloated puffball on four root feet, with a jointed root tendril curled in front.
 * Spore cloud swells and bursts the body; root grip lashes the tendril out.
 */
public class SporelingModel extends EntityModel<VersusMobRenderState> {
    /**
     * Drives the body's uniform swell.
     */
    private static final int SPORE_CLOUD = 0;
    /**
     * Drives the tendril straightening and stretch.
     */
    private static final int ROOT_GRIP = 1;

    private final ModelPart body;
    /**
     * Ordered from the root joint to the tip; swayChain and the grip offsets rely on that order.
     */
    private final ModelPart[] tendril = new ModelPart[3];
    private final ModelPart rightFrontLeg, leftFrontLeg, rightHindLeg, leftHindLeg;

    public SporelingModel(ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        // Each tendril joint hangs off the previous one, so bends add up along the chain.
        this.tendril[0] = root.getChild("tendril0");
        this.tendril[1] = this.tendril[0].getChild("tendril1");
        this.tendril[2] = this.tendril[1].getChild("tendril2");
        this.rightFrontLeg = root.getChild("right_front_leg");
        this.leftFrontLeg = root.getChild("left_front_leg");
        this.rightHindLeg = root.getChild("right_hind_leg");
        this.leftHindLeg = root.getChild("left_hind_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // Pivot at the body's centre, so swelling grows it evenly.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-6.0F, -6.0F, -6.0F, 12.0F, 12.0F, 12.0F)
                .texOffs(0, 24).addBox(-3.0F, -9.0F, -3.0F, 6.0F, 3.0F, 6.0F),    // spore vent
                PartPose.offset(0.0F, 13.0F, 0.0F));
        // The rest bends are 0.5 at the root and -0.6 at each later joint, which curls the chain
        // back up in front.
        PartDefinition t0 = root.addOrReplaceChild("tendril0", CubeListBuilder.create()
                .texOffs(24, 24).addBox(-1.0F, -1.0F, -5.0F, 2.0F, 2.0F, 5.0F),
                PartPose.offsetAndRotation(0.0F, 15.0F, -5.0F, 0.5F, 0.0F, 0.0F));
        PartDefinition t1 = t0.addOrReplaceChild("tendril1", CubeListBuilder.create()
                .texOffs(24, 31).addBox(-0.75F, -0.75F, -5.0F, 1.5F, 1.5F, 5.0F),
                PartPose.offsetAndRotation(0.0F, 0.0F, -5.0F, -0.6F, 0.0F, 0.0F));
        t1.addOrReplaceChild("tendril2", CubeListBuilder.create()
                .texOffs(24, 37).addBox(-0.5F, -0.5F, -4.0F, 1.0F, 1.0F, 4.0F),
                PartPose.offsetAndRotation(0.0F, 0.0F, -5.0F, -0.6F, 0.0F, 0.0F));
        root.addOrReplaceChild("right_front_leg", CubeListBuilder.create()
                .texOffs(48, 0).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 6.0F, 2.0F),
                PartPose.offset(-3.5F, 18.0F, -3.5F));
        root.addOrReplaceChild("left_front_leg", CubeListBuilder.create()
                .texOffs(48, 0).mirror().addBox(-1.0F, 0.0F, -1.0F, 2.0F, 6.0F, 2.0F).mirror(false),
                PartPose.offset(3.5F, 18.0F, -3.5F));
        root.addOrReplaceChild("right_hind_leg", CubeListBuilder.create()
                .texOffs(48, 0).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 6.0F, 2.0F),
                PartPose.offset(-3.5F, 18.0F, 3.5F));
        root.addOrReplaceChild("left_hind_leg", CubeListBuilder.create()
                .texOffs(48, 0).mirror().addBox(-1.0F, 0.0F, -1.0F, 2.0F, 6.0F, 2.0F).mirror(false),
                PartPose.offset(3.5F, 18.0F, 3.5F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        // The body turns only 0.3 of the state's yaw; the tendril and legs hang off the root, not
        // the body, so they do not turn with it.
        this.body.yRot = state.yRot * Mth.DEG_TO_RAD * 0.3F;
        VersusAnimations.walkQuadruped(this.rightFrontLeg, this.leftFrontLeg, this.rightHindLeg, this.leftHindLeg, state, 0.8F);
        // Called with the whole array, so a fourth joint would need the array size and constructor
        // changed together.
        VersusAnimations.swayChain(this.tendril, state, 0.12F, 0.12F, 0.7F, false);
        // The puffball breathes.
        float breath = 1.0F + Mth.sin(state.ageInTicks * 0.1F) * 0.03F;

        // Spore cloud: swells up over most of the cast, then bursts back in one puff.
        float swell = VersusAnimations.abilityCurve(state, SPORE_CLOUD, 0.75F, 0.25F);
        // Breath stays within 1 plus or minus 0.03, with a period of about 63 ticks. At full swell
        // the scale reaches about 1.3, and the same value goes to all three axes, so the body
        // grows evenly.
        float scale = breath + swell * 0.3F;
        this.body.xScale = scale;
        this.body.yScale = scale;
        this.body.zScale = scale;

        // Root grip: the tendril uncurls and lashes straight out at the target.
        float grip = VersusAnimations.abilityCurve(state, ROOT_GRIP, 0.35F, 0.65F);
        // At full grip the rest bends 0.5, -0.6 and -0.6 become -0.1, 0 and 0 before the sway is
        // added, so the tendril points nearly straight ahead.
        this.tendril[0].xRot -= grip * 0.6F;
        this.tendril[1].xRot += grip * 0.6F;
        this.tendril[2].xRot += grip * 0.6F;
        // The root joint's box runs 5 units along -z, so a zScale of 1.8 at full grip stretches it
        // to 9.
        this.tendril[0].zScale = 1.0F + grip * 0.8F;
    }
}
