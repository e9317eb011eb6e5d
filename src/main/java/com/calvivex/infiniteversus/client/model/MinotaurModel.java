/*
 * Builds and poses a large horned biped carrying an axe. createBodyLayer places the body, head,
 * arms and hoofed legs at the root and nests the axe under the right arm, so it follows that arm.
 * setupAnim tracks the look at 60 percent and runs the shared walk and attack helpers. It then
 * adds the charge curve and, only while the cleave progress is not negative, an arm sweep plus a
 * spin of the whole model.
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

/** Minotaur: a bull-headed hulk with curved horns and a great axe in the right hand. */
public class MinotaurModel extends EntityModel<VersusMobRenderState> {
    /**
     * CHARGE is read through abilityCurve, while CLEAVE is read as raw progress from
     * state.abilityProgress.
     */
    private static final int CHARGE = 0, CLEAVE = 1;

    private final ModelPart body, head, rightArm, leftArm, rightLeg, leftLeg;

    public MinotaurModel(ModelPart root) {
        super(root);
        body = root.getChild("body");
        head = root.getChild("head");
        // The axe hangs under the right arm and needs no field of its own.
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The body box rises 14 units above its pivot at y 8, the same hip height the legs pivot
        // from. The top of the torso is therefore at y -6, where the head pivots, with the arms
        // just below at y -4.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-7.0F, -14.0F, -4.0F, 14.0F, 14.0F, 8.0F)
                .texOffs(0, 22).addBox(-6.0F, 0.0F, -3.5F, 12.0F, 4.0F, 7.0F),    // loincloth belt
                PartPose.offset(0.0F, 8.0F, 0.0F));
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(44, 0).addBox(-4.0F, -8.0F, -5.0F, 8.0F, 8.0F, 8.0F)
                .texOffs(76, 0).addBox(-3.0F, -4.0F, -8.0F, 6.0F, 4.0F, 3.0F)     // muzzle
                .texOffs(94, 0).addBox(-9.0F, -9.0F, -2.0F, 5.0F, 2.0F, 2.0F)     // horns
                .texOffs(94, 0).mirror().addBox(4.0F, -9.0F, -2.0F, 5.0F, 2.0F, 2.0F).mirror(false)
                .texOffs(108, 0).addBox(-9.0F, -13.0F, -2.0F, 2.0F, 4.0F, 2.0F)
                .texOffs(108, 0).mirror().addBox(7.0F, -13.0F, -2.0F, 2.0F, 4.0F, 2.0F).mirror(false),
                PartPose.offset(0.0F, -6.0F, -1.0F));
        PartDefinition rightArm = root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(38, 22).addBox(-5.0F, -2.0F, -2.5F, 5.0F, 16.0F, 5.0F),
                PartPose.offset(-7.0F, -4.0F, 0.0F));
        // The axe pivots 13 units down the arm, near the hand, and is pitched 1.5708 rad, 90
        // degrees, so its 22-unit haft lies level instead of standing vertical.
        rightArm.addOrReplaceChild("axe", CubeListBuilder.create()
                .texOffs(58, 22).addBox(-1.0F, -16.0F, -1.0F, 2.0F, 22.0F, 2.0F)  // haft
                .texOffs(66, 22).addBox(-0.5F, -16.0F, -9.0F, 1.0F, 8.0F, 8.0F),  // blade
                PartPose.offsetAndRotation(-2.5F, 13.0F, 0.0F, 1.5708F, 0.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(38, 22).mirror().addBox(0.0F, -2.0F, -2.5F, 5.0F, 16.0F, 5.0F).mirror(false),
                PartPose.offset(7.0F, -4.0F, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(0, 33).addBox(-3.0F, 0.0F, -3.0F, 6.0F, 12.0F, 6.0F)
                .texOffs(24, 33).addBox(-3.0F, 12.0F, -4.0F, 6.0F, 4.0F, 7.0F),   // hoof
                PartPose.offset(-3.5F, 8.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(0, 33).mirror().addBox(-3.0F, 0.0F, -3.0F, 6.0F, 12.0F, 6.0F).mirror(false)
                .texOffs(24, 33).mirror().addBox(-3.0F, 12.0F, -4.0F, 6.0F, 4.0F, 7.0F).mirror(false),
                PartPose.offset(3.5F, 8.0F, 0.0F));
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        head.yRot = state.yRot * Mth.DEG_TO_RAD * 0.6F;
        head.xRot = state.xRot * Mth.DEG_TO_RAD * 0.6F;
        VersusAnimations.walkLegs(rightLeg, leftLeg, state, 0.7F);
        VersusAnimations.walkArms(rightArm, leftArm, state, 0.6F);
        // attackSwing gets the right arm and the body, so melee swings come from the axe arm, and
        // the charge terms below add onto that pose.
        VersusAnimations.attackSwing(rightArm, body, state, 1.2F);

        // Charge: horns lowered, the body bent into the run, arms swept back.
        float charge = VersusAnimations.abilityCurve(state, CHARGE, 0.2F, 0.8F);
        // All four charge terms add positive xRot, tilting the head, body and both arms the same
        // way at full charge.
        head.xRot += charge * 0.8F;
        body.xRot += charge * 0.35F;
        rightArm.xRot += charge * 0.6F;
        leftArm.xRot += charge * 0.6F;

        // Cleave: the axe held out while the whole bull spins one full turn.
        float p = state.abilityProgress(CLEAVE);
        // A negative progress skips the cleave entirely. At p = 0.5 the sweep peaks at sin(π/2) =
        // 1, lifting the arm 1.4 rad and rolling it 1.2 rad.
        if (p >= 0.0F) {
            float sweep = Mth.sin(p * Mth.PI);
            rightArm.xRot -= sweep * 1.4F;
            rightArm.zRot += sweep * 1.2F;
            // root().yRot turns the whole model, axe included. At p = 1 the yaw reaches 2π, one
            // full turn back to the start, and sin(π) = 0 brings the arm back down as the spin
            // ends.
            root().yRot += p * Mth.PI * 2.0F;
        }
    }
}
