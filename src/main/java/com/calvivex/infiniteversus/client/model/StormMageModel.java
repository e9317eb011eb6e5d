/*
 * Builds the Storm Mage's part tree on a 128 by 64 texture and poses it each frame from a
 * VersusMobRenderState. The constructor fetches the named parts, including the staff nested under
 * the right arm. setupAnim applies look, walking and the robe's follow-through first, then adds
 * the bolt and gust poses. Because several steps read or build on arm and leg rotations set by
 * earlier steps, the order of the calls matters.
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

/** Storm Mage: a hooded caster in a long robe, holding a forked lightning staff in the right hand. */
public class StormMageModel extends EntityModel<VersusMobRenderState> {
    /**
     * Ability slot indices read through abilityProgress, abilityCurve and abilityPulse.
     */
    private static final int BOLT = 0, GUST = 1;

    private final ModelPart head, robe, rightArm, staff, leftArm, rightLeg, leftLeg;

    public StormMageModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        robe = root.getChild("robe");
        rightArm = root.getChild("right_arm");
        // Looked up under the right arm, so the staff inherits every arm rotation.
        staff = rightArm.getChild("staff");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)
                .texOffs(32, 0).addBox(-4.5F, -9.0F, -4.5F, 9.0F, 10.0F, 9.0F),   // hood
                PartPose.offset(0.0F, 0.0F, 0.0F));
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(16, 19).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F),
                PartPose.offset(0.0F, 0.0F, 0.0F));
        // The robe skirt hangs from the waist over the legs.
        root.addOrReplaceChild("robe", CubeListBuilder.create()
                .texOffs(0, 35).addBox(-4.5F, 0.0F, -2.5F, 9.0F, 11.0F, 5.0F),
                PartPose.offset(0.0F, 12.0F, 0.0F));
        PartDefinition rightArm = root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(40, 19).addBox(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(-5.0F, 2.0F, 0.0F));
        // Pivots at y 9 near the bottom of the arm. The shaft runs from -14 to 10, and the two
        // prongs span -17 to -13, rising from the crossbar at -14 to form the fork above the hand.
        rightArm.addOrReplaceChild("staff", CubeListBuilder.create()
                .texOffs(56, 19).addBox(-0.5F, -14.0F, -0.5F, 1.0F, 24.0F, 1.0F)
                .texOffs(28, 35).addBox(-2.5F, -17.0F, -0.5F, 1.0F, 4.0F, 1.0F)   // forked head
                .texOffs(28, 35).addBox(1.5F, -17.0F, -0.5F, 1.0F, 4.0F, 1.0F)
                .texOffs(32, 35).addBox(-2.5F, -14.0F, -0.5F, 5.0F, 1.0F, 1.0F),
                PartPose.offset(-1.0F, 9.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(40, 19).mirror().addBox(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F).mirror(false),
                PartPose.offset(5.0F, 2.0F, 0.0F));
        // The legs start at y 12 and are 12 tall, reaching y 24; the robe spans 12 to 23, so it
        // covers them.
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(0, 19).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(-2.0F, 12.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(0, 19).mirror().addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F).mirror(false),
                PartPose.offset(2.0F, 12.0F, 0.0F));
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.lookAt(head, state);
        // This must run before the robe step below, which reads rightLeg.xRot for this frame. A
        // leg swung to 0.6 rad in either direction tilts the robe by 0.09 rad, and since abs is
        // used, the robe only ever tips one way.
        VersusAnimations.walkLegs(rightLeg, leftLeg, state, 0.6F);
        VersusAnimations.walkArms(rightArm, leftArm, state, 0.4F);
        // The skirt follows the legs.
        robe.xRot += Math.abs(rightLeg.xRot) * 0.15F;

        // Bolt: the staff thrust to the sky, then swept down to point at the target.
        float p = state.abilityProgress(BOLT);
        // The 0.35 split matches the point term's threshold, so the raise and point phases meet at
        // the same progress.
        float raise = VersusAnimations.abilityCurve(state, BOLT, 0.35F, 0.35F);
        // Zero before p 0.35, then one half sine over the remaining 0.65, peaking at 1 when p is
        // 0.675.
        float point = p < 0.35F ? 0.0F : Mth.sin((p - 0.35F) / 0.65F * Mth.PI);
        // Up to 3.0 rad from the raise plus up to 1.6 rad from the point, both added to the walk
        // swing already on the arm.
        rightArm.xRot -= raise * 3.0F + point * 1.6F;
        head.xRot -= raise * 0.4F;

        // Gust: both arms swept out wide, shoving the air away.
        float gust = VersusAnimations.abilityPulse(state, GUST);
        // Opposite signs on zRot spread the two arms outward as mirror images, each reaching 1.4
        // rad at a full pulse.
        rightArm.zRot += gust * 1.4F;
        leftArm.zRot -= gust * 1.4F;
        rightArm.xRot -= gust * 0.5F;
        leftArm.xRot -= gust * 0.5F;
        // Called after every change to rightArm this frame, so it works from the arm's final
        // rotation.
        VersusAnimations.keepUpright(staff, rightArm, 1.0F);
    }
}
