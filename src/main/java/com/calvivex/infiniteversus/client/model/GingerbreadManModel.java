/*
 * Builds and animates a gingerbread man made of cuboids, using a VersusMobRenderState for each
 * frame. createBodyLayer defines six parts directly under the root, and the constructor fetches
 * them back by the same names. Each frame, setupAnim starts from the rest pose and lets the shared
 * VersusAnimations helpers turn the head and step the legs. It then adds hand-written yaw to the
 * arms for walking and punching, plus a sprint pose scaled by the RUSH ability pulse. Every change
 * made after the helper calls is additive, so reordering those lines gives the same pose.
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
 * Gingerbread man: a flat cookie figure. Its arms stick out sideways, so they swing about Y
 * rather than through the usual arm helpers.
 */
public class GingerbreadManModel extends EntityModel<VersusMobRenderState> {
    /**
     * Ability index passed to abilityPulse. The sprint pose at the end of setupAnim is scaled by
     * whatever that call returns for it.
     */
    private static final int RUSH = 0;

    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    /**
     * Each name passed to getChild must match a part created in createBodyLayer, or the lookup
     * throws.
     */
    public GingerbreadManModel(ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        this.head = root.getChild("head");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    /**
     * The head, arms and legs are siblings of the body rather than its children, so leaning the
     * body moves nothing else. The legs pivot at y 14 and are 10 tall, so they end at y 24, the
     * model's ground line.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -8.0F, -1.5F, 8.0F, 8.0F, 3.0F),
                PartPose.offset(0.0F, 6.0F, 0.0F));
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 11).addBox(-4.0F, 0.0F, -1.5F, 8.0F, 8.0F, 3.0F),
                PartPose.offset(0.0F, 6.0F, 0.0F));
        // Arms point outward and droop 0.4 rad.
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(22, 0).addBox(-6.0F, -1.5F, -1.5F, 6.0F, 3.0F, 3.0F),
                PartPose.offsetAndRotation(-4.0F, 7.5F, 0.0F, 0.0F, 0.0F, -0.4F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(22, 0).mirror().addBox(0.0F, -1.5F, -1.5F, 6.0F, 3.0F, 3.0F).mirror(false),
                PartPose.offsetAndRotation(4.0F, 7.5F, 0.0F, 0.0F, 0.0F, 0.4F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(22, 6).addBox(-2.0F, 0.0F, -1.5F, 4.0F, 10.0F, 3.0F),
                PartPose.offset(-2.0F, 14.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(22, 6).mirror().addBox(-2.0F, 0.0F, -1.5F, 4.0F, 10.0F, 3.0F).mirror(false),
                PartPose.offset(2.0F, 14.0F, 0.0F));
        // Each texOffs, plus the unfolded size of its box, has to fit inside this 64 by 32 sheet.
        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        // This first restores the rest pose, so the += and -= below start from it each frame
        // instead of piling up.
        super.setupAnim(state);
        VersusAnimations.lookAt(this.head, state);
        VersusAnimations.walkLegs(this.rightLeg, this.leftLeg, state, 1.0F);
        // Example: with cos at 1 and walkAnimationSpeed 0.5, the swing is 0.6 × 0.5 = 0.3 rad.
        // Standing still (speed 0) gives no swing.
        float swing = Mth.cos(state.walkAnimationPos * 0.6662F) * 0.6F * state.walkAnimationSpeed;
        // Both arms get the same yaw. Because they point out to opposite sides, one hand moves
        // forward while the other moves back.
        this.rightArm.yRot += swing;
        this.leftArm.yRot += swing;
        // Punch: the right arm sweeps forward.
        this.rightArm.yRot -= Mth.sin(state.attackTime * Mth.PI) * 1.2F;

        // Sugar rush: leaning into a sprint, arms flung back, head jittering.
        float rush = VersusAnimations.abilityPulse(state, RUSH);
        // This pitch tilts only the body box, since the head and arms hang from the root.
        this.body.xRot += rush * 0.3F;
        this.rightArm.yRot += rush * 0.8F;
        this.leftArm.yRot -= rush * 0.8F;
        // The jitter has an amplitude of 0.15 rad times rush, so with rush at 0 the head does not
        // shake at all.
        this.head.zRot += Mth.sin(state.ageInTicks * 1.5F) * 0.15F * rush;
    }
}
