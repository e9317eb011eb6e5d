/*
 * Builds and animates the giant crab. createBodyLayer lays out a body with eye stalks, two pincer
 * claws and six legs on a 64 by 32 texture, and setupAnim poses the claws and legs each frame. The
 * legs are grouped into two three-element arrays, ordered front to back, which
 * VersusAnimations.walkArachnid drives together. The claws combine an idle sway, a mirrored snap
 * on the regular attack and a right-claw lunge from the pinch ability, each added on top of the
 * previous one.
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
 * Model for the Giant Crab mob — a low, wide shell-backed body with two oversized pinch
 * claws and three splayed walking legs per side, driven by {@link VersusAnimations#walkArachnid}.
 */
public class GiantCrabModel extends EntityModel<VersusMobRenderState>
{

    /**
     * Only claws and legs are kept; the body and eye stalks move only with the root.
     */
    private final ModelPart rightClaw, leftClaw;
    private final ModelPart[] rightLegs, leftLegs;

    public GiantCrabModel(ModelPart root)
    {
        super(root);
        rightClaw = root.getChild("right_claw");
        leftClaw = root.getChild("left_claw");
        // Order is front to back (z -2, 1, 4) on both sides, so index i in rightLegs and leftLegs
        // names a matching pair.
        rightLegs = new ModelPart[]{root.getChild("right_leg0"), root.getChild("right_leg1"), root.getChild("right_leg2")};
        leftLegs = new ModelPart[]{root.getChild("left_leg0"), root.getChild("left_leg1"), root.getChild("left_leg2")};
    }

    public static LayerDefinition createBodyLayer()
    {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("body", CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-7.0F, -2.0F, -5.0F, 14.0F, 5.0F, 10.0F)
                        // eye stalks
                        .texOffs(8, 26).addBox(-3.0F, -5.0F, -5.0F, 1.0F, 3.0F, 1.0F)
                        .texOffs(8, 26).mirror().addBox(2.0F, -5.0F, -5.0F, 1.0F, 3.0F, 1.0F).mirror(false)
                        .texOffs(0, 26).addBox(-3.5F, -6.5F, -5.5F, 2.0F, 1.5F, 2.0F)
                        .texOffs(0, 26).mirror().addBox(1.5F, -6.5F, -5.5F, 2.0F, 1.5F, 2.0F).mirror(false),
                PartPose.offset(0.0F, 18.0F, 0.0F));
        // Pincer claws — a pincer arm plus a chunky claw block.
        root.addOrReplaceChild("right_claw", CubeListBuilder.create()
                        .texOffs(22, 15).addBox(-2.0F, -1.0F, -5.0F, 2.0F, 2.0F, 5.0F)
                        .texOffs(0, 15).addBox(-4.0F, -3.0F, -11.0F, 5.0F, 5.0F, 6.0F),
                PartPose.offsetAndRotation(-6.0F, 18.0F, -4.0F, 0.0F, -0.3491F, 0.0F));
        // Mirror of the right claw: the boxes shift to positive x, and the 0.3491 rad (about 20°)
        // yaw changes sign.
        root.addOrReplaceChild("left_claw", CubeListBuilder.create()
                        .texOffs(22, 15).mirror().addBox(0.0F, -1.0F, -5.0F, 2.0F, 2.0F, 5.0F).mirror(false)
                        .texOffs(0, 15).mirror().addBox(-1.0F, -3.0F, -11.0F, 5.0F, 5.0F, 6.0F).mirror(false),
                PartPose.offsetAndRotation(6.0F, 18.0F, -4.0F, 0.0F, 0.3491F, 0.0F));
        // Three legs per side, splayed fore and aft; the left side mirrors the right.
        root.addOrReplaceChild("right_leg0", CubeListBuilder.create()
                        .texOffs(36, 15).addBox(-9.0F, -0.75F, -0.75F, 9.0F, 1.5F, 1.5F),
                PartPose.offsetAndRotation(-7.0F, 19.0F, -2.0F, 0.0F, -0.5236F, -0.5236F));
        // Each leg box extends 9 units outward from its pivot on the body's side. The 0.5236 rad
        // (30°) roll tips it downward, and the front and rear legs add a ±30° yaw to splay fore
        // and aft, while this middle leg has none.
        root.addOrReplaceChild("right_leg1", CubeListBuilder.create()
                        .texOffs(36, 15).addBox(-9.0F, -0.75F, -0.75F, 9.0F, 1.5F, 1.5F),
                PartPose.offsetAndRotation(-7.0F, 19.0F, 1.0F, 0.0F, 0.0F, -0.5236F));
        root.addOrReplaceChild("right_leg2", CubeListBuilder.create()
                        .texOffs(36, 15).addBox(-9.0F, -0.75F, -0.75F, 9.0F, 1.5F, 1.5F),
                PartPose.offsetAndRotation(-7.0F, 19.0F, 4.0F, 0.0F, 0.5236F, -0.5236F));
        root.addOrReplaceChild("left_leg0", CubeListBuilder.create()
                        .texOffs(36, 15).mirror().addBox(0.0F, -0.75F, -0.75F, 9.0F, 1.5F, 1.5F).mirror(false),
                PartPose.offsetAndRotation(7.0F, 19.0F, -2.0F, 0.0F, 0.5236F, 0.5236F));
        root.addOrReplaceChild("left_leg1", CubeListBuilder.create()
                        .texOffs(36, 15).mirror().addBox(0.0F, -0.75F, -0.75F, 9.0F, 1.5F, 1.5F).mirror(false),
                PartPose.offsetAndRotation(7.0F, 19.0F, 1.0F, 0.0F, 0.0F, 0.5236F));
        root.addOrReplaceChild("left_leg2", CubeListBuilder.create()
                        .texOffs(36, 15).mirror().addBox(0.0F, -0.75F, -0.75F, 9.0F, 1.5F, 1.5F).mirror(false),
                PartPose.offsetAndRotation(7.0F, 19.0F, 4.0F, 0.0F, -0.5236F, 0.5236F));
        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public void setupAnim(VersusMobRenderState state)
    {
        super.setupAnim(state);
        VersusAnimations.walkArachnid(rightLegs, leftLegs, state);
        // The claws apply the idleSway result with opposite signs, so they sway against each
        // other.
        float idle = VersusAnimations.idleSway(state, 0.12F, 0.06F);
        // Snap the claws closed in a pinch; otherwise an idle menace.
        float attack = Mth.sin(state.attackTime * (float) Math.PI);
        rightClaw.xRot += idle - attack * 0.6F;
        // Worked numbers: at attackTime 0.5, attack is 1, so both claws pitch by -0.6 on top of
        // the idle term and yaw 0.3 in opposite directions. At attackTime 0 or 1, the attack terms
        // vanish.
        leftClaw.xRot -= idle + attack * 0.6F;
        rightClaw.yRot -= attack * 0.3F;
        leftClaw.yRot += attack * 0.3F;
        // Pinch ability: the right claw lunges and twists.
        float pinch = VersusAnimations.slamRaise(state, 0.25F, 0.3F);
        // Applied after the attack snap and only to the right claw, so the pinch stacks on any
        // attack swing in the same frame.
        rightClaw.xRot -= pinch * 0.9F;
        rightClaw.yRot += pinch * 0.4F;
    }
}
