/*
 * Builds and poses the winged spear-bearer. createBodyLayer lays out a body, cape, head, two
 * wings, two legs and two arms, with a spear under the right arm and a shield under the left. Each
 * frame, setupAnim reads VersusMobRenderState and calls VersusAnimations helpers for hover, look,
 * walk, flap and attack. It then adds two ability weights, dive and blessing, as extra rotations.
 * The spear call comes last, so it sees the arm after every offset and can use the dive weight
 * computed before it.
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

public class ValkyrieModel extends EntityModel<VersusMobRenderState> {

    /**
     * These are indices handed to abilityCurve to choose which ability's timing to read; each
     * yields its own weight in setupAnim.
     */
    private static final int DIVE = 0;
    private static final int BLESSING = 1;

    private final ModelPart body;
    private final ModelPart cape;
    private final ModelPart head;
    private final ModelPart rightWing;
    private final ModelPart leftWing;
    private final ModelPart rightArm;
    private final ModelPart spear;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public ValkyrieModel(ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        this.cape = root.getChild("cape");
        this.head = root.getChild("head");
        this.rightWing = root.getChild("right_wing");
        this.leftWing = root.getChild("left_wing");
        this.rightArm = root.getChild("right_arm");
        // The spear is fetched from rightArm, not root, because createBodyLayer adds it as the
        // arm's child. The shield sits under leftArm the same way but is not kept, so it moves
        // only with that arm.
        this.spear = this.rightArm.getChild("spear");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(24, 0).addBox(-4.0F, -5.0F, -2.0F, 8.0F, 12.0F, 4.0F)
                .texOffs(78, 33).addBox(-4.5F, 6.0F, -2.5F, 9.0F, 5.0F, 5.0F),
                PartPose.offsetAndRotation(0.0F, 5.0F, 0.0F, 0.0F, 0.0F, 0.0F));
        // The cape pivots at z=2, the back face of the 4-deep body, and is a root child, so it is
        // animated on its own rather than through the body.
        root.addOrReplaceChild("cape", CubeListBuilder.create()
                .texOffs(4, 0).addBox(-4.5F, 0.0F, 0.0F, 9.0F, 17.0F, 1.0F),
                PartPose.offset(0.0F, 0.0F, 2.0F));
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(64, 0).addBox(-3.5F, -7.0F, -3.5F, 7.0F, 7.0F, 7.0F)
                .texOffs(0, 33).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 3.0F, 8.0F)
                .texOffs(70, 44).addBox(-0.5F, -5.5F, -4.25F, 1.0F, 3.0F, 0.5F)
                .texOffs(104, 0).addBox(-1.0F, -2.0F, 3.5F, 2.0F, 10.0F, 1.5F)
                .texOffs(74, 44).addBox(-1.25F, 6.5F, 3.25F, 2.5F, 1.0F, 2.0F)
                .texOffs(0, 44).addBox(-5.0F, -10.0F, -1.0F, 1.0F, 5.0F, 4.0F).mirror()
                .texOffs(0, 44).addBox(4.0F, -10.0F, -1.0F, 1.0F, 5.0F, 4.0F).mirror(false),
                PartPose.offset(0.0F, 0.0F, 0.0F));
        // The wings pivot just behind the shoulders. The right wing is yawed 0.4363 rad and rolled
        // -0.3491 rad (about 25 and 20 degrees), and the left uses the same angles negated, so the
        // symmetric ±0.5 and ±0.9 offsets below keep the pair mirrored.
        root.addOrReplaceChild("right_wing", CubeListBuilder.create()
                .texOffs(32, 33).addBox(-15.0F, -1.0F, 0.5F, 15.0F, 10.0F, 1.0F)
                .texOffs(32, 44).addBox(-15.0F, 9.0F, 0.5F, 9.0F, 5.0F, 1.0F),
                PartPose.offsetAndRotation(-2.0F, 1.0F, 2.0F, 0.0F, 0.4363F, -0.3491F));
        root.addOrReplaceChild("left_wing", CubeListBuilder.create()
                .texOffs(32, 33).mirror().addBox(0.0F, -1.0F, 0.5F, 15.0F, 10.0F, 1.0F).mirror(false)
                .texOffs(32, 44).mirror().addBox(6.0F, 9.0F, 0.5F, 9.0F, 5.0F, 1.0F).mirror(false),
                PartPose.offsetAndRotation(2.0F, 1.0F, 2.0F, 0.0F, -0.4363F, 0.3491F));
        PartDefinition rightArm = root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(92, 0).addBox(-2.0F, -1.0F, -1.5F, 3.0F, 10.0F, 3.0F)
                .texOffs(52, 44).addBox(-1.75F, 9.0F, -1.25F, 2.5F, 2.5F, 2.5F),
                PartPose.offsetAndRotation(-5.0F, 1.0F, 0.0F, -0.4538F, 0.0F, 0.0698F));
        // The spear's pivot at y=10.5 sits at the hand. Its 32-long shaft runs from y=-18.38 to
        // about 13.62, so most of it and the blade stand above the grip.
        rightArm.addOrReplaceChild("spear", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-0.5F, -18.3795F, -0.5F, 1.0F, 32.0F, 1.0F)
                .texOffs(84, 44).addBox(-0.75F, -19.3795F, -0.75F, 1.5F, 1.0F, 1.5F)
                .texOffs(64, 44).addBox(-1.0F, -23.8795F, -0.25F, 2.0F, 4.5F, 0.5F)
                .texOffs(104, 44).addBox(-0.5F, -24.8795F, -0.25F, 1.0F, 1.0F, 0.5F)
                .texOffs(92, 44).addBox(-2.35F, -19.8795F, -0.25F, 1.5F, 1.5F, 0.5F)
                .texOffs(92, 44).addBox(0.85F, -19.8795F, -0.25F, 1.5F, 1.5F, 0.5F),
                PartPose.offsetAndRotation(-0.5F, 10.5F, 0.0F, 0.4527F, 0.0305F, -0.0628F));
        PartDefinition leftArm = root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(92, 0).mirror().addBox(-1.0F, -1.0F, -1.5F, 3.0F, 10.0F, 3.0F).mirror(false)
                .texOffs(52, 44).mirror().addBox(-0.75F, 9.0F, -1.25F, 2.5F, 2.5F, 2.5F).mirror(false),
                PartPose.offsetAndRotation(5.0F, 1.0F, 0.0F, -0.5934F, 0.0F, -0.1745F));
        // The shield is a child of the left arm, so walking and arm swing carry it with no code of
        // its own.
        leftArm.addOrReplaceChild("shield", CubeListBuilder.create()
                .texOffs(10, 44).addBox(-5.0F, -3.0F, -0.5F, 10.0F, 6.0F, 1.0F)
                .texOffs(106, 33).addBox(-4.0F, -4.0F, -0.55F, 8.0F, 8.0F, 1.1F)
                .texOffs(64, 33).addBox(-3.0F, -5.0F, -0.6F, 6.0F, 10.0F, 1.2F)
                .texOffs(98, 44).addBox(-1.0F, -1.0F, -1.35F, 2.0F, 2.0F, 1.0F),
                PartPose.offsetAndRotation(0.5F, 8.5F, -3.25F, 0.6173F, -0.3135F, -0.0059F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(48, 0).addBox(-1.75F, 0.0F, -2.0F, 3.5F, 12.0F, 4.0F),
                PartPose.offset(-2.0F, 12.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(48, 0).mirror().addBox(-1.75F, 0.0F, -2.0F, 3.5F, 12.0F, 4.0F).mirror(false),
                PartPose.offset(2.0F, 12.0F, 0.0F));
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        // This is applied to root() rather than a single part, so whatever it changes moves every
        // part together.
        VersusAnimations.hover(root(), state, 1.0F, 0.1F);
        VersusAnimations.lookAt(this.head, state);
        VersusAnimations.walkLegs(this.rightLeg, this.leftLeg, state, 0.4F);
        VersusAnimations.walkArms(this.rightArm, this.leftArm, state, 0.5F);
        VersusAnimations.flapWings(this.rightWing, this.leftWing, state, 0.3F, 0.2F);
        // clothSwing is floored at -0.02, so the cape keeps at least 0.06 rad of backward tilt
        // plus the sway term. For example, a clothSwing of -0.3 becomes -0.02, giving 0.08 - 0.02
        // = 0.06.
        this.cape.xRot += 0.08F + Math.max(-0.02F, state.clothSwing) + VersusAnimations.idleSway(state, 0.1F, 0.03F);
        this.cape.zRot += state.clothSway * 0.4F;
        // Spear thrust on attack.
        VersusAnimations.attackSwing(this.rightArm, this.body, state, 1.0F);
        // Dive: swoop the spear arm, turn the wings and tuck the legs.
        float dive = VersusAnimations.abilityCurve(state, DIVE, 0.33F, 0.5F);
        // At dive 1 the spear arm swings 1.5 rad forward, the wings yaw 0.5 rad in opposite
        // directions, and positive xRot tips both legs 0.5 rad backward.
        this.rightArm.xRot -= dive * 1.5F;
        this.rightWing.yRot += dive * 0.5F;
        this.leftWing.yRot -= dive * 0.5F;
        this.rightLeg.xRot += dive * 0.5F;
        this.leftLeg.xRot += dive * 0.5F;
        // Blessing: raise the spear arm high and spread the wings.
        float bless = VersusAnimations.abilityCurve(state, BLESSING, 0.42F, 0.5F);
        // This adds on top of the dive and attack offsets. At bless 1 with no dive, the arm goes
        // from -0.4538 to -3.25 rad, slightly past the pi that points a hanging arm straight up.
        this.rightArm.xRot -= bless * 2.8F;
        this.rightWing.zRot += bless * 0.9F;
        this.leftWing.zRot -= bless * 0.9F;
        this.head.xRot -= bless * 0.4F;
        // Keep the spear upright, easing off during dives and attack swings.
        VersusAnimations.keepUpright(this.spear, this.rightArm,
                (1.0F - dive) * (1.0F - Mth.sin(state.attackTime * (float) Math.PI) * 0.6F));
    }
}
