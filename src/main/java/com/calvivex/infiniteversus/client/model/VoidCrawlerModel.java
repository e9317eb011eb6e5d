/*
 * Builds and poses a low six-legged crawler. createBodyLayer bakes the body, a head with two child
 * mandibles, and three legs per side on a 128×64 texture. The constructor gathers the legs into
 * two arrays indexed front to back. setupAnim sets the head angles directly from the state and
 * hands the leg arrays to the arachnid walk helper. It then adds mandible clicks, a two-phase leap
 * (crouch, then spring) and a two-phase acid spit (rear, then thrust), each built from ability
 * progress.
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

/** Void Crawler: a low spiked carapace on six jointless legs, an eyeless head with hooked mandibles. */
public class VoidCrawlerModel extends EntityModel<VersusMobRenderState> {
    /**
     * Ability slot indices: slot 0 drives the leap, slot 1 the acid spit.
     */
    private static final int LEAP = 0, ACID = 1;

    private final ModelPart body, head, rightMandible, leftMandible;
    /**
     * Three legs per side, index 0 at the front, filled from parts named right_leg0..2 and
     * left_leg0..2.
     */
    private final ModelPart[] rightLegs = new ModelPart[3], leftLegs = new ModelPart[3];

    public VoidCrawlerModel(ModelPart root) {
        super(root);
        body = root.getChild("body");
        head = root.getChild("head");
        // The mandibles are children of the head, so they follow its yaw and pitch before their
        // own clamp and spread are added.
        rightMandible = head.getChild("right_mandible");
        leftMandible = head.getChild("left_mandible");
        for (int i = 0; i < 3; i++) {
            rightLegs[i] = root.getChild("right_leg" + i);
            leftLegs[i] = root.getChild("left_leg" + i);
        }
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-6.0F, -3.0F, -7.0F, 12.0F, 6.0F, 16.0F)
                .texOffs(0, 22).addBox(-1.0F, -7.0F, -5.0F, 2.0F, 4.0F, 2.0F)     // back spikes
                .texOffs(0, 22).addBox(-1.0F, -7.0F, 0.0F, 2.0F, 4.0F, 2.0F)
                .texOffs(0, 22).addBox(-1.0F, -7.0F, 5.0F, 2.0F, 4.0F, 2.0F),
                PartPose.offset(0.0F, 16.0F, 0.0F));
        // The head pivots at the body's front face (z -7) and at body height, so head turns swing
        // about that joint.
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(8, 22).addBox(-4.0F, -3.0F, -6.0F, 8.0F, 6.0F, 6.0F),
                PartPose.offset(0.0F, 16.0F, -7.0F));
        head.addOrReplaceChild("right_mandible", CubeListBuilder.create()
                .texOffs(36, 22).addBox(-1.0F, -1.0F, -5.0F, 2.0F, 2.0F, 5.0F),
                PartPose.offsetAndRotation(-2.5F, 2.0F, -5.0F, 0.0F, -0.3F, 0.0F));
        head.addOrReplaceChild("left_mandible", CubeListBuilder.create()
                .texOffs(36, 22).mirror().addBox(-1.0F, -1.0F, -5.0F, 2.0F, 2.0F, 5.0F).mirror(false),
                PartPose.offsetAndRotation(2.5F, 2.0F, -5.0F, 0.0F, 0.3F, 0.0F));
        // Per-leg yaw fans the legs: front -0.6, middle 0, rear 0.6. The left side negates it to
        // mirror the right.
        float[] yaw = {-0.6F, 0.0F, 0.6F};
        for (int i = 0; i < 3; i++) {
            // Each leg reaches 12 units outward from a pivot on the body's side, with pivots 5
            // apart along z (-4, 1, 6). Each gets a roll of -0.6 on the right and +0.6 on the
            // left.
            root.addOrReplaceChild("right_leg" + i, CubeListBuilder.create()
                    .texOffs(40, 0).addBox(-12.0F, -1.0F, -1.0F, 12.0F, 2.0F, 2.0F),
                    PartPose.offsetAndRotation(-5.0F, 16.0F, -4.0F + i * 5.0F, 0.0F, yaw[i], -0.6F));
            root.addOrReplaceChild("left_leg" + i, CubeListBuilder.create()
                    .texOffs(40, 0).mirror().addBox(0.0F, -1.0F, -1.0F, 12.0F, 2.0F, 2.0F).mirror(false),
                    PartPose.offsetAndRotation(5.0F, 16.0F, -4.0F + i * 5.0F, 0.0F, -yaw[i], 0.6F));
        }
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        // The head angles are assigned, not added, converted from degrees; a 30° yaw becomes about
        // 0.52 rad.
        head.yRot = state.yRot * Mth.DEG_TO_RAD;
        head.xRot = state.xRot * Mth.DEG_TO_RAD;
        VersusAnimations.walkArachnid(rightLegs, leftLegs, state);
        // Mandibles click idly and clamp shut on the hit.
        float clamp = VersusAnimations.idleSway(state, 0.3F, 0.08F) + Mth.sin(state.attackTime * Mth.PI) * 0.5F;
        // The clamp is an idle click plus the bite curve (0.5 rad at attackTime 0.5). The right
        // yaw is reduced and the left increased so the pair moves as mirror images.
        rightMandible.yRot -= clamp;
        leftMandible.yRot += clamp;

        // Leap: the body drops into a crouch, then the legs snap straight for the spring.
        float p = state.abilityProgress(LEAP);
        float crouch = VersusAnimations.abilityCurve(state, LEAP, 0.4F, 0.2F);
        // Spring stays 0 for any progress below 0.4, negative included. It then runs a half sine
        // over the remaining 0.6: at p 0.7, (0.3/0.6)·π = π/2 gives 1, and it is back to 0 at p 1.
        float spring = p < 0.4F ? 0.0F : Mth.sin((p - 0.4F) / 0.6F * Mth.PI);
        // Crouch bends the legs by up to 0.4 rad, and spring pushes them up to 0.5 rad the other
        // way. The left side takes the opposite sign because its base roll is mirrored.
        float bend = crouch * 0.4F - spring * 0.5F;
        for (int i = 0; i < 3; i++) {
            rightLegs[i].zRot += bend;
            leftLegs[i].zRot -= bend;
        }
        // Model y grows downward, so the body and head sink together, by up to 2 units at full
        // crouch.
        body.y += crouch * 2.0F;
        head.y += crouch * 2.0F;
        head.xRot -= spring * 0.4F;

        // Acid: the head rears back, then jerks forward with the mandibles spread to spit.
        float a = state.abilityProgress(ACID);
        float rear = VersusAnimations.abilityCurve(state, ACID, 0.5F, 0.2F);
        // This is the same half-sine shape starting at 0.5: at a 0.75 the spit is 1.
        float spit = a < 0.5F ? 0.0F : Mth.sin((a - 0.5F) / 0.5F * Mth.PI);
        // Spit pitches the head forward by up to 0.4 rad and rear pulls it back by up to 0.6 rad;
        // the two share one line so both phases act on the same angle.
        head.xRot += spit * 0.4F - rear * 0.6F;
        // Spit spreads the mandibles in the opposite direction to the clamp.
        rightMandible.yRot += spit * 0.5F;
        leftMandible.yRot -= spit * 0.5F;
    }
}
