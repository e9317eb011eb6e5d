/*
 * Builds and animates a four-legged mob on a 64x64 texture. The tail is a child of the body, while
 * the head and legs hang off the root, so the walk roll applied to the body carries the tail but
 * not the head or legs. setupAnim starts from the reset pose and applies look, quadruped walk,
 * body roll and tail sway. It then adds a lullaby pulse on the head and a dream-hop curve on the
 * legs and head. Both abilities add to head.xRot, so they stack when active together.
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
 * Dream sheep — stocky four-legged body with a short tail.
 * Abilities: lullaby (head droop + drowsy sway), dream hop (legs
 * gather and thrust).
 */
public class DreamSheepModel extends EntityModel<VersusMobRenderState> {
    /**
     * Ability slots read by VersusAnimations.abilityPulse and abilityCurve to pick which ability's
     * timing drives each pose.
     */
    private static final int LULLABY = 0;
    private static final int DREAM_HOP = 1;

    private final ModelPart body;
    private final ModelPart tail;
    private final ModelPart head;
    private final ModelPart rightFrontLeg, leftFrontLeg, rightHindLeg, leftHindLeg;

    public DreamSheepModel(ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        // The tail is looked up on body rather than root because createBodyLayer attaches it
        // there.
        this.tail = body.getChild("tail");
        this.head = root.getChild("head");
        this.rightFrontLeg = root.getChild("right_front_leg");
        this.leftFrontLeg = root.getChild("left_front_leg");
        this.rightHindLeg = root.getChild("right_hind_leg");
        this.leftHindLeg = root.getChild("left_hind_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The body pivots at y=11. Two smaller boxes sit on top of the main 12x11x16 block, one
        // over the rear (z 3..9) and one over the front (z -7..-1).
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-6, -6, -8, 12, 11, 16)
                .texOffs(26, 27).addBox(-4.5f, -8, 3, 9, 6, 6)
                .texOffs(12, 40).addBox(-4, -7.5f, -7, 8, 4.5f, 6),
                PartPose.offset(0, 11, 0));
        // This offset is relative to the body pivot. z=8 puts the tail on the rear face of the
        // main box, which spans z -8..8.
        body.addOrReplaceChild("tail", CubeListBuilder.create()
                .texOffs(0, 52).addBox(-2, -1, 0, 4, 4, 3),
                PartPose.offset(0, -3, 8));

        // The mirror() set after the first small side box applies to the +x copy and is then
        // cleared. The last two pairs mirror their +x copies the same way.
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 27).addBox(-3, -3, -6, 6, 6, 7)
                .texOffs(40, 40).addBox(-3.5f, -4.5f, -4, 7, 2.5f, 4.5f)
                .texOffs(18, 52).addBox(-5, -1.5f, -2, 2, 1, 1).mirror()
                .texOffs(18, 52).addBox(3, -1.5f, -2, 2, 1, 1).mirror(false)
                .texOffs(14, 52).addBox(-3, -6, -2, 1, 3, 1)
                .texOffs(24, 52).addBox(-4.5f, -6, -2, 1.5f, 1, 1)
                .mirror().texOffs(14, 52).addBox(2, -6, -2, 1, 3, 1).mirror(false)
                .texOffs(24, 52).mirror().addBox(3, -6, -2, 1.5f, 1, 1).mirror(false),
                PartPose.offset(0, 8, -8));

        // All four legs use the same 3x9x3 box at texture (0,40), placed at x ±3.5 and z ±5. The
        // left ones differ only in their flipped UVs.
        root.addOrReplaceChild("right_front_leg", CubeListBuilder.create()
                .texOffs(0, 40).addBox(-1.5f, 0, -1.5f, 3, 9, 3),
                PartPose.offset(-3.5f, 15, -5));
        root.addOrReplaceChild("left_front_leg", CubeListBuilder.create()
                .texOffs(0, 40).mirror().addBox(-1.5f, 0, -1.5f, 3, 9, 3).mirror(false),
                PartPose.offset(3.5f, 15, -5));
        root.addOrReplaceChild("right_hind_leg", CubeListBuilder.create()
                .texOffs(0, 40).addBox(-1.5f, 0, -1.5f, 3, 9, 3),
                PartPose.offset(-3.5f, 15, 5));
        root.addOrReplaceChild("left_hind_leg", CubeListBuilder.create()
                .texOffs(0, 40).mirror().addBox(-1.5f, 0, -1.5f, 3, 9, 3).mirror(false),
                PartPose.offset(3.5f, 15, 5));

        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState s) {
        super.setupAnim(s);
        VersusAnimations.lookAt(head, s);
        VersusAnimations.walkQuadruped(rightFrontLeg, leftFrontLeg, rightHindLeg, leftHindLeg, s, 1.0f);
        // The roll is sin(walkAnimationPos*0.6662)*0.06*walkAnimationSpeed. At speed 1 the body
        // rocks within ±0.06 rad; at speed 0 it stays level.
        body.zRot += Mth.sin(s.walkAnimationPos * 0.6662f) * 0.06f * s.walkAnimationSpeed;
        tail.yRot += VersusAnimations.idleSway(s, 0.2f, 0.3f);

        // lullaby — droop and sway
        float lullaby = VersusAnimations.abilityPulse(s, LULLABY);
        // At a lullaby pulse of 1, the head pitches down 0.7 rad. It also rolls within ±0.3 rad at
        // sin(ageInTicks*0.4), a period of about 16 ticks.
        head.xRot += lullaby * 0.7f;
        head.zRot += lullaby * Mth.sin(s.ageInTicks * 0.4f) * 0.3f;

        // dream hop — gather legs, thrust
        float hop = VersusAnimations.abilityCurve(s, DREAM_HOP, 0.6f, 0.4f);
        // Front legs and hind legs get opposite signs, so they swing apart for the hop. The head
        // tips down, the same way as the lullaby droop.
        rightFrontLeg.xRot -= hop * 0.8f;
        leftFrontLeg.xRot -= hop * 0.8f;
        rightHindLeg.xRot += hop * 0.8f;
        leftHindLeg.xRot += hop * 0.8f;
        head.xRot += hop * 0.3f;
    }
}
