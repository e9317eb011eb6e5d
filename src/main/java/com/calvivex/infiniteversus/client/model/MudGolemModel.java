/*
 * Builds the mud golem's mesh and poses it each frame from a VersusMobRenderState. createBodyLayer
 * defines six root-level parts on a 128x64 texture, and the constructor looks them up by the same
 * names. setupAnim starts from the built pose and then adds, in order, head tracking, the walk
 * cycles, the left-arm attack, a slow squash of the body and the two-phase mud throw on the right
 * arm. The throw reads ability slot 0 from the state.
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

/** Mud Golem: a sagging lump of mud with a half-sunk head, heavy arms and stubby legs. */
public class MudGolemModel extends EntityModel<VersusMobRenderState> {
    /** The mud throw plays ability 0. */
    private static final int THROW = 0;

    /**
     * All six are direct children of the root, so squashing or turning the body does not carry the
     * head, arms or legs with it.
     */
    private final ModelPart body, head, rightArm, leftArm, rightLeg, leftLeg;

    /**
     * Each getChild name must match one given to addOrReplaceChild in createBodyLayer, so the root
     * must be baked from that layer definition.
     */
    public MudGolemModel(ModelPart root) {
        super(root);
        body = root.getChild("body");
        head = root.getChild("head");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The body pivots at y 18, so the trunk box spans y 6 to 18 and the wider hip slab y 15 to
        // 19, overhanging the tops of the legs that also start at y 18.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-6.0F, -12.0F, -4.0F, 12.0F, 12.0F, 8.0F)
                .texOffs(0, 20).addBox(-7.0F, -3.0F, -5.0F, 14.0F, 4.0F, 10.0F),  // sagging hips
                PartPose.offset(0.0F, 18.0F, 0.0F));
        // The head box runs y 1 to 7, one unit below the trunk top at y 6, which sinks its base
        // into the body.
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(40, 0).addBox(-3.5F, -6.0F, -3.5F, 7.0F, 6.0F, 7.0F),
                PartPose.offset(0.0F, 7.0F, -1.0F));
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(0, 34).addBox(-4.0F, -1.0F, -2.5F, 4.0F, 12.0F, 5.0F)
                .texOffs(18, 34).addBox(-4.5F, 10.0F, -3.0F, 5.0F, 4.0F, 6.0F),   // dripping fist
                PartPose.offset(-6.0F, 8.0F, 0.0F));
        // The left arm's boxes start at x 0 and the right arm's end at x 0, so each extends
        // outward from its shoulder pivot at x 6 or -6.
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(0, 34).mirror().addBox(0.0F, -1.0F, -2.5F, 4.0F, 12.0F, 5.0F).mirror(false)
                .texOffs(18, 34).mirror().addBox(-0.5F, 10.0F, -3.0F, 5.0F, 4.0F, 6.0F).mirror(false),
                PartPose.offset(6.0F, 8.0F, 0.0F));
        // Legs are 6 tall from y 18, so they end at y 24, the ground line of an entity model.
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(40, 14).addBox(-2.5F, 0.0F, -2.5F, 5.0F, 6.0F, 5.0F),
                PartPose.offset(-3.0F, 18.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(40, 14).mirror().addBox(-2.5F, 0.0F, -2.5F, 5.0F, 6.0F, 5.0F).mirror(false),
                PartPose.offset(3.0F, 18.0F, 0.0F));
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        // The base call restores the parts to their built pose, so every += and -= below starts
        // from rest each frame instead of piling up.
        super.setupAnim(state);
        VersusAnimations.lookAt(head, state);
        VersusAnimations.walkLegs(rightLeg, leftLeg, state, 0.6F);
        VersusAnimations.walkArms(rightArm, leftArm, state, 0.4F);
        VersusAnimations.attackSwing(leftArm, body, state, 1.0F);
        // The mud slowly slumps and recovers.
        float slump = Mth.sin(state.ageInTicks * 0.08F) * 0.03F;
        // slump stays within ±0.03 and repeats about every 78.5 ticks (2π / 0.08); width and
        // height move in opposite directions, for example 1.03 wide and 0.97 tall at the peak.
        body.xScale = 1.0F + slump;
        body.yScale = 1.0F - slump;

        // Throw: the right arm scoops back, then hurls the mud forward overhand.
        float p = state.abilityProgress(THROW);
        float windup = VersusAnimations.abilityCurve(state, THROW, 0.4F, 0.2F);
        // hurl is 0 for progress under 0.4, then a half sine over the remaining 0.6: p = 0.7 gives
        // sin(π/2) = 1, the peak, and p = 1 gives sin(π) = 0.
        float hurl = p < 0.4F ? 0.0F : Mth.sin((p - 0.4F) / 0.6F * Mth.PI);
        // The windup adds up to 0.8 rad and the hurl subtracts up to 2.6 rad, so the arm pulls
        // back first and then swings far over the other way.
        rightArm.xRot += windup * 0.8F - hurl * 2.6F;
        // The body twists against the windup and leans forward up to 0.2 rad at the peak of the
        // hurl.
        body.yRot -= windup * 0.3F;
        body.xRot += hurl * 0.2F;
    }
}
