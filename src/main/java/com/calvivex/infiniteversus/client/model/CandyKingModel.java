/*
 * Builds a humanoid king and poses it each frame. The sceptre is a child of the right arm, so
 * every rotation of that arm carries it. setupAnim first runs the shared look, walk, arm-swing and
 * attack-swing helpers, then adds the three ability poses. The ability terms are added to whatever
 * the helpers set, so each pose stacks on the walk and the attack swing rather than replacing
 * them.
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

/** Candy King: a round-bellied king with a crown and a candy-cane sceptre in the right hand. */
public class CandyKingModel extends EntityModel<VersusMobRenderState> {
    /**
     * These are ability indices, compared with state.abilityId or passed to the VersusAnimations
     * helpers.
     */
    private static final int GUMMIES = 0, SMASH = 1, GUMBALLS = 2;

    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    /**
     * Names must match createBodyLayer. The sceptre is not looked up; it moves only through its
     * parent, the right arm.
     */
    public CandyKingModel(ModelPart root) {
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
        // Head and body both pivot at the origin. The head box fills y -8 to 0 with the crown from
        // -11 to -8, and the body hangs from 0 to 12.
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)
                .texOffs(32, 0).addBox(-4.5F, -11.0F, -4.5F, 9.0F, 3.0F, 9.0F),   // crown
                PartPose.ZERO);
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 16).addBox(-6.0F, 0.0F, -4.0F, 12.0F, 12.0F, 8.0F)
                .texOffs(40, 16).addBox(-5.0F, 4.0F, -5.5F, 10.0F, 7.0F, 2.0F),   // belly
                PartPose.ZERO);
        // The sceptre pivots at y 10 in the arm, near the bottom of the arm box (y -1 to 11). Its
        // 0.3 rad pitch moves the shaft's top, 14 units up, about 4 units toward -z, leaning it
        // forward out of the fist.
        PartDefinition rightArm = root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(0, 36).addBox(-3.0F, -1.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(-7.0F, 2.0F, 0.0F));
        // The cane rises from the fist, its hook at the top.
        rightArm.addOrReplaceChild("sceptre", CubeListBuilder.create()
                .texOffs(56, 36).addBox(-0.5F, -14.0F, -0.5F, 1.0F, 17.0F, 1.0F)
                .texOffs(16, 36).addBox(-0.5F, -16.0F, -0.5F, 4.0F, 2.0F, 1.0F)
                .texOffs(16, 40).addBox(2.5F, -14.0F, -0.5F, 1.0F, 2.0F, 1.0F),
                PartPose.offsetAndRotation(-1.0F, 10.0F, 0.0F, 0.3F, 0.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(0, 36).mirror().addBox(-1.0F, -1.0F, -2.0F, 4.0F, 12.0F, 4.0F).mirror(false),
                PartPose.offset(7.0F, 2.0F, 0.0F));
        // Legs pivot at y 12, the body's bottom, and are 12 long, so the feet end at y 24.
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(26, 36).addBox(-2.5F, 0.0F, -2.5F, 5.0F, 12.0F, 5.0F),
                PartPose.offset(-3.0F, 12.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(26, 36).mirror().addBox(-2.5F, 0.0F, -2.5F, 5.0F, 12.0F, 5.0F).mirror(false),
                PartPose.offset(3.0F, 12.0F, 0.0F));
        // The crown's texture region starts at u 32 and spans 2 * (9 + 9) = 36 columns, so it
        // would overrun a 64-wide sheet.
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.lookAt(this.head, state);
        VersusAnimations.walkLegs(this.rightLeg, this.leftLeg, state, 0.6F);
        VersusAnimations.walkArms(this.rightArm, this.leftArm, state, 0.5F);
        VersusAnimations.attackSwing(this.rightArm, this.body, state, 1.0F);

        // Gummies: both arms thrown up and out to call the bears.
        float call = VersusAnimations.abilityPulse(state, GUMMIES);
        // At a pulse of 1 both arms lift 0.6 rad forward and swing 1.8 rad outward. The zRot signs
        // are opposite, so the two arms spread symmetrically.
        this.rightArm.xRot -= call * 0.6F;
        this.leftArm.xRot -= call * 0.6F;
        this.rightArm.zRot += call * 1.8F;
        this.leftArm.zRot -= call * 1.8F;
        this.head.xRot -= call * 0.3F;
        // Smash: both hands raise the sceptre and bring it down at the impact.
        float smash = state.abilityId == SMASH ? VersusAnimations.slamRaise(state, 0.5F, 0.7F) : 0.0F;
        // Outside SMASH the weight is 0 and these lines change nothing. At a full raise, 2.8 rad
        // (about 160 degrees) takes both arms nearly overhead.
        this.rightArm.xRot -= smash * 2.8F;
        this.leftArm.xRot -= smash * 2.8F;
        // Gumballs: the left hand flings the spread forward.
        float toss = VersusAnimations.abilityCurve(state, GUMBALLS, 0.5F, 0.5F);
        // Only the left arm throws, lifting 1.6 rad at full weight. The arms are root children, so
        // the body's 0.3 rad twist about Y does not carry them.
        this.leftArm.xRot -= toss * 1.6F;
        this.body.yRot -= toss * 0.3F;
    }
}
