/*
 * Defines and animates a three-tailed fox on a 64x64 texture. The constructor keeps the head, the
 * four legs and the tails, the tails in an array indexed the same way as the layer loop. setupAnim
 * sets the head's look directly and runs the quadruped gait and an attack nod. Inside one loop per
 * tail it then adds the idle sway, the foxfire fan and the illusion whirl. Because all of these
 * add, overlapping abilities combine.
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

/** Kitsune: a slender fox with pointed ears and three tails fanned from the rump. */
public class KitsuneModel extends EntityModel<VersusMobRenderState> {
    /**
     * Slot read by abilityPulse for foxfire; ILLUSION below reads slot 1.
     */
    private static final int FOXFIRE = 0;
    private static final int ILLUSION = 1;

    private final ModelPart head;
    private final ModelPart rightFrontLeg;
    private final ModelPart leftFrontLeg;
    private final ModelPart rightHindLeg;
    private final ModelPart leftHindLeg;
    /** Right, middle and left tail. */
    private final ModelPart[] tails = new ModelPart[3];

    public KitsuneModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
        this.rightFrontLeg = root.getChild("right_front_leg");
        this.leftFrontLeg = root.getChild("left_front_leg");
        this.rightHindLeg = root.getChild("right_hind_leg");
        this.leftHindLeg = root.getChild("left_hind_leg");
        // Names tail0 to tail2 must match the ones created in the loop in createBodyLayer.
        for (int i = 0; i < 3; i++) {
            this.tails[i] = root.getChild("tail" + i);
        }
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-3.0F, -3.0F, -7.0F, 6.0F, 6.0F, 13.0F),
                PartPose.offset(0.0F, 15.0F, 1.0F));
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 19).addBox(-3.5F, -3.0F, -5.0F, 7.0F, 6.0F, 5.0F)
                .texOffs(24, 19).addBox(-1.5F, 0.0F, -8.0F, 3.0F, 2.5F, 3.0F)    // muzzle
                .texOffs(36, 19).addBox(-3.5F, -6.0F, -3.0F, 2.0F, 3.0F, 1.0F)   // ears
                .texOffs(36, 19).mirror().addBox(1.5F, -6.0F, -3.0F, 2.0F, 3.0F, 1.0F).mirror(false),
                PartPose.offset(0.0F, 13.0F, -6.0F));
        root.addOrReplaceChild("right_front_leg", CubeListBuilder.create()
                .texOffs(38, 0).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 6.0F, 2.0F),
                PartPose.offset(-2.0F, 18.0F, -4.0F));
        root.addOrReplaceChild("left_front_leg", CubeListBuilder.create()
                .texOffs(38, 0).mirror().addBox(-1.0F, 0.0F, -1.0F, 2.0F, 6.0F, 2.0F).mirror(false),
                PartPose.offset(2.0F, 18.0F, -4.0F));
        root.addOrReplaceChild("right_hind_leg", CubeListBuilder.create()
                .texOffs(38, 0).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 6.0F, 2.0F),
                PartPose.offset(-2.0F, 18.0F, 5.0F));
        root.addOrReplaceChild("left_hind_leg", CubeListBuilder.create()
                .texOffs(38, 0).mirror().addBox(-1.0F, 0.0F, -1.0F, 2.0F, 6.0F, 2.0F).mirror(false),
                PartPose.offset(2.0F, 18.0F, 5.0F));
        // Each tail lifts 0.6 rad; the outer two splay 0.5 rad to either side.
        for (int i = 0; i < 3; i++) {
            // (i - 1) * 0.5 gives yaws of -0.5, 0 and 0.5 for i = 0, 1 and 2, so the middle tail
            // stays straight behind. All three share one pivot.
            root.addOrReplaceChild("tail" + i, CubeListBuilder.create()
                    .texOffs(0, 30).addBox(-1.5F, -1.5F, 0.0F, 3.0F, 3.0F, 9.0F),
                    PartPose.offsetAndRotation(0.0F, 13.0F, 7.0F, 0.6F, (i - 1) * 0.5F, 0.0F));
        }
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        // Assigned at 60% of the state's angles in radians, replacing the head pose from the base
        // call before the offsets below.
        this.head.yRot = state.yRot * Mth.DEG_TO_RAD * 0.6F;
        this.head.xRot = state.xRot * Mth.DEG_TO_RAD * 0.6F;
        VersusAnimations.walkQuadruped(this.rightFrontLeg, this.leftFrontLeg, this.rightHindLeg, this.leftHindLeg, state, 1.0F);
        // The attack nods the head down by up to 0.4 rad, at attackTime 0.5.
        this.head.xRot += Mth.sin(state.attackTime * Mth.PI) * 0.4F;

        // Both pulses are read once before the loop, because each feeds all three tails and the
        // head.
        float fire = VersusAnimations.abilityPulse(state, FOXFIRE);
        float illusion = VersusAnimations.abilityPulse(state, ILLUSION);
        // At fire 1 the outer tails gain ±0.6 rad of yaw on top of the layer's ±0.5, for ±1.1 rad,
        // while the middle tail's factor (i - 1) is zero.
        for (int i = 0; i < 3; i++) {
            // Each tail sways a radian out of step with the next.
            this.tails[i].yRot += Mth.sin(state.ageInTicks * 0.12F + i) * 0.12F;
            // Foxfire: the tails fan wide and rise like flames.
            this.tails[i].yRot += (i - 1) * 0.6F * fire;
            // Each tail lifts 0.5 rad on top of its 0.6 rad layer lift, reaching 1.1 rad at fire
            // 1.
            this.tails[i].xRot += fire * 0.5F;
            // Illusion: the tails whirl half a turn about the spine.
            this.tails[i].zRot += illusion * Mth.PI;
        }
        // Foxfire raises the head by 0.3 rad and illusion lowers it by 0.4, so with both at 1 the
        // net change is 0.1 rad down.
        this.head.xRot -= fire * 0.3F;
        this.head.xRot += illusion * 0.4F;
    }
}
