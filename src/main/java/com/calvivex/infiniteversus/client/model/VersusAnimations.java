package com.calvivex.infiniteversus.client.model;

import com.calvivex.infiniteversus.client.render.entity.VersusMobRenderState;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.util.Mth;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Shared motions for the mob models so every mob animates from one set of rules. */
public final class VersusAnimations {
    private VersusAnimations() {}

    private static final float PI = (float) Math.PI;
    /**
     * Scales walkAnimationPos to a gait phase in radians. Every walk helper shares it, so the
     * limbs stay in step.
     */
    private static final float WALK = 0.6662F;

    /** Turns a head bone to face where the creature looks. */
    public static void lookAt(ModelPart head, VersusMobRenderState state) {
        // State angles are in degrees, so 90 becomes about 1.571 radians. This assigns the angle
        // and discards any earlier head rotation.
        head.yRot = state.yRot * ((float) Math.PI / 180F);
        head.xRot = state.xRot * ((float) Math.PI / 180F);
    }

    /** The alternating walk gait for any two legs; amplitude scales with the stride. */
    public static void walkLegs(ModelPart rightLeg, ModelPart leftLeg,
            VersusMobRenderState state, float amount) {
        // cos(x + PI) equals -cos(x), so the legs swing in opposite phase. This adds to the
        // current angle, so parts must start each frame from their rest pose.
        rightLeg.xRot += Mth.cos(state.walkAnimationPos * WALK) * 1.4F * amount * state.walkAnimationSpeed;
        leftLeg.xRot += Mth.cos(state.walkAnimationPos * WALK + PI) * 1.4F * amount * state.walkAnimationSpeed;
    }

    /** A shuffling walk-arm swing with idle sway when standing still. */
    public static void walkArms(ModelPart rightArm, ModelPart leftArm,
            VersusMobRenderState state, float amount) {
        // Each arm swings opposite the same-side leg in walkLegs.
        rightArm.xRot += Mth.cos(state.walkAnimationPos * WALK + PI) * amount * state.walkAnimationSpeed;
        leftArm.xRot += Mth.cos(state.walkAnimationPos * WALK) * amount * state.walkAnimationSpeed;
        // The 0.05 bias keeps the sway between 0 and 0.1, always outward on both arms. It ignores
        // walk speed, so it runs while standing.
        rightArm.zRot += Mth.cos(state.ageInTicks * 0.09F) * 0.05F + 0.05F;
        leftArm.zRot -= Mth.cos(state.ageInTicks * 0.09F) * 0.05F + 0.05F;
        rightArm.xRot += Mth.sin(state.ageInTicks * 0.067F) * 0.05F;
        leftArm.xRot -= Mth.sin(state.ageInTicks * 0.067F) * 0.05F;
    }

    /** A four-legged quadruped gait: diagonal legs swing together. */
    public static void walkQuadruped(ModelPart rightFront, ModelPart leftFront,
            ModelPart rightHind, ModelPart leftHind, VersusMobRenderState state, float amount) {
        // Diagonal pairs share a phase: right hind with left front, and left hind with right
        // front.
        float pos = state.walkAnimationPos * WALK;
        float swing = 1.4F * amount * state.walkAnimationSpeed;
        rightHind.xRot += Mth.cos(pos) * swing;
        leftHind.xRot += Mth.cos(pos + PI) * swing;
        rightFront.xRot += Mth.cos(pos + PI) * swing;
        leftFront.xRot += Mth.cos(pos) * swing;
    }

    /** Many-legged arachnid gait: legs rock in and lift in alternating groups. */
    public static void walkArachnid(ModelPart[] rightLegs, ModelPart[] leftLegs,
            VersusMobRenderState state) {
        float pos = state.walkAnimationPos * WALK;
        float speed = state.walkAnimationSpeed;
        for (int i = 0; i < rightLegs.length; i++) {
            // Phases repeat every four legs, so legs i and i + 4 move alike. leftLegs must be at
            // least as long as rightLegs.
            float phase = switch (i % 4) {
                case 0 -> PI * 1.5F;
                case 1 -> PI * 0.5F;
                case 2 -> PI;
                default -> 0.0F;
            };
            float rock = -(Mth.cos(pos * 2.0F + phase) * 0.4F) * speed;
            // Lift is never negative and is mirrored, so both sides lift outward. Rock runs at
            // twice the stride frequency. Both are 0 when walkAnimationSpeed is 0.
            float lift = Math.abs(Mth.sin(pos + phase) * 0.4F) * speed;
            rightLegs[i].yRot += rock;
            leftLegs[i].yRot -= rock;
            rightLegs[i].zRot += lift;
            leftLegs[i].zRot -= lift;
        }
    }

    /** A melee arm sweep with a body twist, driven by {@code attackTime}. */
    public static void attackSwing(ModelPart arm, ModelPart body, VersusMobRenderState state, float amount) {
        float a = state.attackTime;
        if (a <= 0.0F) {
            return;
        }
        // The square root front-loads one full sine cycle, so the twist peaks early and returns to
        // 0 at a = 1. For example a = 0.0625 gives a root of 0.25 and a twist of 0.2.
        float twist = Mth.sin(Mth.sqrt(a) * PI * 2.0F) * 0.2F;
        // This is a quartic ease-out, eased = 1 - (1 - a)^4. For example a = 0.5 gives 0.9375, so
        // the arm lift peaks early and is back to 0 at a = 1.
        float eased = 1.0F - a;
        eased *= eased;
        eased *= eased;
        eased = 1.0F - eased;
        float lift = Mth.sin(eased * PI);
        // Peaks at 0.525 when a is 0.5.
        float high = Mth.sin(a * PI) * 0.7F * 0.75F;
        arm.xRot -= (lift * 1.2F + high) * amount;
        arm.yRot += twist * 2.0F;
        arm.zRot += Mth.sin(a * PI) * -0.4F;
        body.yRot += twist;
    }

    /**
     * The ability pulse: 0 at the start and end of a cast, peaking in the
     * middle, so any shape can swell, glow, or flare for the instant a power lands.
     */
    public static float abilityPulse(VersusMobRenderState state) {
        // Negative progress counts as no cast. Progress 0.5 gives the peak of 1.
        float p = state.abilityProgress();
        return p < 0.0F ? 0.0F : Mth.sin(p * PI);
    }

    /** The same swell, but only for the given ability. */
    public static float abilityPulse(VersusMobRenderState state, int ability) {
        float p = state.abilityProgress(ability);
        return p < 0.0F ? 0.0F : Mth.sin(p * PI);
    }

    /** An ability envelope that ramps to 1.0 at {@code peak} and back to 0 over the following
     *  {@code fall} of progress. 0 outside the cast. */
    public static float abilityCurve(VersusMobRenderState state, int ability, float peak, float fall) {
        float p = state.abilityProgress(ability);
        if (p < 0.0F) {
            return 0.0F;
        }
        // With peak 0.4 and fall 0.3: p 0.2 gives 0.5, p 0.55 gives 0.5, and p 0.7 or later gives
        // 0.
        return p < peak
                ? p / peak
                : Math.max(0.0F, 1.0F - (p - peak) / fall);
    }

    /**
     * A rise-then-fall for pounds and slams: the limb swings up over the first
     * {@code rise} of the cast and comes down until {@code impact} — the shape of an
     * overhead ground slam. 0 outside the cast and after impact.
     */
    public static float slamRaise(VersusMobRenderState state, float rise, float impact) {
        float p = state.abilityProgress();
        if (p < 0.0F || p >= impact) {
            return 0.0F;
        }
        // Expects rise below impact. With rise 0.3 and impact 0.6: p 0.15 gives 0.5, p 0.3 gives
        // 1, and p 0.45 gives 0.5.
        return p < rise ? p / rise : 1.0F - (p - rise) / (impact - rise);
    }

    /** A calm, continuous idle sway. */
    public static float idleSway(VersusMobRenderState state, float flutter, float amount) {
        return Mth.sin(state.ageInTicks * flutter) * amount;
    }

    /** A gentle vertical hover. */
    public static void hover(ModelPart root, VersusMobRenderState state, float range, float bob) {
        root.y += Mth.sin(state.ageInTicks * bob) * range;
    }

    /** Mirrored wing flap in Z. */
    public static void flapWings(ModelPart rightWing, ModelPart leftWing,
            VersusMobRenderState state, float rate, float depth) {
        float flap = Mth.sin(state.ageInTicks * rate) * depth;
        rightWing.zRot += flap;
        leftWing.zRot -= flap;
    }

    /** A lagging ripple run along a chain of segments. */
    public static void swayChain(ModelPart[] segments, VersusMobRenderState state,
            float rate, float depth, float lag, boolean vertical) {
        for (int i = 0; i < segments.length; i++) {
            // Segment i runs i * lag radians behind the first, so with lag 0.5 the third segment
            // trails by 1 radian.
            float angle = Mth.sin(state.ageInTicks * rate - i * lag) * depth;
            if (vertical) {
                segments[i].xRot += angle;
            } else {
                segments[i].yRot += angle;
            }
        }
    }

    /** A snap of a jaw on the attack. */
    public static void bite(ModelPart jaw, VersusMobRenderState state, float depth) {
        jaw.xRot += Mth.sin(state.attackTime * PI) * depth;
    }

    /** Counter-rotates a hand-held prop so it stays upright while the arm carrying it moves. */
    public static void keepUpright(ModelPart held, ModelPart carryingArm, float strength) {
        // Overwrites the prop's rotation with one that cancels the arm's turn away from its rest
        // pose: the inverse of the current arm, times the arm's rest pose, times the prop's rest
        // pose. At strength 1 the prop hangs as it does when the arm is at rest. At 0 it keeps its
        // own rest pose relative to the arm. Call this after the arm's rotation is final for the
        // frame.
        PartPose arm = carryingArm.getInitialPose();
        PartPose prop = held.getInitialPose();
        Quaternionf armRest = new Quaternionf().rotationZYX(
                prop.zRot(), prop.yRot(), prop.xRot());
        // ZYX order matches how ModelPart applies zRot, yRot and xRot, so the quaternions and the
        // part's angle fields agree.
        Quaternionf currentArm = new Quaternionf().rotationZYX(carryingArm.zRot, carryingArm.yRot, carryingArm.xRot);
        Quaternionf original = new Quaternionf().rotationZYX(
                arm.zRot(), arm.yRot(), arm.xRot());
        Quaternionf upright = currentArm.conjugate().mul(original).mul(armRest);
        Vector3f euler = armRest.slerp(upright, strength).getEulerAnglesZYX(new Vector3f());
        held.xRot = euler.x;
        held.yRot = euler.y;
        held.zRot = euler.z;
    }

    /** Keeps a prop upright, loosening the hold as the arm swings through an attack. */
    public static void holdUpright(ModelPart prop, ModelPart sweptArm, VersusMobRenderState state) {
        // Strength is 1 at rest, dips to 0.4 at mid-swing (attackTime 0.5), then returns to 1.
        keepUpright(prop, sweptArm, 1.0F - Mth.sin(state.attackTime * PI) * 0.6F);
    }

    /** Rotates a part about X on top of its current rotation. */
    public static void turnX(ModelPart part, float angle) {
        Quaternionf current = new Quaternionf().rotationZYX(part.zRot, part.yRot, part.xRot);
        // Pre-multiplying applies the X turn about the parent's axis after the existing rotation,
        // not about the part's own tilted X axis. The angles read back may differ from the inputs
        // but give the same orientation.
        Quaternionf rotation = new Quaternionf().rotationX(angle).mul(current);
        Vector3f euler = rotation.getEulerAnglesZYX(new Vector3f());
        part.xRot = euler.x;
        part.yRot = euler.y;
        part.zRot = euler.z;
    }

    /** Keeps a cloth hanging vertically and adds swing, sway and a light flutter. */
    public static void hang(ModelPart top, ModelPart bottom, ModelPart carryingArm,
            VersusMobRenderState state, float phase) {
        // keepUpright overwrites top's rotation, so it must run before the swing, sway and wind
        // are added.
        keepUpright(top, carryingArm, 1.0F);
        float wind = Mth.sin(state.ageInTicks * 0.09F + phase) * 0.06F;
        top.xRot += state.clothSwing + wind;
        top.zRot += state.clothSway;
        bottom.xRot += state.clothSwing * 0.5F + wind * 1.5F;
        bottom.zRot += state.clothSway * 0.4F + Mth.sin(state.ageInTicks * 0.07F + phase * 2.0F) * 0.04F;
    }
}
