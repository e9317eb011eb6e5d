/*
 * Builds the Architect's mesh of legs, a body with robe and back wheel, a head, and two arms
 * holding a pencil and a scroll, then poses it each frame from a VersusMobRenderState.
 * createBodyLayer defines the parts by name and the constructor looks up the same names under the
 * same parents, so the two must stay in step. setupAnim first applies the shared look, walk and
 * attack-swing helpers and then adds ambient sway. Next it applies either a dormant pose, for a
 * dormant RealmBossRenderState, or the active ability's pose chosen by abilityId. Last, it sets
 * the pencil against the arm's final rotation.
 */
package com.calvivex.infiniteversus.client.model;

import com.calvivex.infiniteversus.client.render.entity.RealmBossRenderState;
import com.calvivex.infiniteversus.client.render.entity.VersusMobRenderState;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

/**
 * The Architect — a robed figure with a turning wheel on its back, a large
 * pencil in the right hand and a scroll in the left.
 *
 * <p>The pencil is a <em>separate</em> part parented to the right arm, so it
 * follows the arm's swings and is then kept upright relative to it.
 */
public class ArchitectModel extends EntityModel<VersusMobRenderState> {
    /**
     * Ability ids compared with state.abilityId in attackPose; each constant selects one switch
     * branch, and any other id reaches the default branch and adds no pose.
     */
    private static final int SPIN = 0;

    private static final int DRAFT = 1;

    private static final int SKETCH_CALL = 2;

    private static final int COMPASS = 3;

    private static final int ERASE = 4;

    private static final int BLUEPRINT = 5;

    private static final int ERASER_CALL = 6;

    private static final int ECHO = 7;

    private final ModelPart rightLeg;

    private final ModelPart leftLeg;

    private final ModelPart body;

    private final ModelPart robe;

    /**
     * Child of body, so its zRot spin comes on top of any body rotation; wheel_cross is not stored
     * because, as the wheel's child, it turns with it.
     */
    private final ModelPart wheel;

    private final ModelPart head;

    private final ModelPart rightArm;

    /**
     * Child of rightArm, kept in a field so its rotation can be set once the arm's rotation is
     * final.
     */
    private final ModelPart pencil;

    private final ModelPart leftArm;

    private final ModelPart scroll;

    /**
     * Looks up each part by the name used in createBodyLayer: robe and wheel come from body,
     * pencil from rightArm and scroll from leftArm, matching the parent each was added to.
     */
    public ArchitectModel(ModelPart root) {
        super(root);
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
        this.body = root.getChild("body");
        this.robe = this.body.getChild("robe");
        this.wheel = this.body.getChild("wheel");
        this.head = root.getChild("head");
        this.rightArm = root.getChild("right_arm");
        this.pencil = this.rightArm.getChild("pencil");
        this.leftArm = root.getChild("left_arm");
        this.scroll = this.leftArm.getChild("scroll");
    }

    /**
     * PartPose offsets are relative to the parent's pivot, so robe, wheel, pencil and scroll are
     * placed from their parent rather than from the root.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        root.addOrReplaceChild("right_leg",
                CubeListBuilder.create().texOffs(80, 0).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 14.0F, 4.0F),
                PartPose.offset(-2.5F, 10.0F, 0.0F));
        root.addOrReplaceChild("left_leg",
                CubeListBuilder.create().texOffs(80, 0).mirror().addBox(-2.0F, 0.0F, -2.0F, 4.0F, 14.0F, 4.0F).mirror(false),
                PartPose.offset(2.5F, 10.0F, 0.0F));

        PartDefinition body = root.addOrReplaceChild("body",
                CubeListBuilder.create()
                        .texOffs(8, 0).addBox(-5.0F, -16.0F, -3.0F, 10.0F, 16.0F, 6.0F)
                        .texOffs(0, 44).addBox(-5.5F, -17.0F, -3.5F, 11.0F, 3.0F, 7.0F),
                PartPose.offset(0.0F, 10.0F, 0.0F));

        body.addOrReplaceChild("robe",
                CubeListBuilder.create().texOffs(40, 0).addBox(-5.5F, 0.0F, -3.5F, 11.0F, 12.0F, 7.0F),
                PartPose.offset(0.0F, 0.0F, 0.0F));

        // The wheel behind the back: a ring of panels around a hub.
        PartDefinition wheel = body.addOrReplaceChild("wheel",
                CubeListBuilder.create()
                        .texOffs(54, 44).addBox(-2.0F, -12.0F, -0.5F, 4.0F, 4.0F, 1.0F)
                        .texOffs(64, 44).addBox(-10.0F, -8.0F, -0.5F, 4.0F, 4.0F, 1.0F)
                        .texOffs(74, 44).addBox(-12.0F, 0.0F, -0.5F, 4.0F, 4.0F, 1.0F)
                        .texOffs(84, 44).addBox(-6.0F, 7.0F, -0.5F, 4.0F, 4.0F, 1.0F)
                        .texOffs(94, 44).addBox(2.0F, 7.0F, -0.5F, 4.0F, 4.0F, 1.0F)
                        .texOffs(104, 44).addBox(8.0F, 0.0F, -0.5F, 4.0F, 4.0F, 1.0F)
                        .texOffs(114, 44).addBox(6.0F, -8.0F, -0.5F, 4.0F, 4.0F, 1.0F)
                        .texOffs(76, 0).addBox(-0.5F, -9.0F, -0.3F, 1.0F, 18.0F, 0.6F)
                        .texOffs(36, 54).addBox(-9.0F, -0.5F, -0.3F, 18.0F, 1.0F, 0.6F)
                        .texOffs(36, 44).addBox(-2.0F, -2.0F, -3.5F, 4.0F, 4.0F, 4.5F),
                PartPose.offset(0.0F, -14.0F, 6.5F));
        // Rotated 0.7854 rad (π/4, 45 degrees) about z, so its two bars sit diagonally between the
        // wheel's own vertical and horizontal bars, making an eight-spoke cross that turns with
        // the wheel.
        wheel.addOrReplaceChild("wheel_cross",
                CubeListBuilder.create().texOffs(96, 0).addBox(-0.5F, -9.0F, -0.2F, 1.0F, 18.0F, 0.4F)
                        .texOffs(74, 54).addBox(-9.0F, -0.5F, -0.2F, 18.0F, 1.0F, 0.4F),
                PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.7854F));

        root.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(0, 28).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)
                        .texOffs(32, 28).addBox(-4.5F, -8.5F, -3.0F, 9.0F, 5.5F, 7.5F)
                        .texOffs(90, 28).addBox(-4.5F, -10.5F, -4.5F, 9.0F, 2.0F, 9.0F)
                        .texOffs(28, 54).addBox(3.5F, -12.0F, -4.5F, 1.0F, 1.5F, 1.0F)
                        .texOffs(28, 54).addBox(-4.5F, -12.0F, -4.5F, 1.0F, 1.5F, 1.0F)
                        .texOffs(32, 54).addBox(-0.5F, -12.5F, -4.5F, 1.0F, 2.0F, 1.0F)
                        .texOffs(28, 54).addBox(3.5F, -12.0F, 3.5F, 1.0F, 1.5F, 1.0F)
                        .texOffs(28, 54).addBox(-4.5F, -12.0F, 3.5F, 1.0F, 1.5F, 1.0F),
                PartPose.offset(0.0F, -6.0F, 0.0F));

        PartDefinition right_arm = root.addOrReplaceChild("right_arm",
                CubeListBuilder.create().texOffs(98, 0).addBox(-1.5F, -2.0F, -1.5F, 3.0F, 14.0F, 3.0F),
                PartPose.offset(-6.5F, -4.0F, 0.0F));

        // The giant pencil: a child of the arm, so it inherits the arm's swing.
        right_arm.addOrReplaceChild("pencil",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-1.0F, -17.0F, -1.0F, 2.0F, 26.0F, 2.0F)
                        .texOffs(0, 54).addBox(-1.2F, -19.0F, -1.2F, 2.4F, 2.0F, 2.4F)
                        .texOffs(8, 54).addBox(-1.0F, -21.0F, -1.0F, 2.0F, 2.0F, 2.0F)
                        .texOffs(16, 54).addBox(-1.0F, 9.0F, -1.0F, 2.0F, 2.0F, 2.0F)
                        .texOffs(24, 54).addBox(-0.5F, 11.0F, -0.5F, 1.0F, 3.0F, 1.0F),
                PartPose.offset(0.0F, 11.0F, 0.0F));

        // The scroll, held in the left hand.
        PartDefinition left_arm = root.addOrReplaceChild("left_arm",
                CubeListBuilder.create().texOffs(98, 0).mirror().addBox(-1.5F, -2.0F, -1.5F, 3.0F, 14.0F, 3.0F).mirror(false),
                PartPose.offset(6.5F, -4.0F, 0.0F));
        // Offset 11 down the left arm, whose 14-tall box starts at -2, so it sits near the hand;
        // its 10-long side runs along z, so it lies crosswise in the grip.
        left_arm.addOrReplaceChild("scroll",
                CubeListBuilder.create().texOffs(66, 28).addBox(-1.0F, -0.5F, -5.0F, 2.0F, 2.0F, 10.0F),
                PartPose.offset(0.0F, 11.0F, 0.0F));

        // The texture sheet is 128 by 64, and every texOffs above is a coordinate on that sheet.
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        // Runs before any rotation here, so the += lines below build on whatever it and the
        // VersusAnimations helpers leave in place.
        super.setupAnim(state);
        // Only a RealmBossRenderState with dormant set counts as dormant; a plain
        // VersusMobRenderState never does.
        boolean dormant = state instanceof RealmBossRenderState boss && boss.dormant;
        float t = state.ageInTicks;

        VersusAnimations.lookAt(this.head, state);
        VersusAnimations.walkLegs(this.rightLeg, this.leftLeg, state, 0.6F);
        VersusAnimations.attackSwing(this.rightArm, this.body, state, 0.7F);
        // Ambient: the robe follows the legs, the left arm and scroll sway.
        this.robe.xRot += Math.abs(this.rightLeg.xRot) * 0.2F;
        // The left-arm sway has a period of 2π/0.06, about 105 ticks, and an amplitude of 0.05
        // rad; the scroll's slower 0.05 rate lets the two drift out of phase.
        this.leftArm.xRot += Mth.sin(t * 0.06F) * 0.05F;
        this.scroll.zRot += Mth.sin(t * 0.05F) * 0.05F;

        if (dormant) {
            // Head bowed, wheel barely turning.
            this.head.xRot = 0.45F + Mth.sin(t * 0.04F) * 0.04F;
            this.head.yRot = 0.0F;
            // Assigned rather than added, so the angle grows linearly with age at 0.004 rad per
            // tick, 7.5 times slower than the awake 0.03; at t = 1000 that is 4 rad against 30
            // rad.
            this.wheel.zRot = t * 0.004F;
        } else {
            this.wheel.zRot = t * 0.03F;
            // Called after the base wheel angle is set, because SPIN and ECHO add to wheel.zRot.
            attackPose(state, t);
        }

        // Keep the pencil upright against the arm's rotation.
        float drawn = state.abilityProgress() >= 0.0F ? 0.3F : 1.0F - Mth.sin(state.attackTime * (float) Math.PI) * 0.6F;
        // drawn is 0.3 while any ability runs; otherwise it follows the basic attack, so
        // attackTime 0 gives 1.0 and attackTime 0.5 gives 1.0 - sin(π/2)·0.6 = 0.4. It comes last
        // so keepUpright sees the arm's final rotation.
        VersusAnimations.keepUpright(this.pencil, this.rightArm, drawn);
    }

    /**
     * Adds the active ability's pose on top of the base pose; p is the ability progress, and pulse
     * = sin(p·π) is 0 at p = 0, peaks at 1 at p = 0.5 and is back to 0 at p = 1, so most branches
     * ease in and out.
     */
    private void attackPose(VersusMobRenderState state, float t) {
        float p = state.abilityProgress();
        if (p < 0.0F) return; // no ability active
        float pulse = Mth.sin(p * (float) Math.PI);
        switch (state.abilityId) {
            case SPIN -> {
                // Wheel spins fast and eases to a stop while both arms rise.
                float spin = VersusAnimations.abilityCurve(state, SPIN, 0.15F, 0.85F);
                // An ease-out cubic, 1 - (1-p)³, that moves fast at first and flattens near the
                // end, scaled to 12π (six full turns); at p = 0.5 it is 0.875, about 5.25 turns.
                this.wheel.zRot += (1.0F - (1.0F - p) * (1.0F - p) * (1.0F - p)) * 12.0F * (float) Math.PI;
                this.rightArm.xRot -= spin * 2.4F;
                this.leftArm.xRot -= spin * 2.4F;
                this.rightArm.zRot += spin * 0.3F;
                this.leftArm.zRot -= spin * 0.3F;
                this.head.xRot -= spin * 0.4F;
            }
            case DRAFT -> {
                // Raise the right arm, then sweep it across in a drawing stroke.
                float raise = VersusAnimations.abilityCurve(state, DRAFT, 0.4117647F, 0.3F);
                // stroke stays 0 until p reaches 0.4117647, then rises at 4 per unit of p until it
                // caps at 1 near p = 0.662; for example, p = 0.55 gives 0.138·4 ≈ 0.55.
                float stroke = p < 0.4117647F ? 0.0F : Math.min(1.0F, (p - 0.4117647F) * 4.0F);
                this.rightArm.xRot -= raise * 2.2F;
                // The arm first turns in by 0.45·raise and then sweeps out by up to 0.9 as stroke
                // grows, so with raise at 1 its yaw moves from -0.45 to 0.45.
                this.rightArm.yRot += stroke * 0.9F - 0.45F * raise;
                this.body.yRot += stroke * 0.25F;
            }
            case SKETCH_CALL -> {
                // Both arms raised, the right one wavering.
                this.leftArm.xRot -= pulse * 1.5F;
                this.leftArm.yRot += pulse * 0.3F;
                this.rightArm.xRot -= pulse * 1.2F;
                // A fast tremor at rate 1.8, scaled by pulse so the wavering fades out together
                // with the pose.
                this.rightArm.yRot -= pulse * 0.4F + Mth.sin(t * 1.8F) * 0.15F * pulse;
                this.head.xRot += pulse * 0.25F;
            }
            case COMPASS -> {
                // Lean forward while the left arm swings out and circles.
                this.rightArm.xRot -= pulse * 0.7F;
                this.body.xRot += pulse * 0.2F;
                this.head.xRot += pulse * 0.4F;
                this.leftArm.zRot -= pulse * 1.3F;
                // sin(4πp) completes two full cycles as p runs from 0 to 1, and multiplying by
                // pulse makes the circling start and end at zero.
                this.leftArm.yRot += Mth.sin(p * (float) Math.PI * 2.0F * 2.0F) * 0.6F * pulse;
            }
            case ERASE -> {
                // The erase-slam: both arms raised, then swept back and forth.
                float raise = VersusAnimations.slamRaise(state, 0.47058824F, 0.6F);
                // sweep is 0 until p passes 0.47058824 and then follows pulse, which is already
                // about 0.996 there, so the lean and swing start at nearly full strength and fade
                // out as p nears 1.
                float sweep = p < 0.47058824F ? 0.0F : pulse;
                this.rightArm.xRot -= raise * 2.6F;
                this.leftArm.xRot -= raise * 2.6F;
                this.body.xRot += sweep * 0.35F;
                this.rightArm.yRot += Mth.sin(t * 1.2F) * 0.3F * sweep;
                this.leftArm.yRot += Mth.sin(t * 1.2F) * 0.3F * sweep;
            }
            case BLUEPRINT -> {
                // Both arms forward, head bowed, scroll turned.
                this.leftArm.xRot -= pulse * 1.3F;
                this.rightArm.xRot -= pulse * 1.3F;
                this.leftArm.yRot -= pulse * 0.4F;
                this.rightArm.yRot += pulse * 0.4F;
                this.head.xRot += pulse * 0.5F;
                this.scroll.yRot += pulse * 1.5F;
            }
            case ERASER_CALL -> {
                // Right arm thrown overhead, head tipped back.
                this.rightArm.xRot -= pulse * 2.9F;
                this.head.xRot -= pulse * 0.5F;
                this.leftArm.zRot -= pulse * 0.6F;
            }
            case ECHO -> {
                // Arms spread and the wheel given an extra spin.
                this.rightArm.zRot += pulse * 1.4F;
                this.leftArm.zRot -= pulse * 1.4F;
                this.head.xRot -= pulse * 0.6F;
                // Linear in p, so across the ability the wheel gains 6π, three extra full turns,
                // on top of its base 0.03·t rate.
                this.wheel.zRot += p * 6.0F * (float) Math.PI;
            }
            // Unknown ids add nothing, leaving the base and ambient pose unchanged.
            default -> {}
        }
    }
}
