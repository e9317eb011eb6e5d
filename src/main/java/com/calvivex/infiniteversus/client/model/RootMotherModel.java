/*
 * Builds and animates a tall boss model for VersusMobRenderState on a 256x128 texture. setupAnim
 * first layers idle motion from VersusAnimations with time-based crown and arm sway. It then
 * either applies a fixed dormant pose and stops, or hands off to attackPose, which adds a pose
 * chosen by state.abilityId and scaled by the ability's progress. The head and both arms are
 * children of the root rather than of body, so body twists and tilts during attacks don't carry
 * them, and the attack cases rotate the head separately.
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
 * The Root Mother: a tall trunk body with a crowned head, two bough arms and splayed root feet.
 *
 * <p>Attack poses by ability id: 0 Root Burst (arms raised, then slammed down), 1 Thorn Volley
 * (right arm thrust forward), 2 Seed Scatter (crown sway), 3 Root Sweep (arms out, body and head
 * twisting), 4 Pollen Cloud (arms raised and spread), 5 Wrath (both arms raised high, then a slam).
 * While dormant the boss holds a bowed rest pose instead.
 */
public class RootMotherModel extends EntityModel<VersusMobRenderState> {

    /**
     * These values are matched against state.abilityId in attackPose. An id with no case falls to
     * the empty default.
     */
    private static final int ROOT_BURST = 0;
    private static final int THORN_VOLLEY = 1;
    private static final int SEED_SCATTER = 2;
    private static final int ROOT_SWEEP = 3;
    private static final int POLLEN_CLOUD = 4;
    private static final int WRATH = 5;

    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart crown;
    private final ModelPart rightArm;
    private final ModelPart leftArm;

    public RootMotherModel(ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        this.head = root.getChild("head");
        this.crown = head.getChild("crown");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Root-feet: a wide base with four splayed toes.
        root.addOrReplaceChild("roots", CubeListBuilder.create()
                        .texOffs(136, 0).addBox(-10.0f, -6.0f, -10.0f, 20.0f, 6.0f, 20.0f)
                        .texOffs(0, 57).addBox(-18.0f, -3.0f, -3.0f, 8.0f, 3.0f, 6.0f)
                        .texOffs(0, 57).addBox(10.0f, -3.0f, -3.0f, 8.0f, 3.0f, 6.0f)
                        .texOffs(216, 36).addBox(-3.0f, -3.0f, -18.0f, 6.0f, 3.0f, 8.0f)
                        .texOffs(216, 36).addBox(-3.0f, -3.0f, 10.0f, 6.0f, 3.0f, 8.0f),
                PartPose.offset(0.0f, 24.0f, 0.0f));

        // Trunk body with a wider collar at the top.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-7.0f, -24.0f, -6.0f, 14.0f, 24.0f, 12.0f)
                        .texOffs(0, 36).addBox(-8.0f, -25.0f, -7.0f, 16.0f, 7.0f, 14.0f),
                PartPose.offset(0.0f, 18.0f, 0.0f));

        // The head carries the nested crown, so crown rotations in setupAnim are relative to the
        // head's.
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create()
                        .texOffs(102, 36).addBox(-4.5f, -10.0f, -5.0f, 9.0f, 10.0f, 9.0f)
                        .texOffs(60, 36).addBox(-6.0f, -12.0f, -2.0f, 12.0f, 10.0f, 9.0f),
                PartPose.offset(0.0f, -6.0f, 0.0f));
        head.addOrReplaceChild("crown", CubeListBuilder.create()
                        .texOffs(52, 0).addBox(-11.0f, -8.0f, -9.0f, 22.0f, 8.0f, 20.0f)
                        .texOffs(138, 36).addBox(-7.0f, -13.0f, -5.0f, 14.0f, 5.0f, 13.0f)
                        // Hanging tendrils and small nubs around the crown's rim.
                        .texOffs(40, 57).addBox(-6.5f, -1.0f, -1.0f, 2.0f, 4.0f, 2.0f)
                        .mirror().addBox(4.5f, -1.0f, -1.0f, 2.0f, 4.0f, 2.0f).mirror(false)
                        .texOffs(28, 57).addBox(7.0f, 0.0f, -8.0f, 3.0f, 3.0f, 3.0f)
                        .addBox(-10.0f, 0.0f, -5.0f, 3.0f, 3.0f, 3.0f)
                        .addBox(-5.0f, 0.0f, 7.0f, 3.0f, 3.0f, 3.0f),
                PartPose.offset(0.0f, -10.0f, 0.0f));

        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                        .texOffs(216, 0).addBox(-5.0f, -1.0f, -2.5f, 5.0f, 18.0f, 5.0f)
                        .texOffs(192, 36).addBox(-5.5f, 17.0f, -3.0f, 6.0f, 7.0f, 6.0f)
                        .texOffs(48, 57).addBox(-9.0f, 4.0f, -1.0f, 5.0f, 2.0f, 2.0f),
                PartPose.offsetAndRotation(-7.0f, -4.0f, 0.0f, 0.1745f, 0.0f, -0.384f));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                        .texOffs(216, 0).mirror().addBox(0.0f, -1.0f, -2.5f, 5.0f, 18.0f, 5.0f).mirror(false)
                        .texOffs(192, 36).mirror().addBox(-0.5f, 17.0f, -3.0f, 6.0f, 7.0f, 6.0f).mirror(false)
                        .texOffs(48, 57).mirror().addBox(4.0f, 4.0f, -1.0f, 5.0f, 2.0f, 2.0f).mirror(false),
                PartPose.offsetAndRotation(7.0f, -4.0f, 0.0f, 0.1745f, 0.0f, 0.384f));

        return LayerDefinition.create(mesh, 256, 128);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        // Only a RealmBossRenderState with dormant set counts. Any other render state is treated
        // as awake.
        boolean dormant = state instanceof RealmBossRenderState boss && boss.dormant;
        // ageInTicks drives the continuous sways, so they keep moving even when the mob stands
        // still.
        float t = state.ageInTicks;

        // Idle motion: head tracking, crown sway and a slow arm sway.
        VersusAnimations.lookAt(head, state);
        // Scales whatever yaw lookAt left on the head down to 60%.
        head.yRot *= 0.6f;
        VersusAnimations.walkArms(rightArm, leftArm, state, 0.2f);
        VersusAnimations.attackSwing(rightArm, body, state, 0.8f);
        // The sways use different frequencies (0.05, 0.04 and 0.06) so they stay out of step.
        // Their amplitudes are only 0.03 to 0.05 rad.
        crown.zRot = Mth.sin(t * 0.05f) * 0.04f;
        crown.xRot = Mth.sin(t * 0.04f + 1.0f) * 0.03f;
        rightArm.zRot += Mth.sin(t * 0.06f) * 0.05f;
        leftArm.zRot -= Mth.sin(t * 0.06f + 0.8f) * 0.05f;

        // Returning here skips attackPose, so no ability pose shows while dormant. The crown sway
        // and the arm zRot sway set above still apply; only head rotation and arm pitch are
        // overwritten.
        if (dormant) {
            // Dormant pose: head bowed, arms hanging still.
            head.xRot = 0.45f;
            head.yRot = 0.0f;
            rightArm.xRot = 0.15f;
            leftArm.xRot = 0.15f;
            return;
        }

        attackPose(state, t);
    }

    private void attackPose(VersusMobRenderState state, float t) {
        // A negative progress returns with the pose exactly as the idle code set it.
        float p = state.abilityProgress();
        if (p < 0.0f) {
            return;
        }
        // pulse rises from 0 at p=0 to 1 at p=0.5 and falls back to 0 at p=1. At p=0.25 it is
        // about 0.71, which gives Thorn Volley's right arm about -1.06 extra pitch.
        float pulse = Mth.sin(p * (float) Math.PI);

        switch (state.abilityId) {
            case ROOT_BURST -> {
                // slamRaise supplies the lift factor. At a full raise of 1 the arms pitch by -2.4.
                float raise = VersusAnimations.slamRaise(state, 0.45f, 0.6f);
                rightArm.xRot -= raise * 2.4f;
                leftArm.xRot -= raise * 2.4f;
                // From p=0.6 an extra arm pitch of -(1-p)*0.8 and a body lean of (1-p)*0.25 are
                // added. At p=0.6 these are -0.32 and 0.1, and both shrink linearly to 0 at p=1.
                if (p >= 0.6f) {
                    rightArm.xRot -= (1.0f - p) * 0.8f;
                    leftArm.xRot -= (1.0f - p) * 0.8f;
                    body.xRot += (1.0f - p) * 0.25f;
                }
            }
            // Only the right arm moves here, and the body yaw follows the same pulse.
            case THORN_VOLLEY -> {
                rightArm.xRot -= pulse * 1.5f;
                rightArm.zRot -= pulse * 0.2f;
                body.yRot += pulse * 0.15f;
            }
            case SEED_SCATTER -> {
                // head.zRot is assigned rather than added, so any head roll from earlier steps is
                // replaced during this ability.
                crown.zRot += Mth.sin(t * 1.6f) * pulse * 0.12f;
                head.zRot = Mth.sin(t * 1.6f) * pulse * 0.06f;
                rightArm.zRot -= pulse * 0.5f;
                leftArm.zRot += pulse * 0.5f;
            }
            case ROOT_SWEEP -> {
                rightArm.zRot -= pulse * 1.0f;
                leftArm.zRot += pulse * 1.0f;
                // sin(2*pi*p) runs a full cycle. At p=0.25 the body yaws +0.5 and the head +0.4;
                // at p=0.75 both reverse to -0.5 and -0.4; at p=1 both are back to 0.
                body.yRot += Mth.sin(p * 2.0f * (float) Math.PI) * 0.5f;
                head.yRot += Mth.sin(p * 2.0f * (float) Math.PI) * 0.4f;
            }
            case POLLEN_CLOUD -> {
                // Every term scales with pulse, so this pose peaks at p=0.5 and is fully released
                // by p=1.
                head.xRot -= pulse * 0.5f;
                crown.xRot -= pulse * 0.2f;
                rightArm.xRot -= pulse * 0.8f;
                leftArm.xRot -= pulse * 0.8f;
                rightArm.zRot -= pulse * 0.4f;
                leftArm.zRot += pulse * 0.4f;
            }
            case WRATH -> {
                float raise = VersusAnimations.slamRaise(state, 0.55f, 0.7f);
                rightArm.xRot -= raise * 2.9f;
                leftArm.xRot -= raise * 2.9f;
                rightArm.zRot -= raise * 0.3f;
                leftArm.zRot += raise * 0.3f;
                body.xRot -= raise * 0.15f;
                head.xRot -= raise * 0.4f;
                crown.zRot += Mth.sin(t * 2.0f) * raise * 0.08f;
                // After p=0.7 the body pitch gains (1-p)*0.8 and the head (1-p)*0.6. At p=0.7 that
                // is +0.24 and +0.18, shrinking to 0 at p=1.
                if (p >= 0.7f) {
                    body.xRot += (1.0f - p) * 0.8f;
                    head.xRot += (1.0f - p) * 0.6f;
                }
            }
            // Ids without a case leave the idle pose unchanged.
            default -> {
            }
        }
    }
}
