package com.calvivex.infiniteversus.entity;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/**
 * A damped spring for swaying cloth: it chases a target built from the mob's
 * own body motion. Forward speed lifts the cloth and forward acceleration kicks
 * it; sideways acceleration plus any body turn sways it side to side.
 */
public final class ClothSway {

    private static final float STIFFNESS = 0.09f;
    private static final float DAMPING = 0.14f;
    private static final float PUSH = 5f;
    private static final float TURN = 0.5f;
    private static final float DRAG = 3f;
    private static final float MAX_SWING = 1.1f;
    private static final float MAX_SWAY = 0.7f;

    /**
     * swing is the forward/back spring and sway is the side spring; each has its own velocity.
     * Both rest at 0.
     */
    private float swing, swingSpeed, sway, swaySpeed;
    /**
     * Values from the previous tick, kept only for partial-tick interpolation.
     */
    private float swingO, swayO;
    private double lastVx, lastVz;
    /**
     * NaN marks "no tick yet", so the first tick sees zero turn instead of a jump from 0°.
     */
    private float lastYaw = Float.NaN;

    /** Advances the spring one tick from the entity's horizontal motion and turn. */
    public void tick(LivingEntity entity) {
        // Save the old values before updating, or the interpolation would lerp between two equal
        // values.
        swingO = swing;
        swayO = sway;
        // Velocity is the position change over one tick. On the first tick lastVx/lastVz are 0, so
        // a mob already moving gets one acceleration kick.
        double vx = entity.getX() - entity.xo;
        double vz = entity.getZ() - entity.zo;
        float yaw = entity.yBodyRot;
        if (Float.isNaN(lastYaw)) lastYaw = yaw;

        // Express the horizontal motion in the body's frame so a strafe swings
        // the cloth sideways instead of lifting it.
        float rad = yaw * Mth.DEG_TO_RAD;
        double sin = Mth.sin(rad);
        double cos = Mth.cos(rad);
        // At yaw 0 the body faces +Z. Moving 0.2 along +Z gives forward 0.2, which becomes a
        // target of 0.6 below.
        double forward = -sin * vx + cos * vz;   // >0 = moving forward
        double fVel = vx - lastVx;               // change in velocity since
        double sVel = vz - lastVz;               // the previous tick
        double forwardAccel = -sin * fVel + cos * sVel;
        double sideAccel = -cos * fVel - sin * sVel;
        // wrapDegrees keeps a turn from 359° to 1° at +2° instead of −358°.
        float turn = Mth.wrapDegrees(yaw - lastYaw) * Mth.DEG_TO_RAD;
        lastVx = vx;
        lastVz = vz;
        lastYaw = yaw;

        // Spring target: speed lifts the cloth; sideways acceleration and
        // turning push the sway the other way.
        float target = (float) Mth.clamp(forward * DRAG, -0.5, 0.8);
        swingSpeed += (target - swing) * STIFFNESS - swingSpeed * DAMPING
                + (float) forwardAccel * PUSH;
        swaySpeed += -sway * STIFFNESS - swaySpeed * DAMPING
                - (float) sideAccel * PUSH - turn * TURN;
        // Only the position is clamped, not the speed, so the cloth can press against the limit
        // for several ticks.
        swing = Mth.clamp(swing + swingSpeed, -MAX_SWING, MAX_SWING);
        sway = Mth.clamp(sway + swaySpeed, -MAX_SWAY, MAX_SWAY);
    }

    /** The forward/back swing, interpolated for the partial tick. */
    public float swing(float partialTick) {
        return Mth.lerp(partialTick, swingO, swing);
    }

    /** The side-to-side sway, interpolated for the partial tick. */
    public float sway(float partialTick) {
        return Mth.lerp(partialTick, swayO, sway);
    }
}
