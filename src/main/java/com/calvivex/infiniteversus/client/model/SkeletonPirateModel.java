/*
 * Builds and poses a humanoid skeleton whose cutlass and pistol are child parts of the right and
 * left arms, so they follow every arm rotation without being animated themselves. createBodyLayer
 * defines the part tree on a 64 by 64 texture. The constructor looks up the six posed parts by the
 * same names, so a renamed part has to change in both places. Each frame setupAnim stacks head
 * look, walk, a body roll, the melee swing and the ability-0 aim and recoil onto those parts.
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

/** Skeleton Pirate: a bony deckhand in a tricorne, a cutlass in the right hand and a flintlock in the left. */
public class SkeletonPirateModel extends EntityModel<VersusMobRenderState> {
    /** The flintlock shot plays ability 0. */
    private static final int SHOT = 0;

    /**
     * Looked up once in the constructor so that setupAnim does no name lookups per frame.
     */
    private final ModelPart head, body, rightArm, leftArm, rightLeg, leftLeg;

    public SkeletonPirateModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        body = root.getChild("body");
        // Cutlass and pistol ride their arms and need no fields.
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The brim is 12 wide against the skull's 8, so it overhangs by 2 on each side. It spans y
        // -9 to -7 over a skull whose top is at -8, and the crown stacks on top from -12 to -9.
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)
                .texOffs(0, 48).addBox(-6.0F, -9.0F, -5.0F, 12.0F, 2.0F, 10.0F)  // tricorne brim
                .texOffs(32, 0).addBox(-3.5F, -12.0F, -3.0F, 7.0F, 3.0F, 6.0F),  // tricorne crown
                PartPose.offset(0.0F, 0.0F, 0.0F));
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(16, 16).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F),
                PartPose.offset(0.0F, 0.0F, 0.0F));
        // The arm box runs from y -2 to 10 below its shoulder pivot, so the cutlass child at y 9
        // sits in the fist. Its blade spans z -11 to -1, pointing straight ahead of the hand.
        PartDefinition rightArm = root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(40, 16).addBox(-1.0F, -2.0F, -1.0F, 2.0F, 12.0F, 2.0F),
                PartPose.offset(-5.0F, 2.0F, 0.0F));
        // The cutlass curves forward from the fist.
        rightArm.addOrReplaceChild("cutlass", CubeListBuilder.create()
                .texOffs(0, 32).addBox(-0.5F, -0.5F, -11.0F, 1.0F, 2.0F, 10.0F)
                .texOffs(22, 32).addBox(-1.5F, -1.0F, -1.0F, 3.0F, 3.0F, 1.0F),  // basket guard
                PartPose.offset(0.0F, 9.0F, 0.0F));
        // Mirrored copy of the right arm on the same texture; its pistol child at y 9, z -1 puts
        // the barrel and grip at the fist.
        PartDefinition leftArm = root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(40, 16).mirror().addBox(-1.0F, -2.0F, -1.0F, 2.0F, 12.0F, 2.0F).mirror(false),
                PartPose.offset(5.0F, 2.0F, 0.0F));
        // The pistol barrel runs along the forearm, muzzle past the fist.
        leftArm.addOrReplaceChild("pistol", CubeListBuilder.create()
                .texOffs(30, 32).addBox(-0.5F, 0.0F, -0.5F, 1.0F, 6.0F, 1.0F)
                .texOffs(34, 32).addBox(-0.5F, -1.0F, 0.5F, 1.0F, 2.0F, 2.0F),   // grip
                PartPose.offset(0.0F, 9.0F, -1.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(0, 16).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 12.0F, 2.0F),
                PartPose.offset(-2.0F, 12.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(0, 16).mirror().addBox(-1.0F, 0.0F, -1.0F, 2.0F, 12.0F, 2.0F).mirror(false),
                PartPose.offset(2.0F, 12.0F, 0.0F));
        // All texOffs above stay inside this 64 by 64 sheet; the lowest is the brim at row 48.
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        // Called first, because every line below adds to part rotations with += and -=, so the
        // base call has to touch the parts before them.
        super.setupAnim(state);
        VersusAnimations.lookAt(head, state);
        // A rolling sailor's gait.
        VersusAnimations.walkLegs(rightLeg, leftLeg, state, 0.8F);
        VersusAnimations.walkArms(rightArm, leftArm, state, 0.6F);
        // Scaled by walk speed, so the roll is zero when standing still. At speed 1 it swings up
        // to 0.08 radians to each side.
        body.zRot += Mth.sin(state.walkAnimationPos * 0.6662F) * 0.08F * state.walkAnimationSpeed;
        // Runs after walkArms on the same right arm, so the swing lands on the walk pose;
        // reordering the two changes what the arm shows.
        VersusAnimations.attackSwing(rightArm, body, state, 1.2F);

        // Shot: the pistol arm levelled at the target, then a kick of recoil at the end.
        float p = state.abilityProgress(SHOT);
        // At full strength, aim raises the pistol arm by 1.6 radians and tilts the head 0.2.
        float aim = VersusAnimations.abilityCurve(state, SHOT, 0.3F, 0.7F);
        leftArm.xRot -= aim * 1.6F;
        head.zRot -= aim * 0.2F;
        // Zero until progress passes 0.6, then one half sine over the last 0.4. At p = 0.8 the
        // angle is (0.2 / 0.4) times PI, so the sine is 1 and the arm kicks a further 0.5 radians;
        // at p = 0.7 it kicks about 0.35.
        float recoil = p > 0.6F ? Mth.sin((p - 0.6F) / 0.4F * Mth.PI) : 0.0F;
        leftArm.xRot -= recoil * 0.5F;
    }
}
