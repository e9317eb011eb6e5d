package com.calvivex.infiniteversus.client.model;

import com.calvivex.infiniteversus.client.render.entity.VersusMobRenderState;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.util.Mth;

/** Hovering winged caster with a scepter; rendered translucent. */
public class FairyQueenModel extends EntityModel<VersusMobRenderState> {

    /**
     * Ability indices passed to VersusAnimations as the ability id; this model numbers its own
     * abilities from 0.
     */
    private static final int SWARM = 0;      // swarm: both arms raised
    private static final int STARFALL = 1;   // star volley: right arm raised
    private static final int BLESSING = 2;   // blessing: both arms spread outward

    private final ModelPart head;
    private final ModelPart body;
    private final ModelPart rightArm;
    private final ModelPart scepter;
    private final ModelPart leftArm;
    private final ModelPart rightWing;
    private final ModelPart leftWing;

    public FairyQueenModel(ModelPart root) {
        // The translucent render type lets partly transparent texels blend rather than draw
        // opaque.
        super(root, RenderTypes::entityTranslucent);
        this.head = root.getChild("head");
        this.body = root.getChild("body");
        this.rightArm = root.getChild("right_arm");
        // The scepter is looked up under right_arm, not the root, so it moves with every arm
        // rotation below.
        this.scepter = rightArm.getChild("scepter");
        this.leftArm = root.getChild("left_arm");
        this.rightWing = root.getChild("right_wing");
        this.leftWing = root.getChild("left_wing");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // gown widens slightly at its hem
        root.addOrReplaceChild("body", CubeListBuilder.create()
                        .texOffs(88, 0).addBox(-3.0F, -4.0F, -2.0F, 6.0F, 9.0F, 4.0F)    // bodice/torso
                        .texOffs(0, 0).addBox(-5.0F, 5.0F, -4.0F, 10.0F, 15.0F, 8.0F)    // gown
                        .texOffs(24, 23).addBox(-5.5F, 19.5F, -4.5F, 11.0F, 2.0F, 9.0F), // gown hem
                PartPose.offset(0.0F, 2.0F, 0.0F));
        // face with hair falling down the back, topped by a petal crown
        root.addOrReplaceChild("head", CubeListBuilder.create()
                        .texOffs(0, 23).addBox(-3.0F, -6.0F, -3.0F, 6.0F, 6.0F, 6.0F)   // face
                        .texOffs(66, 0).addBox(-3.5F, -6.0F, 2.0F, 7.0F, 13.0F, 1.5F)   // hair, back panel
                        .texOffs(94, 23).addBox(-3.5F, -8.0F, -3.5F, 7.0F, 2.0F, 7.0F)   // flat petal crown
                        .texOffs(24, 35).addBox(-0.5F, -11.0F, -3.5F, 1.0F, 3.0F, 1.0F)  // center petal spike
                        .texOffs(28, 35).addBox(-3.0F, -10.0F, -3.5F, 1.0F, 2.0F, 1.0F)  // crown petal, left
                        .texOffs(28, 35).addBox(2.0F, -10.0F, -3.5F, 1.0F, 2.0F, 1.0F),  // crown petal, right
                PartPose.offset(0.0F, -2.0F, 0.0F));
        // sleeved arm ending in a hand
        PartDefinition rightArm = root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                        .texOffs(86, 23).addBox(-1.0F, -1.0F, -1.0F, 2.0F, 9.0F, 2.0F)    // sleeve
                        .texOffs(0, 35).addBox(-0.95F, 8.0F, -1.05F, 1.9F, 1.75F, 2.1F),  // hand
                PartPose.offsetAndRotation(-4.0F, -1.0F, 0.0F,
                        -0.7854F, 0.0F, 0.1396F));
        // scepter held in the right hand, topped by a star
        rightArm.addOrReplaceChild("scepter", CubeListBuilder.create()
                        .texOffs(84, 0).addBox(-0.375F, -10.802F, -0.375F, 0.75F, 14.0F, 0.75F) // shaft
                        .texOffs(44, 35).addBox(-0.625F, 2.948F, -0.625F, 1.25F, 1.0F, 1.25F)   // grip hint
                        .texOffs(122, 23).addBox(-0.5F, -15.052F, -0.5F, 1.0F, 4.5F, 1.0F)      // star bar, vertical
                        .texOffs(32, 35).addBox(-2.25F, -13.302F, -0.5F, 4.5F, 1.0F, 1.0F)      // star bar, horizontal
                        .texOffs(8, 35).addBox(-1.0F, -13.802F, -1.0F, 2.0F, 2.0F, 2.0F)        // star core
                        .texOffs(16, 35).addBox(-1.5F, -14.302F, -0.25F, 3.0F, 3.0F, 0.5F),      // star filigree front
                PartPose.offsetAndRotation(0.0F, 9.0F, 0.0F,
                        0.7805F, 0.0986F, -0.0991F));
        // The left arm rest pose does not mirror the right arm. The right arm rests raised by
        // -0.7854 rad (about 45°) to hold the scepter. This arm hangs at -0.1745 rad (about 10°),
        // tilted -0.0873 rad (about 5°).
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                        .texOffs(86, 23).mirror().addBox(-1.0F, -1.0F, -1.0F, 2.0F, 9.0F, 2.0F).mirror(false) // sleeve
                        .texOffs(0, 35).mirror().addBox(-0.95F, 8.0F, -1.05F, 1.9F, 1.75F, 2.1F).mirror(false), // hand
                PartPose.offsetAndRotation(4.0F, -1.0F, 0.0F, -0.1745F, 0.0F, -0.0873F));
        // mirrored wings behind the back, angled outward
        root.addOrReplaceChild("right_wing", CubeListBuilder.create()
                        .texOffs(36, 0).addBox(-14.0F, -12.0F, 0.0F, 14.0F, 14.0F, 1.0F)   // upper wing
                        .texOffs(64, 23).addBox(-10.0F, 2.0F, 0.0F, 10.0F, 10.0F, 1.0F),   // lower wing
                PartPose.offsetAndRotation(-1.0F, 0.0F, 2.0F, 0.0F, 0.3491F, 0.0F));
        // Wing yaws are ±0.3491 rad (20°). setupAnim adds the beat to one wing and subtracts it
        // from the other, so they flap as a mirrored pair.
        root.addOrReplaceChild("left_wing", CubeListBuilder.create()
                        .texOffs(36, 0).mirror().addBox(0.0F, -12.0F, 0.0F, 14.0F, 14.0F, 1.0F).mirror(false)
                        .texOffs(64, 23).mirror().addBox(0.0F, 2.0F, 0.0F, 10.0F, 10.0F, 1.0F).mirror(false),
                PartPose.offsetAndRotation(1.0F, 0.0F, 2.0F, 0.0F, -0.3491F, 0.0F));
        // Every texOffs plus box size above must fit this 128 by 64 texture.
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        // This resets parts to their default pose, so the += and -= below start from the rest pose
        // each frame instead of accumulating.
        super.setupAnim(state);
        VersusAnimations.hover(this.root(), state, 1.0F, 0.08F);
        VersusAnimations.lookAt(head, state);
        // gentle arm swing only; no melee swing on attack
        VersusAnimations.walkArms(rightArm, leftArm, state, 0.3F);

        // wings flap
        float wingBeat = Mth.sin(state.ageInTicks * 0.5F) * 0.3F;
        // sin(age * 0.5) repeats every 2π / 0.5 ≈ 12.6 ticks, swinging each wing up to ±0.3 rad.
        rightWing.yRot += wingBeat;
        leftWing.yRot -= wingBeat;

        // SWARM: both arms raised
        float swarm = VersusAnimations.abilityPulse(state, SWARM);
        // At full pulse, 2.6 rad (about 149°) lifts both arms overhead. STARFALL also subtracts
        // from rightArm.xRot, so overlapping abilities add together.
        rightArm.xRot -= swarm * 2.6F;
        leftArm.xRot -= swarm * 2.6F;
        // STARFALL: right arm raised for the volley
        rightArm.xRot -= VersusAnimations.abilityCurve(state, STARFALL, 0.6F, 0.4F) * 3.0F;
        // BLESSING: both arms spread outward
        float bless = VersusAnimations.abilityPulse(state, BLESSING);
        // Opposite signs spread the arms apart, up to 0.9 rad (about 52°) each. This and every arm
        // change above must come before the scepter correction, which receives the final right arm
        // pose.
        rightArm.zRot += bless * 0.9F;
        leftArm.zRot -= bless * 0.9F;
        // keep the scepter upright, whatever the gesture above
        VersusAnimations.holdUpright(scepter, rightArm, state);
    }
}
