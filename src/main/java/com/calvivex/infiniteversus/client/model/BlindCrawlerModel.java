/*
 * Builds and animates a low crawler: a ridged body, a head with a hinged jaw as its child, and
 * four splayed limbs made by one helper. setupAnim aims the head directly from the look angles,
 * walks the limbs, and bites with the jaw. It then adds a leap pose that lifts the whole root and
 * a shriek pose that opens the jaw and shakes the head.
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

/** Blind crawler: a low, eyeless body on four long splayed limbs, with a wide hinged jaw. */
public class BlindCrawlerModel extends EntityModel<VersusMobRenderState> {
    private static final int LEAP = 0;
    private static final int SHRIEK = 1;

    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart jaw;
    private final ModelPart rightFrontLeg;
    private final ModelPart leftFrontLeg;
    private final ModelPart rightHindLeg;
    private final ModelPart leftHindLeg;

    public BlindCrawlerModel(ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        this.head = root.getChild("head");
        // The jaw is looked up under the head because it is declared as the head's child, so it
        // also turns with the head.
        this.jaw = this.head.getChild("jaw");
        this.rightFrontLeg = root.getChild("right_front_leg");
        this.leftFrontLeg = root.getChild("left_front_leg");
        this.rightHindLeg = root.getChild("right_hind_leg");
        this.leftHindLeg = root.getChild("left_hind_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -3.0F, -8.0F, 8.0F, 6.0F, 16.0F)
                .texOffs(0, 22).addBox(-1.0F, -5.0F, -7.0F, 2.0F, 2.0F, 14.0F),   // spine ridge
                PartPose.offset(0.0F, 14.0F, 0.0F));
        // The head pivots at z -8, the body's front face, just above the body's centre at y 14.
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(32, 22).addBox(-3.5F, -3.0F, -6.0F, 7.0F, 5.0F, 6.0F),
                PartPose.offset(0.0F, 13.0F, -8.0F));
        // The jaw hangs 2 below the head pivot, so the bite rotates it open downward from there.
        head.addOrReplaceChild("jaw", CubeListBuilder.create()
                .texOffs(32, 33).addBox(-3.0F, 0.0F, -5.5F, 6.0F, 2.0F, 5.5F),
                PartPose.offset(0.0F, 2.0F, 0.0F));
        // Limbs splay 0.35 rad outward; 12 long from y 13, the tips land near the ground.
        addLimb(root, "right_front_leg", -4.0F, -6.0F, false);
        addLimb(root, "left_front_leg", 4.0F, -6.0F, true);
        addLimb(root, "right_hind_leg", -4.0F, 6.0F, false);
        addLimb(root, "left_hind_leg", 4.0F, 6.0F, true);
        return LayerDefinition.create(mesh, 64, 64);
    }

    /**
     * mirror(left) flips the texture for left limbs and mirror(false) resets it. The zRot sign
     * also flips, so all four limbs splay outward from their pivot at y 13.
     */
    private static void addLimb(PartDefinition root, String name, float x, float z, boolean left) {
        root.addOrReplaceChild(name, CubeListBuilder.create()
                .texOffs(48, 0).mirror(left).addBox(-1.0F, -1.0F, -1.0F, 2.0F, 13.0F, 2.0F).mirror(false),
                PartPose.offsetAndRotation(x, 13.0F, z, 0.0F, 0.0F, left ? -0.35F : 0.35F));
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        // The head rotation is set with =, at half the look angle, so the additions below start
        // from this value.
        this.head.yRot = state.yRot * Mth.DEG_TO_RAD * 0.5F;
        this.head.xRot = state.xRot * Mth.DEG_TO_RAD * 0.5F;
        VersusAnimations.walkQuadruped(this.rightFrontLeg, this.leftFrontLeg, this.rightHindLeg, this.leftHindLeg, state, 1.0F);
        VersusAnimations.bite(this.jaw, state, 0.8F);
        // The dip peaks at 0.3 rad when attackTime is 0.5 and is 0 at both ends.
        this.head.xRot += Mth.sin(state.attackTime * Mth.PI) * 0.3F;

        // Leap: front rises, forelimbs reach, hind limbs kick back, the whole body lifts.
        float leap = VersusAnimations.abilityCurve(state, LEAP, 0.5F, 0.5F);
        // At leap 1, the body pitches up 0.4 rad, the forelimbs swing forward 1.0 rad, and the
        // hind limbs swing back 0.8 rad in the opposite direction.
        this.body.xRot -= leap * 0.4F;
        this.rightFrontLeg.xRot -= leap * 1.0F;
        this.leftFrontLeg.xRot -= leap * 1.0F;
        this.rightHindLeg.xRot += leap * 0.8F;
        this.leftHindLeg.xRot += leap * 0.8F;
        // The root lift moves every part, limbs included, 4 units up at leap 1.
        root().y -= leap * 4.0F;
        // Shriek: head up, jaw wide, the skull shuddering.
        float shriek = VersusAnimations.abilityPulse(state, SHRIEK);
        this.head.xRot -= shriek * 0.9F;
        this.jaw.xRot += shriek * 0.8F;
        // Scaling by shriek keeps the shudder at zero when not shrieking; at full shriek it swings
        // plus or minus 0.1 rad.
        this.head.zRot += Mth.sin(state.ageInTicks * 2.0F) * 0.1F * shriek;
    }
}
