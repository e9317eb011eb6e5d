/*
 * Defines and poses a tall humanoid whose head is a large pumpkin. createBodyLayer bakes a 128 by
 * 64 part tree, the constructor resolves its six top-level parts by name, and setupAnim stacks
 * offsets on them each frame. The shared look, walk and swing helpers run first, then a head sway.
 * After that come two ability poses, one weighted by abilityCurve for ability 0 and one by
 * abilityPulse for ability 1, each added on top of what the earlier steps set.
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

/** Pumpkin King: a tall vine-wrapped figure crowned with a great carved pumpkin and a spiked crown. */
public class PumpkinKingModel extends EntityModel<VersusMobRenderState> {
    /**
     * These ability ids are passed to the VersusAnimations weight helpers, and each must match the
     * id the render state reports for that move.
     */
    private static final int SUMMON = 0, BARRAGE = 1;

    private final ModelPart head, body, rightArm, leftArm, rightLeg, leftLeg;

    public PumpkinKingModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        body = root.getChild("body");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The 12×11×12 pumpkin takes 48 by 23 texels from (0,0), so the stalk's UVs start at u=48
        // and the crown's at v=23.
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-6.0F, -11.0F, -6.0F, 12.0F, 11.0F, 12.0F)  // pumpkin
                .texOffs(48, 0).addBox(-1.0F, -14.0F, -1.0F, 2.0F, 3.0F, 2.0F)    // stalk
                .texOffs(0, 23).addBox(-5.0F, -14.0F, -5.0F, 10.0F, 3.0F, 10.0F), // crown
                PartPose.offset(0.0F, -4.0F, 0.0F));
        // The body shares the head's pivot; being 14 tall, it spans y=-4 to 10, which is where the
        // legs hang.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(40, 23).addBox(-5.0F, 0.0F, -3.0F, 10.0F, 14.0F, 6.0F)
                .texOffs(0, 36).addBox(-6.0F, 10.0F, -3.5F, 12.0F, 6.0F, 7.0F),   // tattered robe hem
                PartPose.offset(0.0F, -4.0F, 0.0F));
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(72, 0).addBox(-3.0F, -2.0F, -2.0F, 3.0F, 16.0F, 4.0F),
                PartPose.offset(-5.0F, -2.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(72, 0).mirror().addBox(0.0F, -2.0F, -2.0F, 3.0F, 16.0F, 4.0F).mirror(false),
                PartPose.offset(5.0F, -2.0F, 0.0F));
        // The legs hang from y=10 and are 14 long, so they reach y=24, the floor line of model
        // space.
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(86, 0).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 14.0F, 4.0F),
                PartPose.offset(-2.5F, 10.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(86, 0).mirror().addBox(-2.0F, 0.0F, -2.0F, 4.0F, 14.0F, 4.0F).mirror(false),
                PartPose.offset(2.5F, 10.0F, 0.0F));
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.lookAt(head, state);
        VersusAnimations.walkLegs(rightLeg, leftLeg, state, 0.6F);
        VersusAnimations.walkArms(rightArm, leftArm, state, 0.5F);
        VersusAnimations.attackSwing(rightArm, body, state, 1.0F);
        // The heavy pumpkin lolls on its vine neck.
        head.zRot += VersusAnimations.idleSway(state, 0.05F, 0.06F);

        // Summon: both arms raised to the sky, the pumpkin thrown back.
        float summon = VersusAnimations.abilityCurve(state, SUMMON, 0.3F, 0.7F);
        // At full summon weight each arm turns 2.8 rad, about 160 degrees, which lifts it
        // overhead; the zRot pair then splays the arms apart.
        rightArm.xRot -= summon * 2.8F;
        leftArm.xRot -= summon * 2.8F;
        rightArm.zRot += summon * 0.3F;
        leftArm.zRot -= summon * 0.3F;
        head.xRot -= summon * 0.5F;

        // Barrage: the pumpkin spits seeds in quick jerks, hands held out forward.
        float barrage = VersusAnimations.abilityPulse(state, BARRAGE);
        // Math.abs keeps every jerk on the same side, giving a nod that repeats every π/1.6 ≈ 1.96
        // ticks and peaks at 0.35 rad times the pulse.
        head.xRot += barrage * Math.abs(Mth.sin(state.ageInTicks * 1.6F)) * 0.35F;
        rightArm.xRot -= barrage * 1.2F;
        leftArm.xRot -= barrage * 1.2F;
        rightArm.yRot -= barrage * 0.4F;
        leftArm.yRot += barrage * 0.4F;
    }
}
