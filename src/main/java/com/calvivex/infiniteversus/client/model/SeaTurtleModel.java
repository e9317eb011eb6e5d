/*
 * Builds and animates a flat four-legged turtle model for VersusMobRenderState on a 128x64
 * texture. createBodyLayer defines the shell boxes, head, four flat legs and a tail, and the
 * constructor fetches the animated parts by the same child names, so a renamed part must change in
 * both places. Each frame, setupAnim adds head look, a walk swing, idle paddling and an attack
 * lunge on top of the base pose. When the state is empowered, a last step pulls the head in and
 * shrinks the limbs.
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

/** Quadruped turtle: head forward, four paddle legs, tail back. */
public class SeaTurtleModel extends EntityModel<VersusMobRenderState> {

    private final ModelPart head;
    private final ModelPart rightFrontLeg;
    private final ModelPart leftFrontLeg;
    private final ModelPart rightHindLeg;
    private final ModelPart leftHindLeg;
    private final ModelPart tail;
    /**
     * Holds the four legs and the tail so the empowered branch can shrink all five in one loop;
     * the head is left out because it is pulled in instead of scaled.
     */
    private final ModelPart[] limbs;

    public SeaTurtleModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
        this.rightFrontLeg = root.getChild("right_front_leg");
        this.leftFrontLeg = root.getChild("left_front_leg");
        this.rightHindLeg = root.getChild("right_hind_leg");
        this.leftHindLeg = root.getChild("left_hind_leg");
        this.tail = root.getChild("tail");
        this.limbs = new ModelPart[] {this.rightFrontLeg, this.leftFrontLeg, this.rightHindLeg, this.leftHindLeg, this.tail};
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        root.addOrReplaceChild("body",
            CubeListBuilder.create()
                .texOffs(0, 0).addBox(-8.0f, -4.0f, -8.0f, 16.0f, 7.0f, 17.0f)
                .texOffs(0, 24).addBox(-6.0f, -6.0f, -6.0f, 12.0f, 2.0f, 13.0f)
                .texOffs(66, 0).addBox(-7.0f, 3.0f, -7.0f, 14.0f, 1.5f, 15.0f),
            PartPose.offset(0.0f, 16.0f, 0.0f));

        root.addOrReplaceChild("head",
            CubeListBuilder.create()
                .texOffs(50, 24).addBox(-2.5f, -2.5f, -6.0f, 5.0f, 4.5f, 6.0f),
            PartPose.offset(0.0f, 16.0f, -8.0f));

        // Each leg pair shares one texture region. The left box spans x 0 to 9 rather than -9 to
        // 0, is mirrored, and has its yaw sign flipped, so the pair is symmetric about x = 0.
        // Front legs are yawed 0.4363 rad (about 25 degrees) and hind legs 0.5236 rad (about 30
        // degrees).
        root.addOrReplaceChild("right_front_leg",
            CubeListBuilder.create()
                .texOffs(72, 24).addBox(-9.0f, -0.5f, -2.0f, 9.0f, 1.5f, 4.0f),
            PartPose.offsetAndRotation(-7.0f, 18.0f, -5.0f, 0.0f, -0.4363f, 0.0f));

        root.addOrReplaceChild("left_front_leg",
            CubeListBuilder.create()
                .texOffs(72, 24).mirror().addBox(0.0f, -0.5f, -2.0f, 9.0f, 1.5f, 4.0f)
                .mirror(false),
            PartPose.offsetAndRotation(7.0f, 18.0f, -5.0f, 0.0f, 0.4363f, 0.0f));

        root.addOrReplaceChild("right_hind_leg",
            CubeListBuilder.create()
                .texOffs(98, 24).addBox(-6.0f, -0.5f, -1.5f, 6.0f, 1.5f, 3.0f),
            PartPose.offsetAndRotation(-6.0f, 18.5f, 6.0f, 0.0f, 0.5236f, 0.0f));

        root.addOrReplaceChild("left_hind_leg",
            CubeListBuilder.create()
                .texOffs(98, 24).mirror().addBox(0.0f, -0.5f, -1.5f, 6.0f, 1.5f, 3.0f)
                .mirror(false),
            PartPose.offsetAndRotation(6.0f, 18.5f, 6.0f, 0.0f, -0.5236f, 0.0f));

        root.addOrReplaceChild("tail",
            CubeListBuilder.create()
                .texOffs(116, 24).addBox(-1.0f, -1.0f, 0.0f, 2.0f, 2.0f, 3.0f),
            PartPose.offset(0.0f, 18.0f, 9.0f));

        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        // The += adjustments below build on the pose this call leaves, which the library resets
        // each frame, so they do not pile up across frames.
        super.setupAnim(state);
        // Head angles are assigned, not added: half the state's angle, converted from degrees to
        // radians. A 60 degree yaw gives 60 × π/180 × 0.5 ≈ 0.52 rad.
        this.head.yRot = state.yRot * (Mth.PI / 180f) * 0.5f;
        this.head.xRot = state.xRot * (Mth.PI / 180f) * 0.5f;

        // swing ranges over ±walkAnimationSpeed and is 0 when standing still. Right front and left
        // hind share a sign, so diagonal legs move together, with the front legs swinging 0.6 and
        // the hind legs 0.4 of it.
        float swing = Mth.cos(state.walkAnimationPos * 0.6662f) * state.walkAnimationSpeed;
        this.rightFrontLeg.yRot += swing * 0.6f;
        this.leftFrontLeg.yRot -= swing * 0.6f;
        this.rightHindLeg.yRot -= swing * 0.4f;
        this.leftHindLeg.yRot += swing * 0.4f;

        float paddle = VersusAnimations.idleSway(state, 0.08f, 0.05f);
        this.rightFrontLeg.zRot += paddle;
        this.leftFrontLeg.zRot -= paddle;

        this.tail.yRot += VersusAnimations.idleSway(state, 0.10f, 0.2f);

        // sin(attackTime·π) is 0 at attackTime 0 or 1 and peaks at 1 at 0.5. At that peak the head
        // moves 2 units further forward (more negative z) and pitches down 0.3 rad.
        float attack = Mth.sin(state.attackTime * Mth.PI);
        this.head.z -= attack * 2.0f;
        this.head.xRot += attack * 0.3f;

        // Runs last so it overrides the steps above. The head moves 5 units back toward the shell
        // (z -8 becomes -3 with no attack), and its pitch is zeroed, dropping look and attack
        // pitch while keeping yaw. All legs and the tail shrink to 30% scale.
        if (state.empowered) {
            this.head.z += 5.0f;
            this.head.xRot = 0f;
            for (ModelPart limb : limbs) {
                limb.xScale = 0.3f;
                limb.yScale = 0.3f;
                limb.zScale = 0.3f;
            }
        }
    }
}
