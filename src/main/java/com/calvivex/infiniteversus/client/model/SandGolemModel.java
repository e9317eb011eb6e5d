/*
 * Builds and poses the sand golem. createBodyLayer defines a body with a waist, a head, two arms
 * and two legs on a 128 by 64 texture, and the constructor fetches those parts by the same names.
 * Each frame, setupAnim starts from the reset pose and applies the shared look, walk and swing
 * helpers. It then adds the sandstorm and blast offsets, each weighted by its ability value, and
 * the sandstorm also spins the whole model through root().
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

/** Sand Golem: a sandstone torso with a crumbling waist, blocky arms and squat legs. */
public class SandGolemModel extends EntityModel<VersusMobRenderState> {
    /**
     * These are the indices passed to the render state's ability lookups, one for each animated
     * ability.
     */
    private static final int SANDSTORM = 0, BLAST = 1;

    private final ModelPart body, head, rightArm, leftArm, rightLeg, leftLeg;

    public SandGolemModel(ModelPart root) {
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
        // The 14 by 10 by 8 torso takes 2*(8+14)=44 by 18 texels, so the head starts at u 44 and
        // the waist at v 18. The waist is 6+4=10 texels tall and 2*(6+10)=32 wide, which puts the
        // arms at u 32 beside it and the legs at v 28 below it.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-7.0F, -10.0F, -4.0F, 14.0F, 10.0F, 8.0F)
                .texOffs(0, 18).addBox(-5.0F, 0.0F, -3.0F, 10.0F, 4.0F, 6.0F),    // crumbling waist
                PartPose.offset(0.0F, 11.0F, 0.0F));
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(44, 0).addBox(-4.0F, -7.0F, -4.0F, 8.0F, 7.0F, 8.0F),
                PartPose.offset(0.0F, 1.0F, -1.0F));
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(32, 18).addBox(-4.0F, -2.0F, -2.5F, 4.0F, 14.0F, 5.0F),
                PartPose.offset(-7.0F, 3.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(32, 18).mirror().addBox(0.0F, -2.0F, -2.5F, 4.0F, 14.0F, 5.0F).mirror(false),
                PartPose.offset(7.0F, 3.0F, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(0, 28).addBox(-2.5F, 0.0F, -2.5F, 5.0F, 9.0F, 5.0F),
                PartPose.offset(-3.0F, 15.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(0, 28).mirror().addBox(-2.5F, 0.0F, -2.5F, 5.0F, 9.0F, 5.0F).mirror(false),
                PartPose.offset(3.0F, 15.0F, 0.0F));
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.lookAt(head, state);
        VersusAnimations.walkLegs(rightLeg, leftLeg, state, 0.6F);
        VersusAnimations.walkArms(rightArm, leftArm, state, 0.5F);
        VersusAnimations.attackSwing(rightArm, body, state, 1.1F);

        // Sandstorm: arms held straight out while the golem whirls two full turns.
        float p = state.abilityProgress(SANDSTORM);
        float storm = VersusAnimations.abilityPulse(state, SANDSTORM);
        rightArm.zRot += storm * 1.5F;
        leftArm.zRot -= storm * 1.5F;
        head.xRot += storm * 0.3F;
        // The spin rotates root(), the parent of every part, so the whole golem turns. Squaring
        // the progress eases the spin in: p 0.5 gives π (half a turn) and p 1 gives 4π (two
        // turns), while a negative progress adds no spin.
        if (p >= 0.0F) {
            root().yRot += p * p * Mth.PI * 4.0F;
        }

        // Blast: both palms shoved forward as the sand is flung.
        float blast = VersusAnimations.abilityCurve(state, BLAST, 0.6F, 0.4F);
        // At full weight both arms pitch forward by 1.6 radians, and the opposite yRot signs turn
        // the two arms by the same amount in mirrored directions.
        rightArm.xRot -= blast * 1.6F;
        leftArm.xRot -= blast * 1.6F;
        rightArm.yRot -= blast * 0.3F;
        leftArm.yRot += blast * 0.3F;
        body.xRot += blast * 0.2F;
    }
}
