/*
 * Builds and animates a low salamander on a 64x64 texture. The head and tail hang off the body,
 * the jaw off the head, and the tail tip off the tail, so each child follows its parent's
 * rotation. The legs are separate root children and do not follow the body sway. The constructor
 * walks that same hierarchy to find the parts. setupAnim layers head look, leg walk, body and tail
 * sway, bite, and two ability pulses, in an order that decides which values stack and which
 * overwrite.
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

/** Forge salamander — a low four-legged lizard with a long tail and a back ridge. */
public class ForgeSalamanderModel extends EntityModel<VersusMobRenderState> {

    /** Ability animation slots. */
    private static final int MOLTEN_SPIT = 0;
    private static final int HEAT_WAVE = 1;

    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart jaw;
    private final ModelPart tail;
    private final ModelPart tailTip;
    private final ModelPart rightFrontLeg;
    private final ModelPart leftFrontLeg;
    private final ModelPart rightHindLeg;
    private final ModelPart leftHindLeg;

    /**
     * The lookups must follow the tree from createBodyLayer: jaw is found through head, and
     * tail_tip through tail.
     */
    public ForgeSalamanderModel(ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        this.head = body.getChild("head");
        this.jaw = head.getChild("jaw");
        this.tail = body.getChild("tail");
        this.tailTip = tail.getChild("tail_tip");
        this.rightFrontLeg = root.getChild("right_front_leg");
        this.leftFrontLeg = root.getChild("left_front_leg");
        this.rightHindLeg = root.getChild("right_hind_leg");
        this.leftHindLeg = root.getChild("left_hind_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The trunk runs z -7..7. The thin 1x2x12 box sits on its top face (y -5..-3) as a ridge
        // along the back.
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.5F, -3.0F, -7.0F, 9.0F, 6.0F, 14.0F)
                .texOffs(0, 20).addBox(-0.5F, -5.0F, -6.0F, 1.0F, 2.0F, 12.0F),
                PartPose.offset(0.0F, 18.0F, 0.0F));

        // The pivot at z -7 puts the head hinge on the trunk's front face. The head box then
        // extends 6 units further forward.
        PartDefinition head = body.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(26, 20).addBox(-3.5F, -3.0F, -6.0F, 7.0F, 4.5F, 6.0F),
                PartPose.offset(0.0F, -1.0F, -7.0F));

        head.addOrReplaceChild("jaw", CubeListBuilder.create()
                .texOffs(0, 45).addBox(-3.0F, 0.0F, -4.5F, 6.0F, 2.0F, 5.0F),
                PartPose.offset(0.0F, 1.5F, -1.0F));

        // The tail hinges at the trunk's rear face (z 7), and the tip hinges 7 units further at
        // the tail's end. The tip therefore bends at that joint rather than at the body.
        PartDefinition tail = body.addOrReplaceChild("tail", CubeListBuilder.create()
                .texOffs(0, 34).addBox(-2.5F, -2.0F, 0.0F, 5.0F, 4.0F, 7.0F),
                PartPose.offset(0.0F, 0.0F, 7.0F));
        tail.addOrReplaceChild("tail_tip", CubeListBuilder.create()
                .texOffs(24, 34).addBox(-1.5F, -1.5F, 0.0F, 3.0F, 2.5F, 7.0F),
                PartPose.offset(0.0F, 0.0F, 7.0F));

        // Legs splay outward slightly for a reptilian stance.
        root.addOrReplaceChild("right_front_leg", CubeListBuilder.create()
                .texOffs(44, 34).addBox(-3.0F, 0.0F, -1.5F, 3.0F, 5.0F, 3.0F),
                PartPose.offsetAndRotation(-4.5F, 19.0F, -4.0F, 0.0F, 0.0F, -0.2618F * 2.0F));
        // Left legs reuse the right legs' texture region mirrored, and their box starts at x 0
        // instead of -3 so it extends outward from the pivot. The z roll of ±0.5236 rad (about
        // 30°) has opposite signs on each side, so all four legs lean outward.
        root.addOrReplaceChild("left_front_leg", CubeListBuilder.create()
                .texOffs(44, 34).mirror().addBox(0.0F, 0.0F, -1.5F, 3.0F, 5.0F, 3.0F).mirror(false),
                PartPose.offsetAndRotation(4.5F, 19.0F, -4.0F, 0.0F, 0.0F, 0.2618F * 2.0F));
        root.addOrReplaceChild("right_hind_leg", CubeListBuilder.create()
                .texOffs(44, 34).addBox(-3.0F, 0.0F, -1.5F, 3.0F, 5.0F, 3.0F),
                PartPose.offsetAndRotation(-4.5F, 19.0F, 4.0F, 0.0F, 0.0F, -0.2618F * 2.0F));
        root.addOrReplaceChild("left_hind_leg", CubeListBuilder.create()
                .texOffs(44, 34).mirror().addBox(0.0F, 0.0F, -1.5F, 3.0F, 5.0F, 3.0F).mirror(false),
                PartPose.offsetAndRotation(4.5F, 19.0F, 4.0F, 0.0F, 0.0F, 0.2618F * 2.0F));

        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.lookAt(head, state);
        // Halves the head pitch set by lookAt, so the salamander looks up and down only half as
        // far.
        this.head.xRot *= 0.5F;

        VersusAnimations.walkQuadruped(rightFrontLeg, leftFrontLeg, rightHindLeg, leftHindLeg, state, 0.8F);

        // Body sways with the stride; the tail counter-swings with an idle sway on top.
        float wiggle = Mth.sin(state.walkAnimationPos * 0.6662F) * 0.25F * state.walkAnimationSpeed;
        this.body.yRot = wiggle;
        // Because tail_tip is a child of tail, its yaw adds to the tail's. At peak wiggle 0.25
        // (idle sway aside), the tail turns -0.375 and the tip a further -0.25, bending the end
        // -0.625 relative to the body.
        this.tail.yRot = -wiggle * 1.5F + VersusAnimations.idleSway(state, 0.12F, 0.15F);
        this.tailTip.yRot = -wiggle + VersusAnimations.idleSway(state, 0.12F, 0.25F);

        // Runs before the ability lines so that their += offsets stack on the bite pose.
        VersusAnimations.bite(jaw, state, 0.6F);

        // Molten spit opens the jaw wider and tips the head; heat wave rears the body,
        // lifts the tail and flicks its tip.
        float spit = VersusAnimations.abilityPulse(state, MOLTEN_SPIT);
        this.jaw.xRot += spit * 0.7F;
        this.head.xRot -= spit * 0.3F;
        float heat = VersusAnimations.abilityPulse(state, HEAT_WAVE);
        // These use = rather than +=, so they replace any earlier pitch on body and tail. When
        // heat is 0 they return to 0. At heat 1 the tail lifts 0.6 rad, and the tip adds 0.5 plus
        // a ±0.12 flick that fades out with heat.
        this.body.xRot = -heat * 0.2F;
        this.tail.xRot = heat * 0.6F;
        this.tailTip.xRot = heat * 0.5F + heat * Mth.sin(state.ageInTicks * 1.8F) * 0.12F;
        // With both abilities at full pulse, the jaw gets 0.7 + 0.3 = 1.0 rad on top of the bite.
        this.jaw.xRot += heat * 0.3F;
    }
}
