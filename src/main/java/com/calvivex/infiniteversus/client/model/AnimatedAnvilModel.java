/*
 * Defines the geometry and per-frame pose of a four-legged anvil model driven by
 * VersusMobRenderState. createBodyLayer builds a mesh on a 64×64 texture, and the constructor
 * looks up parts by the names it uses, so the two must stay in step. setupAnim walks the legs,
 * sways the body with walk speed, lifts and tilts the body for the slam ability, and tilts the
 * horn while the spark ability pulses.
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

/** Animated anvil boss – an anvil on four stubby legs that lifts to slam and charges sparks in its horn. */
public class AnimatedAnvilModel extends EntityModel<VersusMobRenderState> {
    /** Slam ability: the body lifts and tilts */
    private static final int SLAM = 0;
    /** Spark ability: the horn tilts and trembles */
    private static final int SPARKS = 1;

    private final ModelPart body;
    private final ModelPart horn;
    private final ModelPart rightFrontLeg;
    private final ModelPart leftFrontLeg;
    private final ModelPart rightHindLeg;
    private final ModelPart leftHindLeg;

    public AnimatedAnvilModel(final ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        // The horn is fetched from the body, not the root, because it is built as a body child and
        // so follows the body's lift and tilt.
        this.horn = this.body.getChild("horn");
        this.rightFrontLeg = root.getChild("right_front_leg");
        this.leftFrontLeg = root.getChild("left_front_leg");
        this.rightHindLeg = root.getChild("right_hind_leg");
        this.leftHindLeg = root.getChild("left_hind_leg");
    }

    public static LayerDefinition createBodyLayer() {
        final MeshDefinition mesh = new MeshDefinition();
        final PartDefinition root = mesh.getRoot();
        final PartDefinition body = root.addOrReplaceChild("body",
                CubeListBuilder.create()
                        // Base, narrow neck, and top face.
                        .texOffs(0, 17).addBox(-7.0f, -1.0f, -5.0f, 14.0f, 3.0f, 10.0f)
                        .texOffs(0, 30).addBox(-4.0f, -5.0f, -3.0f, 8.0f, 4.0f, 6.0f)
                        .texOffs(0, 0).addBox(-8.0f, -10.0f, -6.0f, 16.0f, 5.0f, 12.0f),
                PartPose.offset(0.0f, 18.0f, 0.0f));
        // The horn pivots on the front face of the top block.
        body.addOrReplaceChild("horn",
                CubeListBuilder.create().texOffs(28, 30).addBox(-3.0f, -2.5f, -4.0f, 6.0f, 4.0f, 4.0f)
                .texOffs(22, 40).addBox(-1.5f, -2.5f, -7.0f, 3.0f, 2.5f, 3.0f),
                PartPose.offset(0.0f, -7.5f, -6.0f));
        // The heel is never looked up by the constructor, so it only moves along with the body.
        body.addOrReplaceChild("heel",
                CubeListBuilder.create().texOffs(0, 40).addBox(-4.0f, -2.0f, 0.0f, 8.0f, 3.0f, 3.0f),
                PartPose.offset(0.0f, -8.0f, 6.0f));
        // Legs hang from the root at y 20 rather than from the body, so lifting the body for a
        // slam leaves them where they are.
        root.addOrReplaceChild("right_front_leg",
                CubeListBuilder.create().texOffs(48, 30).addBox(-1.5f, 0.0f, -1.5f, 3.0f, 4.0f, 3.0f),
                PartPose.offset(-5.0f, 20.0f, -3.0f));
        root.addOrReplaceChild("left_front_leg",
                CubeListBuilder.create().texOffs(48, 30).mirror().addBox(-1.5f, 0.0f, -1.5f, 3.0f, 4.0f, 3.0f).mirror(false),
                PartPose.offset(5.0f, 20.0f, -3.0f));
        root.addOrReplaceChild("right_hind_leg",
                CubeListBuilder.create().texOffs(48, 30).addBox(-1.5f, 0.0f, -1.5f, 3.0f, 4.0f, 3.0f),
                PartPose.offset(-5.0f, 20.0f, 3.0f));
        root.addOrReplaceChild("left_hind_leg",
                CubeListBuilder.create().texOffs(48, 30).mirror().addBox(-1.5f, 0.0f, -1.5f, 3.0f, 4.0f, 3.0f).mirror(false),
                PartPose.offset(5.0f, 20.0f, 3.0f));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(final VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.walkQuadruped(this.rightFrontLeg, this.leftFrontLeg, this.rightHindLeg, this.leftHindLeg, state, 0.9f);
        // Sway scales with walk speed: at speed 1 it peaks at ±0.08 rad, and at speed 0 the body
        // has no roll.
        this.body.zRot = Mth.sin(state.walkAnimationPos * 0.6662f) * 0.08f * state.walkAnimationSpeed; // side-to-side sway

        // slamRaise only runs when the active ability id is SLAM, so any other ability gives no
        // lift.
        final float slam = state.abilityId == SLAM ? VersusAnimations.slamRaise(state, 0.5f, 0.75f) : 0.0f;
        // Model y grows downward, so a full slam of 1 raises the body by 5 units and changes its
        // pitch by −0.25 rad.
        this.body.y += slam * -5.0f; // lifts off the ground…
        this.body.xRot -= slam * 0.25f; // …and tilts

        // The crouch is also keyed to SLAM. At full strength it pushes the body 1.5 units down,
        // partly offsetting the lift above.
        final float crouch = VersusAnimations.abilityCurve(state, SLAM, 0.2f, 0.3f);
        this.body.y += crouch * 1.5f;

        // Sparks gather: the horn tilts and trembles while charging.
        final float sparks = VersusAnimations.abilityPulse(state, SPARKS);
        // The horn pitch is assigned rather than added, so it returns to 0 whenever sparks is 0.
        // At sparks 1 it trembles between −0.41 and −0.29 rad.
        this.horn.xRot = -sparks * 0.35f + sparks * Mth.sin(state.ageInTicks * 2.5f) * 0.06f;
    }
}
