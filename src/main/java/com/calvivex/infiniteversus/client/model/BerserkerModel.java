/*
 * Builds and animates a humanoid berserker whose axe is a child of the right arm, so it follows
 * every swing. setupAnim runs the shared look, walk and attack helpers. When state.empowered is
 * set, it adds a trembling raise. While the spin slot has progress, it turns the whole root and
 * swings the arms out.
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

/** Berserker: horned helm, fur mantle and a great axe parented to the right arm. */
public class BerserkerModel extends EntityModel<VersusMobRenderState> {
    private static final int SPIN = 0;

    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public BerserkerModel(ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        this.head = root.getChild("head");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // Head and body sit at PartPose.ZERO. The legs pivot at y 12, the end of the 12-tall body,
        // and are 12 long, so the feet reach y 24.
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)
                .texOffs(32, 0).addBox(-3.0F, -2.0F, -4.5F, 6.0F, 5.0F, 1.0F)    // beard
                .texOffs(46, 0).addBox(-7.0F, -10.0F, -1.0F, 3.0F, 5.0F, 2.0F)   // horns
                .texOffs(46, 0).mirror().addBox(4.0F, -10.0F, -1.0F, 3.0F, 5.0F, 2.0F).mirror(false),
                PartPose.ZERO);
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(16, 16).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F)
                .texOffs(0, 48).addBox(-5.0F, -0.5F, -3.0F, 10.0F, 3.0F, 6.0F),  // fur mantle
                PartPose.ZERO);
        // The arm's PartDefinition is kept so the axe can be added as its child. The axe pivot
        // (-1, 9) lies near the bottom of the arm box, which runs from y -2 to 10.
        PartDefinition rightArm = root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(40, 16).addBox(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(-5.0F, 2.0F, 0.0F));
        // Tilted 1.3 rad so the haft, which runs up from the fist, points forward and up.
        rightArm.addOrReplaceChild("axe", CubeListBuilder.create()
                .texOffs(56, 16).addBox(-0.5F, -13.0F, -0.5F, 1.0F, 16.0F, 1.0F)
                .texOffs(32, 32).addBox(-0.6F, -13.0F, 0.5F, 1.2F, 6.0F, 5.0F),  // blade
                PartPose.offsetAndRotation(-1.0F, 9.0F, 0.0F, 1.3F, 0.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(40, 16).mirror().addBox(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F).mirror(false),
                PartPose.offset(5.0F, 2.0F, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(0, 16).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(-1.9F, 12.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(0, 16).mirror().addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F).mirror(false),
                PartPose.offset(1.9F, 12.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.lookAt(this.head, state);
        VersusAnimations.walkLegs(this.rightLeg, this.leftLeg, state, 0.7F);
        VersusAnimations.walkArms(this.rightArm, this.leftArm, state, 0.6F);
        // The swing drives the right arm, which carries the axe.
        VersusAnimations.attackSwing(this.rightArm, this.body, state, 1.2F);

        // Frenzy: arms half raised and trembling with rage.
        if (state.empowered) {
            // The shake swings within plus or minus 0.08 rad. It is added to one arm and
            // subtracted from the other around a 0.3 rad raise, so the arms tremble out of phase.
            float shake = Mth.sin(state.ageInTicks * 1.3F) * 0.08F;
            this.rightArm.xRot -= 0.3F + shake;
            this.leftArm.xRot -= 0.3F - shake;
            this.head.xRot += 0.15F;
        }

        // Spin: one full turn about the feet, arms out so the axe sweeps the ring.
        float p = state.abilityProgress(SPIN);
        // A negative progress skips the spin, leaving the pose untouched.
        if (p >= 0.0F) {
            // The root turn carries every part, so at p 0.25 the whole model faces a quarter turn,
            // pi/2 rad, away.
            root().yRot += p * Mth.TWO_PI;
            // sin(p times pi) is 0 at both ends and 1 at p 0.5, so the arms are out 1.4 rad
            // mid-spin, or about 0.99 rad at p 0.25.
            float out = Mth.sin(p * Mth.PI);
            this.rightArm.zRot += out * 1.4F;
            this.leftArm.zRot -= out * 1.4F;
        }
    }
}
