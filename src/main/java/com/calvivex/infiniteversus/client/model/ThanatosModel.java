/*
 * Builds and animates the Thanatos boss mesh. createBodyLayer defines a part tree on a 128 by 128
 * texture. The constructor fetches the animated parts from the baked root by those same names.
 * setupAnim poses them each frame from a VersusMobRenderState: first the idle robe, beam and wing
 * motion, then either a dormant bowed pose or attackPose, which picks one of six ability poses by
 * abilityId and shapes it with abilityProgress. Wings, scythe, scale and beam are children of body
 * or arms, so they follow those parts' rotations, and spread is the shared wing helper for the
 * ability poses.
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
 * Thanatos, a winged, hooded reaper holding a scythe in the right hand and a
 * scale in the left.
 */
public class ThanatosModel extends EntityModel<VersusMobRenderState> {
    /**
     * Ability ids matched against state.abilityId in attackPose; any other id falls to the default
     * branch and leaves the pose unchanged.
     */
    private static final int SCYTHE_REAP = 0;
    private static final int SOUL_DRAIN = 1;
    private static final int GRAVE_HANDS = 2;
    private static final int FERRYMAN = 3;
    private static final int SOUL_STORM = 4;
    private static final int FINAL_JUDGEMENT = 5;

    private final ModelPart robe;
    private final ModelPart body;
    private final ModelPart rightWing;
    private final ModelPart leftWing;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart scythe;
    private final ModelPart leftArm;
    private final ModelPart scale;
    /**
     * beam is nested under scale, which hangs from leftArm, so rotating beam tilts the pans
     * relative to the hand.
     */
    private final ModelPart beam;

    /**
     * Each lookup must follow the names and nesting of createBodyLayer: the wings are read from
     * body, scythe from rightArm, scale from leftArm and beam from scale.
     */
    public ThanatosModel(ModelPart root) {
        super(root);
        robe = root.getChild("robe");
        body = root.getChild("body");
        rightWing = body.getChild("right_wing");
        leftWing = body.getChild("left_wing");
        head = root.getChild("head");
        rightArm = root.getChild("right_arm");
        scythe = rightArm.getChild("scythe");
        leftArm = root.getChild("left_arm");
        scale = leftArm.getChild("scale");
        beam = scale.getChild("beam");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The robe is a sibling of body on the root, not its child, so body lean and twist in
        // attack poses do not carry the robe.
        root.addOrReplaceChild("robe", CubeListBuilder.create().texOffs(32, 0)
                        .addBox(-5.5F, 0.0F, -4.5F, 11.0F, 20.0F, 9.0F),
                PartPose.offset(0.0F, 4.0F, 0.0F));
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 50)
                        .addBox(-4.5F, -12.0F, -2.5F, 9.0F, 12.0F, 5.0F)
                        .texOffs(0, 67).addBox(-6.0F, -12.0F, -3.0F, 12.0F, 3.0F, 6.0F),
                PartPose.offset(0.0F, 4.0F, 0.0F));
        // Wings.
        body.addOrReplaceChild("right_wing", CubeListBuilder.create().texOffs(8, 0)
                        .addBox(-0.5F, -2.0F, 0.0F, 1.0F, 24.0F, 11.0F)
                        .texOffs(100, 50).addBox(-0.5F, -7.0F, 1.5F, 1.0F, 5.0F, 8.0F),
                PartPose.offsetAndRotation(-2.5F, -10.0F, 2.5F, 0.0F, -0.5585F, 0.0F));
        // Mirrors right_wing box for box, with opposite x offset and yaw, which is why the shiver
        // and spread move the two wings with opposite signs.
        body.addOrReplaceChild("left_wing", CubeListBuilder.create().texOffs(8, 0).mirror()
                        .addBox(-0.5F, -2.0F, 0.0F, 1.0F, 24.0F, 11.0F).mirror(false)
                        .texOffs(100, 50).mirror().addBox(-0.5F, -7.0F, 1.5F, 1.0F, 5.0F, 8.0F).mirror(false),
                PartPose.offsetAndRotation(2.5F, -10.0F, 2.5F, 0.0F, 0.5585F, 0.0F));
        // Hooded head.
        root.addOrReplaceChild("head", CubeListBuilder.create().texOffs(72, 50)
                        .addBox(-3.5F, -7.0F, -3.5F, 7.0F, 7.0F, 7.0F)
                        .texOffs(28, 50).addBox(-4.5F, -9.0F, -1.0F, 9.0F, 9.0F, 5.5F)
                        .texOffs(46, 67).addBox(-4.0F, -7.0F, -4.0F, 8.0F, 2.0F, 5.0F),
                PartPose.offset(0.0F, -8.0F, 0.0F));
        // Scythe-wielding right arm.
        PartDefinition right_arm = root.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(58, 50)
                        .addBox(-1.5F, -1.0F, -2.0F, 3.0F, 11.0F, 4.0F)
                        .texOffs(72, 67).addBox(-1.0F, 10.0F, -1.5F, 2.0F, 3.0F, 3.0F),
                PartPose.offsetAndRotation(-6.5F, -7.0F, 0.0F, -0.4363F, 0.0F, 0.0F));
        // The scythe pivots 12.5 below the arm pivot, at the hand. Its x rotation of 0.4363
        // cancels the arm's rest pitch of -0.4363, so the haft starts vertical.
        right_arm.addOrReplaceChild("scythe", CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-0.75F, -25.5F, -0.75F, 1.5F, 48.0F, 1.5F)  // tall haft
                        .texOffs(82, 67).addBox(-1.0F, -25.5F, -1.0F, 2.0F, 4.0F, 2.0F)
                        .texOffs(72, 0).addBox(-0.75F, -25.5F, -15.0F, 1.5F, 3.0F, 14.0F)  // blade
                        .texOffs(36, 67).addBox(-0.75F, -23.5F, -16.0F, 1.5F, 5.0F, 3.0F) // blade tip
                        .texOffs(118, 67).addBox(-1.0F, -27.5F, -0.75F, 2.0F, 2.0F, 1.5F),
                PartPose.offsetAndRotation(0.0F, 12.5F, 0.0F, 0.4363F, 0.0F, 0.0F));
        // The left arm rests further forward (-0.6109) than the right, and the scale below it
        // undoes that same angle.
        PartDefinition left_arm = root.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(58, 50).mirror()
                        .addBox(-1.5F, -1.0F, -2.0F, 3.0F, 11.0F, 4.0F).mirror(false)
                        .texOffs(72, 67).mirror().addBox(-1.0F, 10.0F, -1.5F, 2.0F, 3.0F, 3.0F).mirror(false),
                PartPose.offsetAndRotation(6.5F, -7.0F, 0.0F, -0.6109F, 0.0F, 0.0F));
        // Scale held in the left hand, with its swinging beam and pans.
        PartDefinition scale = left_arm.addOrReplaceChild("scale", CubeListBuilder.create()
                        .texOffs(102, 67).addBox(-0.25F, 0.0F, -0.25F, 0.5F, 3.5F, 0.5F),
                PartPose.offsetAndRotation(0.0F, 12.5F, 0.0F, 0.6109F, 0.0F, 0.0F));
        // The pans and the weight box on the +x side all ride on the beam, so a single beam.zRot
        // tilts the whole balance.
        scale.addOrReplaceChild("beam", CubeListBuilder.create()
                        .texOffs(0, 76).addBox(-6.0F, -0.5F, -0.5F, 12.0F, 1.0F, 1.0F)
                        .texOffs(90, 67).addBox(-5.25F, 0.5F, -0.25F, 0.5F, 4.5F, 0.5F)
                        .texOffs(90, 67).addBox(4.75F, 0.5F, -0.25F, 0.5F, 4.5F, 0.5F)
                        .texOffs(106, 67).addBox(-6.5F, 5.0F, -1.5F, 3.0F, 1.0F, 3.0F)
                        .texOffs(106, 67).addBox(3.5F, 5.0F, -1.5F, 3.0F, 1.0F, 3.0F)
                        .texOffs(94, 67).addBox(4.0F, 2.0F, -1.0F, 2.0F, 3.0F, 2.0F),
                PartPose.offset(0.0F, 3.5F, 0.0F));
        // The texture offsets above assume this 128 by 128 sheet.
        return LayerDefinition.create(mesh, 128, 128);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        // Only a RealmBossRenderState can be dormant; any other state type always goes through
        // attackPose.
        boolean dormant = state instanceof RealmBossRenderState r && r.dormant;
        float t = state.ageInTicks;
        // Head look and attack swing come first, so the dormant branch and attackPose adjust on
        // top of them and may replace the head rotation.
        VersusAnimations.lookAt(head, state);
        VersusAnimations.attackSwing(rightArm, body, state, 0.7F);

        // Robe sway, scale beam sway and idle wing shiver.
        robe.xRot = state.walkAnimationSpeed * 0.12F;
        // The idle sways are assigned, not added. Robe roll repeats about every 126 ticks with
        // 0.03 rad amplitude, and the beam about every 105 ticks with 0.18 rad.
        robe.zRot = Mth.sin(t * 0.05F) * 0.03F;
        beam.zRot = Mth.sin(t * 0.06F) * 0.18F;
        // Added with opposite signs so that, with the wings' mirrored rest yaw, both wings open
        // and close together.
        float shiver = Mth.sin(t * 0.1F) * 0.04F;
        rightWing.yRot += shiver;
        leftWing.yRot -= shiver;

        // The dormant branch replaces the head rotation with a slow nod between 0.36 and 0.44 rad
        // and folds each wing by 0.35 rad. No ability pose is applied even if an ability is in
        // progress.
        if (dormant) {
            // Dormant: head bowed forward, wings folded, no attack pose.
            head.xRot = 0.4F + Mth.sin(t * 0.04F) * 0.04F;
            head.yRot = 0;
            rightWing.yRot -= 0.35F;
            leftWing.yRot += 0.35F;
        } else {
            attackPose(state, t);
        }
        // The weight is 0.3 while an ability runs (progress at or above 0). Otherwise it dips with
        // the swing: attackTime 0 gives 1.0 and attackTime 0.5 gives 0.4. This call comes after
        // all arm posing, so it sees the final arm angles.
        VersusAnimations.keepUpright(scythe, rightArm, state.abilityProgress() >= 0 ? 0.3F : 1.0F - Mth.sin(state.attackTime * Mth.PI) * 0.6F);
        VersusAnimations.keepUpright(scale, leftArm, 1.0F);
    }

    /** Spreads the wings by the given amount, applied to their yaw and roll. */
    private void spread(float amount) {
        // The right wing gets positive yaw and negative roll and the left wing the mirror, so a
        // positive amount opens both. An amount of 1 gives 0.9 rad of yaw and 0.3 rad of roll per
        // wing.
        rightWing.yRot += amount * 0.9F;
        leftWing.yRot -= amount * 0.9F;
        rightWing.zRot -= amount * 0.3F;
        leftWing.zRot += amount * 0.3F;
    }

    /**
     * pulse = sin(p * PI) is 0 at p = 0 and p = 1 and 1 at p = 0.5, so poses driven only by pulse
     * start and end at rest.
     */
    private void attackPose(VersusMobRenderState state, float t) {
        float p = state.abilityProgress();
        // A negative progress skips all ability posing.
        if (p < 0) return;
        float pulse = Mth.sin(p * Mth.PI);
        switch (state.abilityId) {
            case SCYTHE_REAP -> {
                // Raise the scythe high, then a sweeping horizontal reap.
                float raise = p < 0.6F ? (p / 0.6F) : Math.max(0, 1 - (p - 0.6F) * 2.5F);
                float reap = p < 0.6F ? 0 : Math.min(1, (p - 0.6F) * 4F);
                rightArm.xRot -= raise * 2.4F;
                rightArm.zRot += raise * 0.4F;
                body.yRot += raise * 0.4F - reap * 0.9F;
                rightArm.yRot -= reap * 1.2F; // cross-body reap
                spread(pulse * 0.4F);
            }
            case SOUL_DRAIN -> {
                // Scale thrust forward + head thrown back.
                leftArm.xRot -= pulse * 1.2F;
                head.xRot -= pulse * 0.25F;
                // A faster flutter (rate 0.5) is added onto the idle beam sway and fades in and
                // out with pulse.
                beam.zRot += Mth.sin(t * 0.5F) * pulse * 0.3F;
                spread(pulse * 0.5F);
            }
            case GRAVE_HANDS -> {
                // Forward lunge toward the ground.
                rightArm.xRot -= pulse * 0.6F;
                body.xRot += pulse * 0.35F;
                head.xRot += pulse * 0.3F;
                spread(pulse * 0.3F);
            }
            case FERRYMAN -> {
                // Left arm swept out to the side, head turned.
                leftArm.zRot -= pulse * 1.3F;
                leftArm.xRot -= pulse * 0.4F;
                head.yRot -= pulse * 0.4F;
                spread(pulse * 0.6F);
            }
            case SOUL_STORM -> {
                // Scythe raised high in a whirling sweep.
                rightArm.xRot -= pulse * 2.8F;
                // The whirl oscillates with ageInTicks, so its angle stays bounded however old the
                // entity is. pulse brings it back to 0 at either end.
                rightArm.yRot += pulse * Mth.sin(t * 0.3F); // whirls over time
                head.xRot -= pulse * 0.35F;
                spread(pulse * 1.0F);
            }
            case FINAL_JUDGEMENT -> {
                // Gather with wings folded and head bowed, then release with arms raised.
                float gather = p < 0.4F ? p / 0.4F : Math.max(0, 1 - (p - 0.4F) * 4F);
                float loose = p < 0.4F ? 0 : Math.min(1, (p - 0.4F) * 4F) * (1 - p * 0.5F);
                rightWing.yRot -= gather * 0.6F;
                leftWing.yRot += gather * 0.6F;
                head.xRot += gather * 0.4F;
                body.xRot += gather * 0.2F;
                spread(loose * 1.2F);
                rightArm.xRot -= loose * 2.8F;
                leftArm.xRot -= loose * 2.6F;
                head.xRot -= loose * 0.5F;
                // Assigned rather than added, so it overrides the idle sway. The beam is held
                // level while loose is 0, that is for p up to 0.4.
                beam.zRot = loose * Mth.sin(t * 0.8F) * 0.5F; // beam flutter
            }
            default -> {}
        }
    }
}
