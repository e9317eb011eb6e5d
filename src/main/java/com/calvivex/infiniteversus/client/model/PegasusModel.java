/*
 * Builds the pegasus mesh and poses it each frame from a VersusMobRenderState. createBodyLayer
 * defines a horse body, head, tail and legs plus two broad wings, all on the root of a 128x64
 * texture. setupAnim hovers the whole model, then adds head tracking, the four-leg walk, tail sway
 * and a head butt. Next it picks one of two wing and leg poses from the state's riddenFlight flag.
 * Last, it adds the gust from ability slot 0 onto whichever wing pose was chosen.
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

/** Pegasus: a horse with a feathered wing on each shoulder; the wings beat hard while it carries a rider aloft. */
public class PegasusModel extends EntityModel<VersusMobRenderState> {
    /** The wing gust plays ability 0. */
    private static final int GUST = 0;

    /**
     * Only parts that setupAnim moves are kept; the body box is still rendered through the root
     * without a field of its own.
     */
    private final ModelPart head, tail, rightWing, leftWing;
    private final ModelPart rightFrontLeg, leftFrontLeg, rightHindLeg, leftHindLeg;

    public PegasusModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        tail = root.getChild("tail");
        rightWing = root.getChild("right_wing");
        leftWing = root.getChild("left_wing");
        rightFrontLeg = root.getChild("right_front_leg");
        leftFrontLeg = root.getChild("left_front_leg");
        rightHindLeg = root.getChild("right_hind_leg");
        leftHindLeg = root.getChild("left_hind_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // Body, head, tail and legs use the same boxes, offsets and texture offsets as
        // NightmareModel's on the same 128x64 texture; the wings are the addition.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-5.0F, -4.0F, -10.0F, 10.0F, 9.0F, 20.0F),
                PartPose.offset(0.0F, 11.0F, 2.0F));
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 29).addBox(-2.0F, -10.0F, -3.0F, 4.0F, 12.0F, 6.0F)    // neck
                .texOffs(20, 29).addBox(-3.0F, -14.0F, -5.0F, 6.0F, 5.0F, 7.0F)    // skull
                .texOffs(46, 29).addBox(-2.0F, -14.0F, -10.0F, 4.0F, 5.0F, 5.0F)   // muzzle
                .texOffs(80, 29).addBox(-1.0F, -15.0F, 3.0F, 2.0F, 16.0F, 2.0F),    // mane
                PartPose.offsetAndRotation(0.0F, 7.0F, -7.0F, 0.5236F, 0.0F, 0.0F));
        root.addOrReplaceChild("tail", CubeListBuilder.create()
                .texOffs(8, 47).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 13.0F, 3.0F),
                PartPose.offsetAndRotation(0.0F, 8.0F, 12.0F, 0.5236F, 0.0F, 0.0F));
        // Wings rest half-raised, 0.4 rad above level.
        root.addOrReplaceChild("right_wing", CubeListBuilder.create()
                .texOffs(60, 16).addBox(-18.0F, -0.5F, 0.0F, 18.0F, 1.0F, 10.0F),
                PartPose.offsetAndRotation(-4.0F, 7.0F, -6.0F, 0.0F, 0.0F, 0.4F));
        // The right wing's box spans x -18 to 0 and the left's 0 to 18, so each extends outward
        // from its pivot at x -4 or 4; their +0.4 and -0.4 rest z rotations mirror each other.
        root.addOrReplaceChild("left_wing", CubeListBuilder.create()
                .texOffs(60, 16).mirror().addBox(0.0F, -0.5F, 0.0F, 18.0F, 1.0F, 10.0F).mirror(false),
                PartPose.offsetAndRotation(4.0F, 7.0F, -6.0F, 0.0F, 0.0F, -0.4F));
        root.addOrReplaceChild("right_front_leg", CubeListBuilder.create()
                .texOffs(60, 0).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 10.0F, 3.0F),
                PartPose.offset(-3.0F, 14.0F, -6.0F));
        root.addOrReplaceChild("left_front_leg", CubeListBuilder.create()
                .texOffs(60, 0).mirror().addBox(-1.5F, 0.0F, -1.5F, 3.0F, 10.0F, 3.0F).mirror(false),
                PartPose.offset(3.0F, 14.0F, -6.0F));
        root.addOrReplaceChild("right_hind_leg", CubeListBuilder.create()
                .texOffs(60, 0).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 10.0F, 3.0F),
                PartPose.offset(-3.0F, 14.0F, 9.0F));
        root.addOrReplaceChild("left_hind_leg", CubeListBuilder.create()
                .texOffs(60, 0).mirror().addBox(-1.5F, 0.0F, -1.5F, 3.0F, 10.0F, 3.0F).mirror(false),
                PartPose.offset(3.0F, 14.0F, 9.0F));
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        // hover is given root(), so whatever it changes applies to the whole model at once.
        VersusAnimations.hover(root(), state, 1.0F, 0.1F);
        // Yaw is set and pitch added, each at half the looked angle converted from degrees.
        head.yRot = state.yRot * Mth.DEG_TO_RAD * 0.5F;
        head.xRot += state.xRot * Mth.DEG_TO_RAD * 0.5F;
        VersusAnimations.walkQuadruped(rightFrontLeg, leftFrontLeg, rightHindLeg, leftHindLeg, state, 1.0F);
        tail.zRot += VersusAnimations.idleSway(state, 0.1F, 0.1F);
        head.xRot += Mth.sin(state.attackTime * Mth.PI) * 0.5F;

        // riddenFlight picks one of two wing poses; both branches still fall through to the gust
        // below.
        if (state.riddenFlight) {
            // Carrying a rider aloft: wings spread level and beat deep, legs tucked.
            rightWing.zRot -= 0.4F;
            leftWing.zRot += 0.4F;
            // This call passes 0.35 and 0.7, against 0.15 and 0.15 in the ground branch.
            VersusAnimations.flapWings(rightWing, leftWing, state, 0.35F, 0.7F);
            // Forelegs swing forward and hind legs back by 0.6 rad each, on top of the walk
            // angles.
            rightFrontLeg.xRot -= 0.6F;
            leftFrontLeg.xRot -= 0.6F;
            rightHindLeg.xRot += 0.6F;
            leftHindLeg.xRot += 0.6F;
        } else {
            VersusAnimations.flapWings(rightWing, leftWing, state, 0.15F, 0.15F);
        }

        // Gust: wings swept high, then driven forward in one great beat.
        float gust = VersusAnimations.abilityCurve(state, GUST, 0.4F, 0.6F);
        // A full gust adds 0.6 rad about z and 0.8 rad about y to each wing, mirrored by opposite
        // signs; in flight this takes the right wing from level to 0.6 rad.
        rightWing.zRot += gust * 0.6F;
        leftWing.zRot -= gust * 0.6F;
        rightWing.yRot -= gust * 0.8F;
        leftWing.yRot += gust * 0.8F;
        head.xRot -= gust * 0.3F;
    }
}
