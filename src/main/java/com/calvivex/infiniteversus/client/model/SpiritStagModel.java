/*
 * Builds and poses a four-legged stag whose antlers are a child of the head, so they follow every
 * head rotation. setupAnim sets the head's angles from half the state's yaw and pitch, then walks
 * the legs with the shared quadruped helper. It adds an attack-driven head stab, and the two
 * abilities then add or subtract on the same head and body xRot, so they can cancel when both run.
 * The aura also lifts the forelegs and widens the antlers.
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

/** Spirit Stag: a long-legged ghostly deer under a wide crown of antlers that flare with its aura. */
public class SpiritStagModel extends EntityModel<VersusMobRenderState> {
    /**
     * Index 0 lowers the head and body; index 1 raises them and swells the antlers.
     */
    private static final int CHARGE = 0, AURA = 1;

    private final ModelPart body, head, antlers;
    private final ModelPart rightFrontLeg, leftFrontLeg, rightHindLeg, leftHindLeg;

    public SpiritStagModel(ModelPart root) {
        super(root);
        body = root.getChild("body");
        head = root.getChild("head");
        // Fetched through the head, not the root, because the antlers are built as the head's
        // child.
        antlers = head.getChild("antlers");
        rightFrontLeg = root.getChild("right_front_leg");
        leftFrontLeg = root.getChild("left_front_leg");
        rightHindLeg = root.getChild("right_hind_leg");
        leftHindLeg = root.getChild("left_hind_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -4.0F, -9.0F, 8.0F, 8.0F, 18.0F),
                PartPose.offset(0.0F, 8.0F, 0.0F));
        // The head pivots at y 5, z -8, near the front top of the body box, which spans z -9 to 9.
        // The neck rises from there, and the antlers sit at y -11, level with the top of the
        // skull.
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 26).addBox(-2.0F, -8.0F, -2.0F, 4.0F, 10.0F, 4.0F)     // neck
                .texOffs(16, 26).addBox(-2.5F, -11.0F, -7.0F, 5.0F, 4.0F, 7.0F),   // head and muzzle
                PartPose.offset(0.0F, 5.0F, -8.0F));
        // Each side: a main beam fanning out with two tines.
        head.addOrReplaceChild("antlers", CubeListBuilder.create()
                .texOffs(40, 26).addBox(-9.0F, -1.0F, -0.5F, 8.0F, 1.0F, 1.0F)
                .texOffs(40, 28).addBox(-9.0F, -6.0F, -0.5F, 1.0F, 5.0F, 1.0F)
                .texOffs(40, 28).addBox(-5.0F, -5.0F, -0.5F, 1.0F, 4.0F, 1.0F)
                .texOffs(40, 26).mirror().addBox(1.0F, -1.0F, -0.5F, 8.0F, 1.0F, 1.0F).mirror(false)
                .texOffs(40, 28).mirror().addBox(8.0F, -6.0F, -0.5F, 1.0F, 5.0F, 1.0F).mirror(false)
                .texOffs(40, 28).mirror().addBox(4.0F, -5.0F, -0.5F, 1.0F, 4.0F, 1.0F).mirror(false),
                PartPose.offset(0.0F, -11.0F, -3.0F));
        // The front legs sit at z -7 and the hind legs at z 7, inside the body's 18-unit length;
        // each leg is 12 long from y 12 down.
        root.addOrReplaceChild("right_front_leg", CubeListBuilder.create()
                .texOffs(52, 0).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 12.0F, 2.0F),
                PartPose.offset(-2.5F, 12.0F, -7.0F));
        root.addOrReplaceChild("left_front_leg", CubeListBuilder.create()
                .texOffs(52, 0).mirror().addBox(-1.0F, 0.0F, -1.0F, 2.0F, 12.0F, 2.0F).mirror(false),
                PartPose.offset(2.5F, 12.0F, -7.0F));
        root.addOrReplaceChild("right_hind_leg", CubeListBuilder.create()
                .texOffs(52, 0).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 12.0F, 2.0F),
                PartPose.offset(-2.5F, 12.0F, 7.0F));
        root.addOrReplaceChild("left_hind_leg", CubeListBuilder.create()
                .texOffs(52, 0).mirror().addBox(-1.0F, 0.0F, -1.0F, 2.0F, 12.0F, 2.0F).mirror(false),
                PartPose.offset(2.5F, 12.0F, 7.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        // The head turns only half as far as the state's angle. For example, 60 degrees gives
        // 1.047 radians, times 0.5 is about 0.52.
        head.yRot = state.yRot * Mth.DEG_TO_RAD * 0.5F;
        head.xRot = state.xRot * Mth.DEG_TO_RAD * 0.5F;
        // The head gore that follows adds sin(attackTime times PI) times 0.6, which peaks at 0.6
        // radians when attackTime is 0.5.
        VersusAnimations.walkQuadruped(rightFrontLeg, leftFrontLeg, rightHindLeg, leftHindLeg, state, 1.1F);
        // A gore: the head stabs down and up.
        head.xRot += Mth.sin(state.attackTime * Mth.PI) * 0.6F;

        // Charge: antlers levelled low, the stride stretched.
        float charge = VersusAnimations.abilityCurve(state, CHARGE, 0.3F, 0.7F);
        // At full charge the head drops a whole radian on top of the look and gore angles, and the
        // body tips 0.1.
        head.xRot += charge * 1.0F;
        body.xRot += charge * 0.1F;

        // Aura: it lifts its forelegs and crown skyward, the antlers swelling with light.
        float aura = VersusAnimations.abilityPulse(state, AURA);
        // These subtract from the same xRot the charge adds to, so at full strength both at once
        // leave the head 0.5 down and the body 0.15 down.
        head.xRot -= aura * 0.5F;
        body.xRot -= aura * 0.25F;
        rightFrontLeg.xRot -= aura * 0.7F;
        leftFrontLeg.xRot -= aura * 0.7F;
        // Only x and y are scaled, so at full aura the crown grows 1.25 times wider and taller but
        // keeps its depth.
        float swell = 1.0F + aura * 0.25F;
        antlers.xScale = swell;
        antlers.yScale = swell;
    }
}
