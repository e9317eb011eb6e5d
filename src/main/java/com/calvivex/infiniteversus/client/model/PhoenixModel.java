/*
 * Builds and animates the phoenix mob's client model. createBodyLayer bakes a bird on a 128 by 128
 * texture with a jointed neck and head, two-segment wings with fanned primary feathers, and a tail
 * of three two-segment plumes. The constructor fetches the animated parts through the neck, wing
 * and tail hierarchies and fills parallel plume arrays. Each frame setupAnim starts from the rest
 * pose and adds hover, look, wing beats, plume waves, an attack dip and two ability pulses, all
 * summed onto the same rotations so they combine.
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

public class PhoenixModel extends EntityModel<VersusMobRenderState> {
    /**
     * Ability indices passed to VersusAnimations.abilityPulse to pick which pulse drives each
     * pose.
     */
    private static final int FIREBALLS = 0;
    private static final int REBIRTH = 1;
    private final ModelPart neck;
    private final ModelPart head;
    private final ModelPart rightWing;
    private final ModelPart rightWingTip;
    private final ModelPart leftWing;
    private final ModelPart leftWingTip;
    private final ModelPart tail;
    /**
     * Parallel arrays: plumeEnds[i] is the child of plumes[i], and i follows the order of names in
     * the constructor.
     */
    private final ModelPart[] plumes;
    private final ModelPart[] plumeEnds;

    public PhoenixModel(ModelPart root) {
        super(root);
        this.neck = root.getChild("neck");
        this.head = this.neck.getChild("head");
        this.rightWing = root.getChild("right_wing");
        this.rightWingTip = this.rightWing.getChild("right_wing_tip");
        this.leftWing = root.getChild("left_wing");
        this.leftWingTip = this.leftWing.getChild("left_wing_tip");
        this.tail = root.getChild("tail");
        // The order here fixes each plume's phase offset in setupAnim, and every name plus "_end"
        // must match a child created in createBodyLayer.
        String[] names = new String[]{"tail_center", "tail_right", "tail_left"};
        this.plumes = new ModelPart[names.length];
        this.plumeEnds = new ModelPart[names.length];
        for (int i = 0; i < names.length; i++) {
            this.plumes[i] = this.tail.getChild(names[i]);
            this.plumeEnds[i] = this.plumes[i].getChild(names[i] + "_end");
        }
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The body gets no field and is never rotated here directly, so it moves only with
        // whatever is applied to root.
        root.addOrReplaceChild("body",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-5.0F, -4.0F, -8.0F, 10.0F, 9.0F, 16.0F)
                        .texOffs(0, 25).addBox(-5.5F, -5.0F, -10.0F, 11.0F, 9.5F, 6.0F),
                PartPose.offsetAndRotation(0.0F, 6.0F, 0.0F, -0.2094f, 0.0f, 0.0f));
        // The neck tilts -0.6632 rad, and the head below undoes it with +0.6632, so at rest the
        // head sits level while the neck slopes.
        PartDefinition neck = root.addOrReplaceChild("neck",
                CubeListBuilder.create().texOffs(46, 41).addBox(-2.5F, -2.5F, -8.0F, 5.0F, 5.0F, 9.0F),
                PartPose.offsetAndRotation(0.0F, 3.0F, -8.0F, -0.6632f, 0.0f, 0.0f));
        PartDefinition head = neck.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(74, 41).addBox(-3.0F, -4.5F, -6.0F, 6.0F, 6.0F, 6.5F)
                        .texOffs(30, 66).addBox(-1.5F, -3.0F, -9.5F, 3.0F, 2.5F, 3.5F)
                        .texOffs(12, 74).addBox(-1.0F, -1.5F, -10.5F, 2.0F, 2.0F, 1.5F)
                        .texOffs(0, 74).addBox(-1.25F, -0.5F, -8.5F, 2.5F, 1.25F, 2.5F),
                PartPose.offsetAndRotation(0.0F, 0.0F, -7.0F, 0.6632f, 0.0f, 0.0f));
        // Three crest quills trail back from the top of the head; the two side ones splay by
        // ±0.2094 rad of yaw.
        head.addOrReplaceChild("crest_3_r1",
                CubeListBuilder.create().texOffs(46, 55).mirror().addBox(-0.5F, -1.25F, 0.0F, 1.0F, 1.25F, 10.0F).mirror(false),
                PartPose.offsetAndRotation(1.5F, -4.0F, -2.0F, -0.1047f, 0.2094f, 0.0f));
        head.addOrReplaceChild("crest_2_r1",
                CubeListBuilder.create().texOffs(46, 55).addBox(-0.5F, -1.25F, 0.0F, 1.0F, 1.25F, 10.0F),
                PartPose.offsetAndRotation(-1.5F, -4.0F, -2.0F, -0.1047f, -0.2094f, 0.0f));
        head.addOrReplaceChild("crest_1_r1",
                CubeListBuilder.create().texOffs(68, 25).addBox(-0.5F, -1.5F, 0.0F, 1.0F, 1.5F, 13.0F),
                PartPose.offsetAndRotation(0.0F, -4.5F, -3.0F, -0.2094f, 0.0f, 0.0f));
        // Inner wing segment; the tip below pivots at its outer end, x = -13, so tip rotations
        // bend the wing at that joint.
        PartDefinition rightWing = root.addOrReplaceChild("right_wing",
                CubeListBuilder.create()
                        .texOffs(52, 66).addBox(-13.0F, -1.0F, -1.5F, 13.0F, 2.0F, 3.0F)
                        .texOffs(68, 55).addBox(-13.0F, -0.25F, 1.5F, 13.0F, 0.5F, 6.5F)
                        .texOffs(0, 55).addBox(-13.0F, 0.25F, 7.0F, 13.0F, 0.5F, 10.0F),
                PartPose.offsetAndRotation(-5.0F, 3.0F, -5.0F, 0.0f, 0.0f, 0.1396f));
        PartDefinition rightWingTip = rightWing.addOrReplaceChild("right_wing_tip",
                CubeListBuilder.create()
                        .texOffs(98, 66).addBox(-10.0F, -0.75F, -1.0F, 10.0F, 1.5F, 2.0F)
                        .texOffs(0, 41).addBox(-10.0F, 0.0F, 1.0F, 10.0F, 0.5F, 13.0F),
                PartPose.offsetAndRotation(-13.0F, 0.0F, 0.0F, 0.0f, 0.0f, -0.1047f));
        // Four primary feathers fan out at yaws 0.1047 to 0.6807 rad in steps of 0.192, and the
        // feathers get shorter toward the back, from 12 units down to 9.
        rightWingTip.addOrReplaceChild("right_wing_primary_3_r1",
                CubeListBuilder.create().texOffs(98, 74).addBox(-9.0F, -0.05F, -1.1F, 9.0F, 0.4F, 2.2F),
                PartPose.offsetAndRotation(-9.0F, 0.3F, 6.95F, 0.0f, 0.6807f, 0.0f));
        rightWingTip.addOrReplaceChild("right_wing_primary_2_r1",
                CubeListBuilder.create().texOffs(74, 74).addBox(-10.0F, -0.1F, -1.1F, 10.0F, 0.4F, 2.2F),
                PartPose.offsetAndRotation(-9.0F, 0.3F, 4.75F, 0.0f, 0.4887f, 0.0f));
        rightWingTip.addOrReplaceChild("right_wing_primary_1_r1",
                CubeListBuilder.create().texOffs(48, 74).addBox(-11.0F, -0.15F, -1.1F, 11.0F, 0.4F, 2.2F),
                PartPose.offsetAndRotation(-9.0F, 0.3F, 2.55F, 0.0f, 0.2967f, 0.0f));
        rightWingTip.addOrReplaceChild("right_wing_primary_0_r1",
                CubeListBuilder.create().texOffs(20, 74).addBox(-12.0F, -0.2F, -1.1F, 12.0F, 0.4F, 2.2F),
                PartPose.offsetAndRotation(-9.0F, 0.3F, 0.35F, 0.0f, 0.1047f, 0.0f));
        // The left wing copies the right with mirrored boxes and negated x offsets, z rotations
        // and feather yaws.
        PartDefinition leftWing = root.addOrReplaceChild("left_wing",
                CubeListBuilder.create()
                        .texOffs(52, 66).mirror().addBox(0.0F, -1.0F, -1.5F, 13.0F, 2.0F, 3.0F).mirror(false)
                        .texOffs(68, 55).mirror().addBox(0.0F, -0.25F, 1.5F, 13.0F, 0.5F, 6.5F).mirror(false)
                        .texOffs(0, 55).mirror().addBox(0.0F, 0.25F, 7.0F, 13.0F, 0.5F, 10.0F).mirror(false),
                PartPose.offsetAndRotation(5.0F, 3.0F, -5.0F, 0.0f, 0.0f, -0.1396f));
        PartDefinition leftWingTip = leftWing.addOrReplaceChild("left_wing_tip",
                CubeListBuilder.create()
                        .texOffs(98, 66).mirror().addBox(0.0F, -0.75F, -1.0F, 10.0F, 1.5F, 2.0F).mirror(false)
                        .texOffs(0, 41).mirror().addBox(0.0F, 0.0F, 1.0F, 10.0F, 0.5F, 13.0F).mirror(false),
                PartPose.offsetAndRotation(13.0F, 0.0F, 0.0F, 0.0f, 0.0f, 0.1047f));
        leftWingTip.addOrReplaceChild("left_wing_primary_3_r1",
                CubeListBuilder.create().texOffs(98, 74).mirror().addBox(0.0F, -0.05F, -1.1F, 9.0F, 0.4F, 2.2F).mirror(false),
                PartPose.offsetAndRotation(9.0F, 0.3F, 6.95F, 0.0f, -0.6807f, 0.0f));
        leftWingTip.addOrReplaceChild("left_wing_primary_2_r1",
                CubeListBuilder.create().texOffs(74, 74).mirror().addBox(0.0F, -0.1F, -1.1F, 10.0F, 0.4F, 2.2F).mirror(false),
                PartPose.offsetAndRotation(9.0F, 0.3F, 4.75F, 0.0f, -0.4887f, 0.0f));
        leftWingTip.addOrReplaceChild("left_wing_primary_1_r1",
                CubeListBuilder.create().texOffs(48, 74).mirror().addBox(0.0F, -0.15F, -1.1F, 11.0F, 0.4F, 2.2F).mirror(false),
                PartPose.offsetAndRotation(9.0F, 0.3F, 2.55F, 0.0f, -0.2967f, 0.0f));
        leftWingTip.addOrReplaceChild("left_wing_primary_0_r1",
                CubeListBuilder.create().texOffs(20, 74).mirror().addBox(0.0F, -0.2F, -1.1F, 12.0F, 0.4F, 2.2F).mirror(false),
                PartPose.offsetAndRotation(9.0F, 0.3F, 0.35F, 0.0f, -0.1047f, 0.0f));
        // Tail base plate; all three plumes hang from its pivot, so tilting it moves the whole
        // fan.
        PartDefinition tail = root.addOrReplaceChild("tail",
                CubeListBuilder.create().texOffs(0, 66).addBox(-4.0F, -0.25F, -2.0F, 8.0F, 0.5F, 7.0F),
                PartPose.offsetAndRotation(0.0F, 8.0F, 8.0F, 0.1396f, 0.0f, 0.0f));
        PartDefinition tailCenter = tail.addOrReplaceChild("tail_center",
                CubeListBuilder.create().texOffs(34, 25).addBox(-1.5F, -0.25F, 0.0F, 3.0F, 0.5F, 14.0F),
                PartPose.offset(0.0F, 0.0F, 1.0F));
        tailCenter.addOrReplaceChild("tail_center_end",
                CubeListBuilder.create().texOffs(52, 0).addBox(-2.25F, -0.25F, 0.0F, 4.5F, 0.5F, 17.0F),
                PartPose.offset(0.0F, 0.0F, 14.0F));
        // The side plumes fan ±0.2967 rad (about 17°) from the centre one and are shorter, at 12
        // plus 14 units against 14 plus 17.
        PartDefinition tailRight = tail.addOrReplaceChild("tail_right",
                CubeListBuilder.create().texOffs(34, 25).addBox(-1.5F, -0.25F, 0.0F, 3.0F, 0.5F, 12.0F),
                PartPose.offsetAndRotation(0.0F, 0.0F, 1.0F, 0.0f, -0.2967f, 0.0f));
        tailRight.addOrReplaceChild("tail_right_end",
                CubeListBuilder.create().texOffs(52, 0).addBox(-2.25F, -0.25F, 0.0F, 4.5F, 0.5F, 14.0F),
                PartPose.offset(0.0F, 0.0F, 12.0F));
        PartDefinition tailLeft = tail.addOrReplaceChild("tail_left",
                CubeListBuilder.create().texOffs(34, 25).addBox(-1.5F, -0.25F, 0.0F, 3.0F, 0.5F, 12.0F),
                PartPose.offsetAndRotation(0.0F, 0.0F, 1.0F, 0.0f, 0.2967f, 0.0f));
        tailLeft.addOrReplaceChild("tail_left_end",
                CubeListBuilder.create().texOffs(52, 0).addBox(-2.25F, -0.25F, 0.0F, 4.5F, 0.5F, 14.0F),
                PartPose.offset(0.0F, 0.0F, 12.0F));
        // Legs rest tucked at -0.6109 rad and have no field, so setupAnim never moves them apart
        // from root.
        root.addOrReplaceChild("right_leg",
                CubeListBuilder.create()
                        .texOffs(44, 66).addBox(-0.75F, 0.0F, -0.75F, 1.5F, 5.0F, 1.5F)
                        .texOffs(84, 66).addBox(-1.5F, 5.0F, -2.5F, 3.0F, 1.0F, 3.5F),
                PartPose.offsetAndRotation(-2.0F, 10.0F, 1.0F, -0.6109f, 0.0f, 0.0f));
        root.addOrReplaceChild("left_leg",
                CubeListBuilder.create()
                        .texOffs(44, 66).mirror().addBox(-0.75F, 0.0F, -0.75F, 1.5F, 5.0F, 1.5F).mirror(false)
                        .texOffs(84, 66).mirror().addBox(-1.5F, 5.0F, -2.5F, 3.0F, 1.0F, 3.5F).mirror(false),
                PartPose.offsetAndRotation(2.0F, 10.0F, 1.0F, -0.6109f, 0.0f, 0.0f));
        // Every texOffs above must fit inside this 128 by 128 texture.
        return LayerDefinition.create(mesh, 128, 128);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        // The base call resets every part to its baked pose, so each += below adds to the rest
        // pose rather than stacking across frames.
        super.setupAnim(state);
        VersusAnimations.hover(this.root(), state, 1.2F, 0.1F);
        // Yaw is split equally between neck and head, and the head is a child of the neck, so it
        // turns 0.8 of the look in total: 50° becomes about 0.70 rad.
        float look = state.yRot * Mth.DEG_TO_RAD;
        this.neck.yRot += look * 0.4F;
        this.head.yRot += look * 0.4F;
        this.head.xRot += state.xRot * Mth.DEG_TO_RAD * 0.6F;
        // At 0.32 rad per tick one wingbeat lasts about 19.6 ticks; the tips lag the inner wing by
        // 1 rad of phase and swing up to 0.4 rad against the wing's 0.55.
        float flap = state.ageInTicks * 0.32F;
        float beat = Mth.sin(flap) * 0.55F;
        float tipBeat = Mth.sin(flap - 1.0F) * 0.4F;
        // The two sides take opposite signs because the left wing's geometry is mirrored, so both
        // beat together.
        this.rightWing.zRot += beat;
        this.leftWing.zRot -= beat;
        this.rightWingTip.zRot += tipBeat;
        this.leftWingTip.zRot -= tipBeat;
        this.tail.xRot += VersusAnimations.idleSway(state, 0.1F, 0.05F);
        for (int i = 0; i < this.plumes.length; i++) {
            // Each plume is offset by 1.7 rad so the three never move in step. Its end lags 0.8
            // rad with a larger swing, 0.14 against 0.08, and the side-to-side wave runs at 0.7 of
            // the speed.
            float phase = state.ageInTicks * 0.12F + i * 1.7F;
            this.plumes[i].xRot += Mth.sin(phase) * 0.08F;
            this.plumeEnds[i].xRot += Mth.sin(phase - 0.8F) * 0.14F;
            this.plumes[i].yRot += Mth.sin(phase * 0.7F) * 0.05F;
        }
        // sin(attackTime·π) is 0 at the start and end of an attack and peaks at 0.4 rad of neck
        // dip when attackTime is 0.5.
        this.neck.xRot += Mth.sin(state.attackTime * (float) Math.PI) * 0.4F;
        // Pulses are scaled and added after the flap, so they shift the beating wings rather than
        // replacing the beat.
        float fire = VersusAnimations.abilityPulse(state, FIREBALLS);
        this.rightWing.zRot += fire * 0.4F;
        this.leftWing.zRot -= fire * 0.4F;
        this.neck.xRot += fire * 0.3F;
        // Rebirth spreads the wings 0.9 rad per side plus 0.3 at the tips and tips the head back
        // by 0.6 rad, all on top of the pulse above.
        float rebirth = VersusAnimations.abilityPulse(state, REBIRTH);
        this.rightWing.zRot += rebirth * 0.9F;
        this.leftWing.zRot -= rebirth * 0.9F;
        this.rightWingTip.zRot += rebirth * 0.3F;
        this.leftWingTip.zRot -= rebirth * 0.3F;
        this.head.xRot -= rebirth * 0.6F;
    }
}
