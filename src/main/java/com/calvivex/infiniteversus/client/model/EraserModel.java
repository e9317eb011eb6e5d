/*
 * Builds and poses a headless block mob whose body turns toward the look yaw in place of a head.
 * createBodyLayer lays out five parts on a 128×64 texture with the body pivot at hip height, and
 * the constructor finds them by name. setupAnim resets through the base class, then turns and
 * rolls the body, walks the limbs and applies the attack swing. It then adds a side-to-side wipe
 * and a leap pose.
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

/** The eraser: a big rubber block in a paper sleeve, on stubby arms and legs. */
public class EraserModel extends EntityModel<VersusMobRenderState> {
    /**
     * ERASE is read directly through state.abilityProgress, and SMUDGE goes to abilityCurve.
     */
    private static final int ERASE = 0;
    private static final int SMUDGE = 1;

    private final ModelPart body;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public EraserModel(ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The block rises from its pivot at the hips, so tilting it pitches the top.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-8.0F, -14.0F, -5.0F, 16.0F, 14.0F, 10.0F)
                .texOffs(0, 24).addBox(-8.5F, -8.0F, -5.5F, 17.0F, 5.0F, 11.0F),   // sleeve
                PartPose.offset(0.0F, 16.0F, 0.0F));
        // The arms start at u 52 because the 16×14×10 block spans 2×(16+10)=52 texels across. The
        // sleeve sits at v 24 because the block is 10+14 texels tall.
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(52, 0).addBox(-3.0F, -1.0F, -2.0F, 3.0F, 8.0F, 4.0F),
                PartPose.offset(-8.5F, 6.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(52, 0).mirror().addBox(0.0F, -1.0F, -2.0F, 3.0F, 8.0F, 4.0F).mirror(false),
                PartPose.offset(8.5F, 6.0F, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(56, 24).addBox(-2.5F, 0.0F, -2.5F, 5.0F, 8.0F, 5.0F),
                PartPose.offset(-4.0F, 16.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(56, 24).mirror().addBox(-2.5F, 0.0F, -2.5F, 5.0F, 8.0F, 5.0F).mirror(false),
                PartPose.offset(4.0F, 16.0F, 0.0F));
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        // No head: the whole block turns a little toward where it looks.
        this.body.yRot = state.yRot * Mth.DEG_TO_RAD * 0.3F;
        VersusAnimations.walkLegs(this.rightLeg, this.leftLeg, state, 0.8F);
        VersusAnimations.walkArms(this.rightArm, this.leftArm, state, 0.8F);
        // A rubbery waddle.
        this.body.zRot += Mth.sin(state.walkAnimationPos * 0.6662F) * 0.1F * state.walkAnimationSpeed;
        VersusAnimations.attackSwing(this.rightArm, this.body, state, 1.0F);

        // Erase: arms spread wide and the block wipes side to side.
        float p = state.abilityProgress(ERASE);
        // The wipe runs only for a non-negative progress; a negative value skips the block and
        // leaves the pose unchanged.
        if (p >= 0.0F) {
            float wide = Mth.sin(p * Mth.PI);
            // The yaw follows one full sine over p: the block turns +0.9 rad at p 0.25 and −0.9
            // rad at p 0.75. The arm spread from sin(p·π) peaks at p 0.5 with 1.3 rad to each
            // side.
            this.body.yRot += Mth.sin(p * Mth.TWO_PI) * 0.9F;
            this.rightArm.zRot += wide * 1.3F;
            this.leftArm.zRot -= wide * 1.3F;
        }
        // Smudge: arms overhead, top pitched forward, legs kicked back for the leap.
        float smudge = VersusAnimations.abilityCurve(state, SMUDGE, 0.4F, 0.6F);
        // With the pivot at the hips, 0.5 rad at a curve value of 1 tips the top forward. At the
        // same value the arms rise 2.6 rad and the legs kick back 0.6 rad.
        this.body.xRot += smudge * 0.5F;
        this.rightArm.xRot -= smudge * 2.6F;
        this.leftArm.xRot -= smudge * 2.6F;
        this.rightLeg.xRot += smudge * 0.6F;
        this.leftLeg.xRot += smudge * 0.6F;
    }
}
