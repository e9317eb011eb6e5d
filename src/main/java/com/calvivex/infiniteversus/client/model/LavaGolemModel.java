/*
 * Builds and poses a six-part rock golem. createBodyLayer lays out a body, a head, two fist-ended
 * arms and two legs on a 128 by 64 texture, and the constructor looks up those six parts by the
 * same names. Each frame, setupAnim poses them from a VersusMobRenderState in layers. Head
 * tracking and the shared walk and attack helpers from VersusAnimations come first. The lava-flow
 * and eruption weights are then added on top with += and -=, so each ability term is an offset
 * from the walking pose rather than a replacement.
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

/** Lava golem: a slab-bodied construct of cooled rock with huge fists and a sunken head. */
public class LavaGolemModel extends EntityModel<VersusMobRenderState> {
    /**
     * Slot numbers passed to VersusAnimations.abilityPulse and abilityCurve to pick which
     * ability's weight to read.
     */
    private static final int LAVA_FLOW = 0;
    private static final int ERUPTION = 1;

    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    /**
     * Each getChild name must equal a name given in createBodyLayer, because parts are looked up
     * by that string.
     */
    public LavaGolemModel(ModelPart root) {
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
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-8.0F, 0.0F, -5.0F, 16.0F, 14.0F, 10.0F)
                .texOffs(0, 24).addBox(-5.0F, 14.0F, -3.0F, 10.0F, 4.0F, 6.0F),
                PartPose.offset(0.0F, -4.0F, 0.0F));
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(52, 0).addBox(-4.0F, -7.0F, -5.0F, 8.0F, 8.0F, 8.0F)
                .texOffs(52, 16).addBox(-4.5F, -6.0F, -5.5F, 9.0F, 2.0F, 1.0F),   // brow ridge
                PartPose.offset(0.0F, -4.0F, -1.0F));
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(84, 0).addBox(-4.0F, -2.0F, -3.5F, 6.0F, 16.0F, 7.0F)
                .texOffs(84, 23).addBox(-4.5F, 14.0F, -4.0F, 7.0F, 6.0F, 8.0F),  // fist
                PartPose.offset(-10.0F, -2.0F, 0.0F));
        // This arm mirrors the right one. The arm box's x range moves from -4..2 to -2..4, and the
        // fist's from -4.5..2.5 to -2.5..4.5. mirror() flips the texture, and mirror(false) keeps
        // that flag from carrying into the next box.
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(84, 0).mirror().addBox(-2.0F, -2.0F, -3.5F, 6.0F, 16.0F, 7.0F).mirror(false)
                .texOffs(84, 23).mirror().addBox(-2.5F, 14.0F, -4.0F, 7.0F, 6.0F, 8.0F).mirror(false),
                PartPose.offset(10.0F, -2.0F, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(32, 24).addBox(-3.0F, 0.0F, -3.0F, 6.0F, 10.0F, 6.0F),
                PartPose.offset(-4.0F, 14.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(32, 24).mirror().addBox(-3.0F, 0.0F, -3.0F, 6.0F, 10.0F, 6.0F).mirror(false),
                PartPose.offset(4.0F, 14.0F, 0.0F));
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        // The head follows the look direction at 60 percent, and these two lines set the angle
        // outright rather than adding to it. For example, a 50 degree yaw becomes 50 × 0.01745 ×
        // 0.6 ≈ 0.52 rad.
        this.head.yRot = state.yRot * Mth.DEG_TO_RAD * 0.6F;
        this.head.xRot = state.xRot * Mth.DEG_TO_RAD * 0.6F;
        VersusAnimations.walkLegs(this.rightLeg, this.leftLeg, state, 0.5F);
        VersusAnimations.walkArms(this.rightArm, this.leftArm, state, 0.5F);
        // Only the right arm and the body go to attackSwing, so melee swings come from the right
        // fist, scaled by 1.3.
        VersusAnimations.attackSwing(this.rightArm, this.body, state, 1.3F);

        // Lava flow: a crouch with both fists pressed out low, pouring the molten pulse.
        float flow = VersusAnimations.abilityPulse(state, LAVA_FLOW);
        // In model space positive y points down, so at full flow the whole golem sinks 2 units
        // into the crouch. The opposite zRot signs push the two fists outward symmetrically.
        root().y += flow * 2.0F;
        this.rightArm.zRot += flow * 0.9F;
        this.leftArm.zRot -= flow * 0.9F;
        // These add to the pitch set by head tracking, so at full flow the head ends 0.3 rad past
        // its tracking angle.
        this.body.xRot += flow * 0.2F;
        this.head.xRot += flow * 0.3F;
        // Eruption: both fists heave up overhead to hurl the magma.
        float heave = VersusAnimations.abilityCurve(state, ERUPTION, 0.6F, 0.4F);
        // At full heave both arms rotate by 2.8 rad, about 160 degrees, on top of any walk swing.
        // The head tips back a further 0.4 rad.
        this.rightArm.xRot -= heave * 2.8F;
        this.leftArm.xRot -= heave * 2.8F;
        this.head.xRot -= heave * 0.4F;
    }
}
