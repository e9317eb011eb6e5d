/*
 * Builds a centipede model as a nested chain of six body segments plus a tail, each segment
 * carrying one leg pair, and animates it from a VersusMobRenderState. The segments are children of
 * one another, so a rotation on any segment carries every part behind it; the constructor walks
 * that chain into arrays for setupAnim to index. setupAnim sets the head's look, then runs a body
 * wave along the chain and a phase-shifted leg gait that both scale with walk speed. Finally it
 * adds the bite, slam and strike head offsets.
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

/** The centipede: a head with jaws, six body segments each bearing a leg pair, and a tail. */
public class CentipedeModel extends EntityModel<VersusMobRenderState> {
    /**
     * The constructor loops, the array sizes and the leg loop in setupAnim all depend on this
     * matching the six segN segments built in createBodyLayer.
     */
    private static final int SEGMENTS = 6;

    private final ModelPart head;
    /**
     * Slots 0 to 5 hold seg1 to seg6 and slot 6 holds the tail, so the whole chain, tail included,
     * goes to swayChain as one array.
     */
    private final ModelPart[] body = new ModelPart[SEGMENTS + 1];
    private final ModelPart[] rightLegs = new ModelPart[SEGMENTS];
    private final ModelPart[] leftLegs = new ModelPart[SEGMENTS];

    /**
     * Segment names are 1-based while leg names are 0-based, so body[i] is "seg" + (i + 1) and its
     * legs are "right_leg" + i and "left_leg" + i. Each lookup follows the previous segment,
     * because getChild only searches direct children.
     */
    public CentipedeModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
        body[0] = root.getChild("seg1");
        for (int i = 1; i < SEGMENTS; i++) {
            body[i] = body[i - 1].getChild("seg" + (i + 1));
        }
        body[SEGMENTS] = body[SEGMENTS - 1].getChild("tail");
        for (int i = 0; i < SEGMENTS; i++) {
            rightLegs[i] = body[i].getChild("right_leg" + i);
            leftLegs[i] = body[i].getChild("left_leg" + i);
        }
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The head shares seg1's pivot but its main box spans z -4 to 0, so it sits directly in
        // front of seg1, which spans z 0 to 4. The thin rods reach forward to z -9.
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-3.0f, -2.0f, -4.0f, 6.0f, 4.5f, 4.0f)
                .texOffs(44, 9).addBox(-2.5f, 1.5f, -6.0f, 1.5f, 1.5f, 2.0f)
                .mirror().texOffs(44, 9).addBox(1.0f, 1.5f, -6.0f, 1.5f, 1.5f, 2.0f).mirror(false)
                .texOffs(18, 9).addBox(-2.0f, -1.5f, -9.0f, 0.5f, 0.5f, 6.0f)
                .mirror().texOffs(18, 9).addBox(1.5f, -1.5f, -9.0f, 0.5f, 0.5f, 6.0f).mirror(false),
                PartPose.offset(0.0f, 20.0f, -12.0f));

        // Only seg1 hangs from the root. Each later segment is offset 4 in z from its parent,
        // giving pivots at z -12, -8, -4, 0, 4 and 8, with the tail at 12.
        PartDefinition previous = root.addOrReplaceChild("seg1", CubeListBuilder.create()
                .texOffs(20, 0).addBox(-3.5f, -1.5f, 0.0f, 7.0f, 4.0f, 4.0f),
                PartPose.offset(0.0f, 20.0f, -12.0f));
        // The rest pose angles each leg about 35 degrees (0.6109 rad) down and 15 degrees (0.2618
        // rad) in yaw. The left leg uses opposite signs to mirror the right, and the gait in
        // setupAnim adds to these values.
        previous.addOrReplaceChild("right_leg0", CubeListBuilder.create().texOffs(0, 17).addBox(-6.0f, -0.5f, -0.5f, 6.0f, 1.0f, 1.0f), PartPose.offsetAndRotation(-3.5f, 1.0f, 2.0f, 0.0f, 0.2618f, -0.6109f));
        previous.addOrReplaceChild("left_leg0", CubeListBuilder.create().texOffs(0, 17).mirror().addBox(0.0f, -0.5f, -0.5f, 6.0f, 1.0f, 1.0f).mirror(false), PartPose.offsetAndRotation(3.5f, 1.0f, 2.0f, 0.0f, -0.2618f, 0.6109f));

        previous = previous.addOrReplaceChild("seg2", CubeListBuilder.create()
                .texOffs(20, 0).addBox(-3.5f, -1.5f, 0.0f, 7.0f, 4.0f, 4.0f),
                PartPose.offset(0.0f, 0.0f, 4.0f));
        previous.addOrReplaceChild("right_leg1", CubeListBuilder.create().texOffs(0, 17).addBox(-6.0f, -0.5f, -0.5f, 6.0f, 1.0f, 1.0f), PartPose.offsetAndRotation(-3.5f, 1.0f, 2.0f, 0.0f, 0.2618f, -0.6109f));
        previous.addOrReplaceChild("left_leg1", CubeListBuilder.create().texOffs(0, 17).mirror().addBox(0.0f, -0.5f, -0.5f, 6.0f, 1.0f, 1.0f).mirror(false), PartPose.offsetAndRotation(3.5f, 1.0f, 2.0f, 0.0f, -0.2618f, 0.6109f));

        previous = previous.addOrReplaceChild("seg3", CubeListBuilder.create()
                .texOffs(20, 0).addBox(-3.5f, -1.5f, 0.0f, 7.0f, 4.0f, 4.0f),
                PartPose.offset(0.0f, 0.0f, 4.0f));
        previous.addOrReplaceChild("right_leg2", CubeListBuilder.create().texOffs(0, 17).addBox(-6.0f, -0.5f, -0.5f, 6.0f, 1.0f, 1.0f), PartPose.offsetAndRotation(-3.5f, 1.0f, 2.0f, 0.0f, 0.2618f, -0.6109f));
        previous.addOrReplaceChild("left_leg2", CubeListBuilder.create().texOffs(0, 17).mirror().addBox(0.0f, -0.5f, -0.5f, 6.0f, 1.0f, 1.0f).mirror(false), PartPose.offsetAndRotation(3.5f, 1.0f, 2.0f, 0.0f, -0.2618f, 0.6109f));

        previous = previous.addOrReplaceChild("seg4", CubeListBuilder.create()
                .texOffs(20, 0).addBox(-3.5f, -1.5f, 0.0f, 7.0f, 4.0f, 4.0f),
                PartPose.offset(0.0f, 0.0f, 4.0f));
        previous.addOrReplaceChild("right_leg3", CubeListBuilder.create().texOffs(0, 17).addBox(-6.0f, -0.5f, -0.5f, 6.0f, 1.0f, 1.0f), PartPose.offsetAndRotation(-3.5f, 1.0f, 2.0f, 0.0f, 0.2618f, -0.6109f));
        previous.addOrReplaceChild("left_leg3", CubeListBuilder.create().texOffs(0, 17).mirror().addBox(0.0f, -0.5f, -0.5f, 6.0f, 1.0f, 1.0f).mirror(false), PartPose.offsetAndRotation(3.5f, 1.0f, 2.0f, 0.0f, -0.2618f, 0.6109f));

        // Tapering rear: seg5 and seg6 are narrower than the front segments.
        previous = previous.addOrReplaceChild("seg5", CubeListBuilder.create()
                .texOffs(42, 0).addBox(-3.0f, -1.5f, 0.0f, 6.0f, 4.0f, 4.0f),
                PartPose.offset(0.0f, 0.0f, 4.0f));
        // The pivots move in to x ±3.0 here, and to ±2.5 on seg6, so the legs stay on the side
        // faces of the narrower boxes.
        previous.addOrReplaceChild("right_leg4", CubeListBuilder.create().texOffs(0, 17).addBox(-6.0f, -0.5f, -0.5f, 6.0f, 1.0f, 1.0f), PartPose.offsetAndRotation(-3.0f, 1.0f, 2.0f, 0.0f, 0.2618f, -0.6109f));
        previous.addOrReplaceChild("left_leg4", CubeListBuilder.create().texOffs(0, 17).mirror().addBox(0.0f, -0.5f, -0.5f, 6.0f, 1.0f, 1.0f).mirror(false), PartPose.offsetAndRotation(3.0f, 1.0f, 2.0f, 0.0f, -0.2618f, 0.6109f));

        previous = previous.addOrReplaceChild("seg6", CubeListBuilder.create()
                .texOffs(0, 9).addBox(-2.5f, -1.5f, 0.0f, 5.0f, 4.0f, 4.0f),
                PartPose.offset(0.0f, 0.0f, 4.0f));
        previous.addOrReplaceChild("right_leg5", CubeListBuilder.create().texOffs(0, 17).addBox(-6.0f, -0.5f, -0.5f, 6.0f, 1.0f, 1.0f), PartPose.offsetAndRotation(-2.5f, 1.0f, 2.0f, 0.0f, 0.2618f, -0.6109f));
        previous.addOrReplaceChild("left_leg5", CubeListBuilder.create().texOffs(0, 17).mirror().addBox(0.0f, -0.5f, -0.5f, 6.0f, 1.0f, 1.0f).mirror(false), PartPose.offsetAndRotation(2.5f, 1.0f, 2.0f, 0.0f, -0.2618f, 0.6109f));

        // The tail is two 5-long rods, one each side of x 0, starting at seg6's rear face (z 4
        // within seg6).
        previous.addOrReplaceChild("tail", CubeListBuilder.create()
                .texOffs(32, 9).addBox(-1.5f, 0.0f, 0.0f, 1.0f, 1.0f, 5.0f)
                .texOffs(32, 9).mirror().addBox(0.5f, 0.0f, 0.0f, 1.0f, 1.0f, 5.0f).mirror(false),
                PartPose.offset(0.0f, 0.5f, 4.0f));

        // 64 by 32 is the texture size the texOffs coordinates above index into.
        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        // Resets all parts to their baked pose, so the += and -= offsets below stay relative to
        // the rest angles and do not pile up across frames.
        super.setupAnim(state);
        // The head follows the look direction at half strength.
        head.yRot = state.yRot * Mth.DEG_TO_RAD * 0.5f;
        // The angles come in degrees and are converted to radians and halved; a 40 degree look
        // becomes about 0.349 rad.
        head.xRot = state.xRot * Mth.DEG_TO_RAD * 0.5f;

        // With speed 0 the wave keeps its idle amplitude of 0.06, and every leg swing and lift
        // below becomes zero.
        float speed = state.walkAnimationSpeed;
        // A body wave travels down the segment chain, stronger while walking.
        VersusAnimations.swayChain(body, state, 0.2f, 0.06f + speed * 0.15f, 0.8f, false);

        // Each leg pair swings and lifts slightly behind the pair in front of it.
        float pos = state.walkAnimationPos * 0.6662f * 2.0f;
        // The gait phase is walkAnimationPos × 1.3324, and each pair lags the one in front by 0.9
        // rad. At phase 0 and speed 1, pair 0 swings 0.5 rad, pair 1 swings about 0.31 rad and
        // pair 2 swings about -0.11 rad.
        for (int i = 0; i < SEGMENTS; i++) {
            float swing = Mth.cos(pos - i * 0.9f) * 0.5f * speed;
            // Only the positive half of the sine lifts a leg, so for half of each cycle the leg
            // stays at its rest tilt; a full lift at speed 1 is 0.4 rad.
            float lift = Math.max(0.0f, Mth.sin(pos - i * 0.9f)) * 0.4f * speed;
            // The opposite signs mirror the motion, so the right and left legs of a pair sweep the
            // same way along the body.
            rightLegs[i].yRot += swing;
            leftLegs[i].yRot -= swing;
            // The right leg rests at zRot -0.6109, so adding lift raises it toward level; at a
            // full lift of 0.4 it reaches -0.2109. The left leg mirrors this by subtracting.
            rightLegs[i].zRot += lift;
            leftLegs[i].zRot -= lift;
        }

        // Bite: a small snap as the attack lands. Slam: the head rears back during the wind-up.
        head.xRot += Mth.sin(state.attackTime * Mth.PI) * 0.4f;
        // The bite term is sin(attackTime × π) × 0.4, which is 0 at attackTime 0, peaks at 0.4 at
        // 0.5 and returns to 0 at 1. The slam value is scaled by 0.6 and subtracted, tilting the
        // head up instead.
        head.xRot -= VersusAnimations.slamRaise(state, 0.15f, 0.2f) * 0.6f;

        // Strike: after the wind-up the head dips forward, then eases back.
        float progress = state.abilityProgress();
        // Below 0.2 the strike adds nothing; at 0.2 the head dips the full 0.5 rad at once.
        if (progress >= 0.2f) {
            // The dip fades linearly over 0.3 of progress: 0.5 at 0.2, 0.25 at 0.35, and 0 from
            // 0.5 onward, where the max clamps it.
            head.xRot += Math.max(0.0f, 1.0f - (progress - 0.2f) / 0.3f) * 0.5f;
        }
    }
}
