/*
 * Builds the Chronarch boss mesh and poses it each frame from the shared mob render state.
 * createBodyLayer registers named parts, and the constructor looks them up by those same names, so
 * renaming a part means changing both places. setupAnim drives the always-running gear and
 * pendulum from the age in ticks and applies the shared look, walk and swing helpers. It then
 * applies either the dormant slump or the pose for the current ability, and applies the spear hold
 * last. The gear and pendulum hang under body and the spear under the right arm, so rotating those
 * parents carries them along.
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

public class ChronarchModel extends EntityModel<VersusMobRenderState> {
    /**
     * Ability ids compared against abilityId. Each value selects one pose in attackPose, and
     * TIME_STOP also freezes the clock that drives the gear and pendulum.
     */
    private static final int TIME_BOLT = 0, SLOW_ZONE = 1, BLINK = 2, SAND_VORTEX = 3, ECHOES = 4, TIME_STOP = 5;

    private final ModelPart head, body, robe, gear, pendulum, rightArm, spear, leftArm, rightLeg, leftLeg;

    /**
     * gear and pendulum are looked up under body and spear under right_arm, matching the parents
     * they were added to in createBodyLayer.
     */
    public ChronarchModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        body = root.getChild("body");
        robe = root.getChild("robe");
        gear = body.getChild("gear");
        pendulum = body.getChild("pendulum");
        rightArm = root.getChild("right_arm");
        spear = rightArm.getChild("spear");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    /**
     * Part offsets are in model units, and the texture offsets address the 128 by 128 sheet set in
     * the final step.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Flared robe, swayed with a sine while walking.
        root.addOrReplaceChild("robe", CubeListBuilder.create()
                        .texOffs(4, 0).addBox(-7f, 0f, -4.5f, 14, 17, 9),
                PartPose.offset(0f, 4f, 0f));

        // body is kept as a PartDefinition so gear and pendulum attach to it and inherit its
        // rotation, including the BLINK lean.
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create()
                        .texOffs(0, 31).addBox(-6f, -12f, -3.5f, 12, 12, 7)       // torso
                        .texOffs(0, 50).addBox(-5.5f, -13.5f, -4f, 11, 2.5f, 8),  // collar
                PartPose.offset(0f, 4f, 0f));
        // The Time Gear: a disc behind the head that spins.
        body.addOrReplaceChild("gear", CubeListBuilder.create()
                        .texOffs(50, 0).addBox(-10f, -10f, -0.5f, 20, 20, 1),
                PartPose.offset(0f, -18f, 4.5f));
        // Pendulum hung beneath the gear, swinging on the back.
        body.addOrReplaceChild("pendulum", CubeListBuilder.create()
                        .texOffs(38, 31).addBox(-0.5f, 0f, 0f, 1, 18, 1)
                        .texOffs(76, 50).addBox(-2.5f, 17f, -0.25f, 5, 5, 1.5f),
                PartPose.offset(0f, -10f, 4f));

        root.addOrReplaceChild("head", CubeListBuilder.create()
                        .texOffs(42, 31).addBox(-6f, -12f, -2.5f, 12, 12, 5)       // skull
                        .texOffs(0, 61).addBox(-1.5f, -13f, -1.5f, 3, 1, 3)        // cap brim
                        .texOffs(34, 61).addBox(-0.5f, -15.5f, -0.5f, 1, 2.5f, 1)  // cap button
                        .texOffs(102, 50).addBox(-7f, -8f, -1f, 1, 4, 2)   // hood earflaps
                        .texOffs(102, 50).mirror().addBox(6f, -8f, -1f, 1, 4, 2).mirror(false),
                PartPose.offset(0f, -8f, 0f));

        // Spear arm: angled forward with a slight outward cant.
        PartDefinition right = root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                        .texOffs(76, 31).addBox(-2.5f, -2f, -2f, 4, 13, 4)       // arm
                        .texOffs(56, 50).addBox(-3f, -2.5f, -2.5f, 5, 3.5f, 5)   // shoulder shroud
                        .texOffs(90, 50).addBox(-2f, 11f, -1.5f, 3, 2.5f, 3),    // hand cuff
                PartPose.offsetAndRotation(-7.5f, -6f, 0f, -0.5585f, 0f, 0.1047f));
        // Spear held in the hand; the tip points along local -y.
        right.addOrReplaceChild("spear", CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-0.5f, -19.9903f, -0.5f, 1, 30, 1)                // staff
                        .texOffs(12, 61).addBox(-1.25f, 6.7597f, -0.5f, 2.5f, 2.5f, 1)          // butt ring
                        .texOffs(38, 61).addBox(-2f, -21.9903f, -0.375f, 4, 2, 0.75f)           // gear outer ring — broad, thin
                        .texOffs(20, 61).addBox(-1.5f, -24.9903f, -0.3f, 3, 3, 0.6f)            // hub disc, above the ring
                        .texOffs(28, 61).addBox(-0.75f, -27.4903f, -0.25f, 1.5f, 2.5f, 0.5f),   // hub spire
                PartPose.offsetAndRotation(-0.5f, 12.5f, 0f, 0.5561f, 0.0555f, -0.0888f));

        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                        .texOffs(76, 31).mirror().addBox(-1.5f, -2f, -2f, 4, 13, 4).mirror(false)        // arm
                        .texOffs(56, 50).mirror().addBox(-2f, -2.5f, -2.5f, 5, 3.5f, 5).mirror(false)    // shoulder shroud
                        .texOffs(90, 50).mirror().addBox(-1f, 11f, -1.5f, 3, 2.5f, 3).mirror(false)      // hand cuff
                        .texOffs(108, 50).addBox(-1.5f, 13f, -2.25f, 4, 4, 1)                            // clock-face bracer
                        .texOffs(48, 61).addBox(0.25f, 11.5f, -1.9f, 0.5f, 1.5f, 0.5f),                  // bracer index nub
                PartPose.offsetAndRotation(7.5f, -6f, 0f, -0.8378f, 0f, -0.2443f));

        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                        .texOffs(38, 50).addBox(-2f, 0f, -2.5f, 4, 6, 4.5f),
                PartPose.offset(-3f, 18f, 0f));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                        .texOffs(38, 50).mirror().addBox(-2f, 0f, -2.5f, 4, 6, 4.5f).mirror(false),
                PartPose.offset(3f, 18f, 0f));

        return LayerDefinition.create(mesh, 128, 128);
    }

    @Override
    public void setupAnim(VersusMobRenderState s) {
        // Resets each part to its layer pose first, so the += and -= offsets below start from rest
        // every frame instead of piling up.
        super.setupAnim(s);
        // Dormancy is read only from realm boss states; any other state counts as awake.
        boolean sleeping = s instanceof RealmBossRenderState boss && boss.dormant;
        float t = s.ageInTicks;
        // Empowered spins the gear 1.8 times faster. After 100 awake ticks it sits at 2.5 radians
        // normally and 4.5 when empowered. The pendulum ignores this factor.
        float rpm = s.empowered ? 1.8f : 1f;

        // While a TIME_STOP cast has non-negative progress, the clock input is zero. The gear
        // therefore snaps to 0 and the pendulum to sin(0) = 0 for the whole cast, then both jump
        // back to the age-driven angle.
        float spin = (s.abilityId == TIME_STOP && s.abilityProgress() >= 0f) ? 0f : t;  // ticks "stop" for the cast
        gear.zRot = spin * (sleeping ? 0.005f : 0.025f * rpm);
        // At 0.157 radians per tick, one full swing takes about 40 ticks. The amplitude is 0.22
        // awake and 0.05 dormant.
        pendulum.zRot = Mth.sin(spin * 0.157f) * (sleeping ? 0.05f : 0.22f);

        VersusAnimations.lookAt(head, s);
        VersusAnimations.walkLegs(rightLeg, leftLeg, s, 0.6f);
        // The sway follows the walk cycle and is scaled by walk speed, so it is zero when standing
        // still.
        robe.zRot = Mth.sin(s.walkAnimationPos * 0.6662f) * 0.04f * s.walkAnimationSpeed;

        // Runs before the dormant and ability branches, so their += and -= offsets stack on
        // whatever this leaves on rightArm and body.
        VersusAnimations.attackSwing(rightArm, body, s, 0.8f);

        // The dormant pose sets the head outright after lookAt, overriding it, and skips the
        // ability poses entirely.
        if (sleeping) {
            head.xRot = 0.45f;
            head.yRot = 0f;
            leftArm.xRot -= 0.2f;
        } else {
            attackPose(s, t);
        }
        // Runs last and is passed rightArm, so it sees the arm's final rotation after the swing
        // and ability offsets.
        VersusAnimations.holdUpright(spear, rightArm, s);
    }

    /**
     * Adds ability offsets on top of the current pose. A negative progress means no cast and
     * leaves the pose untouched.
     */
    private void attackPose(VersusMobRenderState s, float t) {
        float p = s.abilityProgress();
        if (p < 0f) return;
        // c rises from 0 to 1 at mid-cast and falls back to 0. At p = 0.5, for example, TIME_BOLT
        // lowers leftArm.xRot by the full 1.1.
        float c = Mth.sin(p * Mth.PI);
        switch (s.abilityId) {
            case TIME_BOLT -> {                 // clock hand points at the target
                leftArm.xRot -= c * 1.1f;
                leftArm.zRot += c * 0.3f;
            }
            case SLOW_ZONE -> {                 // arms spread, slowing the field
                rightArm.zRot += c * 0.9f;
                leftArm.zRot -= c * 1.3f;
                head.xRot -= c * 0.3f;
            }
            case BLINK -> {                     // vanish-and-appear lunge
                // The lunge stays flat until 40% of the cast, then runs one half-sine over the
                // remaining 0.6. At p = 0.7 it is sin(0.5π) = 1, pitching the arm by 1.5.
                float lunge = p < 0.4f ? 0f : Mth.sin((p - 0.4f) / 0.6f * Mth.PI);
                rightArm.xRot -= lunge * 1.5f;
                body.xRot += lunge * 0.25f;
            }
            case SAND_VORTEX -> {               // arms churn, gear kicks into overdrive
                // The churn amplitude wobbles between 0.4 and 1.2 with age. The right arm uses sin
                // and the left uses cos, so the arms stay out of phase.
                rightArm.zRot += c * (0.8f + Mth.sin(t * 0.6f) * 0.4f);
                leftArm.zRot -= c * (0.8f + Mth.cos(t * 0.6f) * 0.4f);
                // At mid-cast this adds one full turn on top of the running spin.
                gear.zRot += c * Mth.TWO_PI;
            }
            case ECHOES -> {                    // arms thrown wide, head tilts back
                rightArm.zRot += c * 1.6f;
                leftArm.zRot -= c * 1.6f;
                head.xRot -= c * 0.4f;
            }
            case TIME_STOP -> {                 // both hands slam forward — stop!
                // The right arm pitches almost twice as far as the left, so the spear arm leads
                // the slam.
                rightArm.xRot -= c * 2.6f;
                leftArm.xRot -= c * 1.4f;
                head.xRot -= c * 0.5f;
            }
            default -> { }
        }
    }
}
