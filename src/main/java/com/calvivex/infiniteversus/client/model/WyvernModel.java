/*
 * Builds and animates a winged, two-legged creature with a jointed neck, a hinged jaw and a tail
 * of four segments ending in a stinger, textured from a 128x128 sheet. createBodyLayer declares
 * the part tree by string name, and the constructor walks that same tree by the same names, so
 * renaming or re-parenting a part must be done in both places or getChild fails at construction.
 * Each frame, setupAnim starts from the rest pose via the superclass and then adds hover, head
 * tracking, wing beats, leg sway, tail sway, an attack lash and a breath pose on top of it. Most
 * steps use += or -=, so their effects stack.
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

/**
 * Wyvern model: {@code neck} &gt; {@code neck2} &gt; {@code head} &gt;
 * {@code jaw}, two-segment wings ({@code right_wing} &gt;
 * {@code right_wing_tip}, {@code left_wing} &gt; {@code left_wing_tip}),
 * {@code right_leg} / {@code left_leg} and a four-segment tail with the
 * stinger on the last segment.
 */
public class WyvernModel extends EntityModel<VersusMobRenderState> {

    /**
     * Held so setupAnim can rotate each joint directly. Children inherit their parent's rotation,
     * so turning neck also carries neck2, head and jaw.
     */
    private final ModelPart neck;
    private final ModelPart neck2;
    private final ModelPart head;
    private final ModelPart jaw;
    private final ModelPart rightWing;
    private final ModelPart rightWingTip;
    private final ModelPart leftWing;
    private final ModelPart leftWingTip;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;
    /**
     * Holds five entries, from the root tail segment to the stinger. The attack lash indexes 0 to
     * 4 directly, so the length must stay five.
     */
    private final ModelPart[] tail;

    /**
     * root is the baked form of createBodyLayer's mesh. Each lookup follows the parent chain
     * declared there, and body is never fetched because nothing animates it on its own.
     */
    public WyvernModel(ModelPart root) {
        super(root);
        this.neck = root.getChild("neck");
        this.neck2 = this.neck.getChild("neck2");
        this.head = this.neck2.getChild("head");
        this.jaw = this.head.getChild("jaw");
        this.rightWing = root.getChild("right_wing");
        this.rightWingTip = this.rightWing.getChild("right_wing_tip");
        this.leftWing = root.getChild("left_wing");
        this.leftWingTip = this.leftWing.getChild("left_wing_tip");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");

        ModelPart tail1 = root.getChild("tail1");
        ModelPart tail2 = tail1.getChild("tail2");
        ModelPart tail3 = tail2.getChild("tail3");
        ModelPart tail4 = tail3.getChild("tail4");
        // The stinger is the fifth element, so the chain sway and the lash bend it along with the
        // segments.
        this.tail = new ModelPart[] { tail1, tail2, tail3, tail4, tail4.getChild("stinger") };
    }

    /**
     * Units are model pixels. Each child's offset is measured from its parent's pivot, so a child
     * offset equal to the parent box's length, like the tail's 8s, puts the joint at the parent's
     * far end.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Main torso, a wider chest box and four thin dorsal plates spaced 5 apart along z.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-5.0f, -5.0f, -9.0f, 10.0f, 9.0f, 18.0f)
                .texOffs(0, 27).addBox(-6.0f, -6.0f, -12.0f, 12.0f, 8.5f, 6.0f)
                .texOffs(68, 82).addBox(-0.6f, -7.5f, -10.0f, 1.2f, 2.5f, 2.5f)
                .texOffs(76, 82).addBox(-0.6f, -8.0f, -5.0f, 1.2f, 3.0f, 2.5f)
                .texOffs(76, 82).addBox(-0.6f, -8.0f, 0.0f, 1.2f, 3.0f, 2.5f)
                .texOffs(68, 82).addBox(-0.6f, -7.5f, 5.0f, 1.2f, 2.5f, 2.5f),
                PartPose.offset(0, 8, 2));

        // The neck rests pitched at -0.5585 rad, and neck2 (+0.2443) and head (+0.3142) pitch
        // back. The chain nets 0.2443 + 0.3142 - 0.5585 = 0, so the head sits level relative to
        // the body at rest.
        PartDefinition neck = root.addOrReplaceChild("neck", CubeListBuilder.create()
                .texOffs(0, 56).addBox(-3.0f, -2.5f, -8.0f, 6.0f, 5.0f, 9.0f)
                .texOffs(68, 82).addBox(-0.5f, -4.5f, -5.0f, 1.0f, 2.0f, 2.5f),
                PartPose.offsetAndRotation(0, 5, -9, -0.5585f, 0, 0));
        PartDefinition neck2 = neck.addOrReplaceChild("neck2", CubeListBuilder.create()
                .texOffs(82, 56).addBox(-2.5f, -2.0f, -7.0f, 5.0f, 4.0f, 7.5f),
                PartPose.offsetAndRotation(0, 0, -7, 0.2443f, 0, 0));
        PartDefinition head = neck2.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(36, 27).addBox(-3.5f, -4.0f, -8.0f, 7.0f, 5.5f, 8.5f)   // skull
                .texOffs(64, 70).addBox(-2.5f, -2.5f, -13.0f, 5.0f, 3.5f, 5.5f)   // snout
                .texOffs(34, 82).addBox(-3.75f, -4.5f, -6.5f, 7.5f, 1.5f, 3.5f)   // brow ridge
                .texOffs(20, 82).addBox(-3.25f, -5.0f, -2.5f, 1.25f, 1.5f, 5.5f)  // horn R
                .texOffs(58, 82).addBox(-3.0f, -6.0f, 2.0f, 0.75f, 1.5f, 3.5f)    // horn R tip
                .texOffs(20, 82).mirror().addBox(2.0f, -5.0f, -2.5f, 1.25f, 1.5f, 5.5f).mirror(false)  // horn L
                .texOffs(58, 82).mirror().addBox(2.25f, -6.0f, 2.0f, 0.75f, 1.5f, 3.5f).mirror(false)  // horn L tip
                .texOffs(70, 90).addBox(-0.5f, -4.0f, -12.0f, 1.0f, 1.5f, 2.0f),  // nose ridge
                PartPose.offsetAndRotation(0, 0, -6, 0.3142f, 0, 0));
        // Parented to the head so it follows head pitch and yaw; its box extends forward from a
        // pivot 0.5 below and 1 behind the head pivot.
        head.addOrReplaceChild("jaw", CubeListBuilder.create()
                .texOffs(64, 42).addBox(-3.0f, 0.0f, -11.0f, 6.0f, 2.25f, 11.5f),
                PartPose.offset(0, 0.5f, -1));

        // The membrane boxes have zero height, so each is a flat textured plane. The tip pivot at
        // x -13 sits at the end of the 13-long bone, and the tip rests at -0.2793 rad against the
        // root's 0.2094, bending the wing at that joint.
        PartDefinition right_wing = root.addOrReplaceChild("right_wing", CubeListBuilder.create()
                .texOffs(40, 90).addBox(-13.0f, -1.0f, -1.0f, 13.0f, 2.0f, 2.0f)   // bone
                .texOffs(56, 0).addBox(-13.0f, 0.0f, 1.0f, 13.0f, 0.0f, 16.0f),    // membrane
                PartPose.offsetAndRotation(-5.5f, 4, -6, 0, 0, 0.2094f));
        right_wing.addOrReplaceChild("right_wing_tip", CubeListBuilder.create()
                .texOffs(0, 90).addBox(-18.0f, -0.75f, -0.75f, 18.0f, 1.5f, 1.5f)   // outer bone
                .texOffs(84, 82).addBox(-0.75f, -1.75f, -3.25f, 1.5f, 1.5f, 2.5f)   // claw
                .texOffs(0, 42).addBox(-18.0f, 0.0f, 0.75f, 18.0f, 0.0f, 14.0f),    // outer membrane
                PartPose.offsetAndRotation(-13, 0, 0, 0, 0, -0.2793f));

        // Mirrors the right wing: x extents and offsets flip sign, the z rotations flip sign, and
        // mirror() flips the texture so both sides use the same UV regions.
        PartDefinition left_wing = root.addOrReplaceChild("left_wing", CubeListBuilder.create()
                .texOffs(40, 90).mirror().addBox(0.0f, -1.0f, -1.0f, 13.0f, 2.0f, 2.0f).mirror(false)   // bone
                .texOffs(56, 0).mirror().addBox(0.0f, 0.0f, 1.0f, 13.0f, 0.0f, 16.0f).mirror(false),    // membrane
                PartPose.offsetAndRotation(5.5f, 4, -6, 0, 0, -0.2094f));
        left_wing.addOrReplaceChild("left_wing_tip", CubeListBuilder.create()
                .texOffs(0, 90).mirror().addBox(0.0f, -0.75f, -0.75f, 18.0f, 1.5f, 1.5f).mirror(false)   // outer bone
                .texOffs(84, 82).mirror().addBox(-0.75f, -1.75f, -3.25f, 1.5f, 1.5f, 2.5f).mirror(false) // claw
                .texOffs(0, 42).mirror().addBox(0.0f, 0.0f, 0.75f, 18.0f, 0.0f, 14.0f).mirror(false),    // outer membrane
                PartPose.offsetAndRotation(13, 0, 0, 0, 0, 0.2793f));

        // Legs rest pitched 0.2618 rad; setupAnim adds 0.25 more, so in flight they hang at about
        // 0.51 rad.
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(60, 56).addBox(-2.5f, -1.0f, -2.5f, 4.5f, 7.0f, 5.5f)   // upper leg
                .texOffs(104, 70).addBox(-1.75f, 5.5f, 0.0f, 3.0f, 5.5f, 3.0f)   // shank
                .texOffs(0, 82).addBox(-2.25f, 11.0f, -3.0f, 4.0f, 2.0f, 6.0f)   // foot
                .texOffs(76, 90).addBox(0.75f, 12.5f, -4.5f, 1.0f, 1.5f, 2.0f)   // claw
                .texOffs(76, 90).addBox(-0.75f, 12.5f, -5.0f, 1.0f, 1.5f, 2.5f)  // claw mid
                .texOffs(76, 90).addBox(-2.25f, 12.5f, -4.5f, 1.0f, 1.5f, 2.0f), // claw
                PartPose.offsetAndRotation(-4.0f, 10, 6, 0.2618f, 0, 0));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(60, 56).mirror().addBox(-2.0f, -1.0f, -2.5f, 4.5f, 7.0f, 5.5f).mirror(false)   // upper leg
                .texOffs(104, 70).mirror().addBox(-1.25f, 5.5f, 0.0f, 3.0f, 5.5f, 3.0f).mirror(false)   // shank
                .texOffs(0, 82).mirror().addBox(-1.75f, 11.0f, -3.0f, 4.0f, 2.0f, 6.0f).mirror(false)   // foot
                .texOffs(76, 90).mirror().addBox(-1.75f, 12.5f, -4.5f, 1.0f, 1.5f, 2.0f).mirror(false)  // claw
                .texOffs(76, 90).mirror().addBox(-0.25f, 12.5f, -5.0f, 1.0f, 1.5f, 2.5f).mirror(false)  // claw mid
                .texOffs(76, 90).mirror().addBox(1.25f, 12.5f, -4.5f, 1.0f, 1.5f, 2.0f).mirror(false),   // claw
                PartPose.offsetAndRotation(4.0f, 10, 6, 0.2618f, 0, 0));

        // Rest pitches 0.1047, 0.0698, -0.0698 and -0.1047 sum to zero, so the tail arcs out and
        // back and the stinger ends parallel to the root segment.
        PartDefinition tail1 = root.addOrReplaceChild("tail1", CubeListBuilder.create()
                .texOffs(30, 56).addBox(-3.5f, -3.0f, 0.0f, 7.0f, 6.0f, 8.0f)
                .texOffs(94, 82).addBox(-0.6f, -6.5f, 2.0f, 1.2f, 2.0f, 2.5f),     // dorsal fin
                PartPose.offsetAndRotation(0, 7.5f, 11, 0.1047f, 0, 0));
        PartDefinition tail2 = tail1.addOrReplaceChild("tail2", CubeListBuilder.create()
                .texOffs(0, 70).addBox(-2.5f, -2.0f, 0.0f, 5.0f, 4.0f, 8.0f),
                PartPose.offsetAndRotation(0, 0, 8, 0.0698f, 0, 0));
        PartDefinition tail3 = tail2.addOrReplaceChild("tail3", CubeListBuilder.create()
                .texOffs(26, 70).addBox(-1.75f, -1.5f, 0.0f, 3.5f, 3.0f, 8.0f),
                PartPose.offsetAndRotation(0, 0, 8, -0.0698f, 0, 0));
        PartDefinition tail4 = tail3.addOrReplaceChild("tail4", CubeListBuilder.create()
                .texOffs(86, 70).addBox(-1.0f, -1.0f, 0.0f, 2.0f, 2.0f, 7.0f),
                PartPose.offsetAndRotation(0, 0, 8, -0.1047f, 0, 0));
        // Offset 7 matches tail4's box length, placing the stinger at its tip.
        tail4.addOrReplaceChild("stinger", CubeListBuilder.create()
                .texOffs(50, 70).addBox(-0.5f, -2.5f, -0.5f, 1.0f, 4.5f, 6.0f)     // spike
                .texOffs(82, 90).addBox(-2.25f, -0.25f, 0.5f, 4.5f, 1.0f, 2.0f),    // guard
                PartPose.offset(0, 0, 7));

        // The 128x128 size must match the texture image or every texOffs region samples the wrong
        // pixels.
        return LayerDefinition.create(mesh, 128, 128);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        // Restores the rest pose first, so the additions below don't carry over from the previous
        // frame.
        super.setupAnim(state);
        // Applied to the root part, so its effect moves every child together.
        VersusAnimations.hover(this.root(), state, 1.0f, 0.1f);

        // The yaw share 0.3 + 0.3 + 0.4 = 1.0 spreads the turn across the chain. A 30° yRot gives
        // 9°, 9° and 12°, so the head ends roughly at the full angle. Pitch goes only to the head,
        // at 0.6 of xRot.
        float yOffset = state.yRot * Mth.DEG_TO_RAD;
        this.neck.yRot += yOffset * 0.3f;
        this.neck2.yRot += yOffset * 0.3f;
        this.head.yRot += yOffset * 0.4f;
        this.head.xRot += state.xRot * Mth.DEG_TO_RAD * 0.6f;

        // The wings beat mirrored on both sides, with the tips lagging behind.
        float flap = state.ageInTicks * 0.3f;
        // At 0.3 rad per tick one beat takes about 2π/0.3 ≈ 21 ticks. The tip phase trails by 1.1
        // rad, about 3.7 ticks, and swings ±0.45 against the root's ±0.5.
        float beat = Mth.sin(flap) * 0.5f;
        float tipBeat = Mth.sin(flap - 1.1f) * 0.45f;
        this.rightWing.zRot += beat;
        // The signs are opposite on each side so both wings rise and fall together instead of
        // rolling the same way.
        this.leftWing.zRot -= beat;
        this.rightWingTip.zRot += tipBeat;
        this.leftWingTip.zRot -= tipBeat;
        // cos is a quarter cycle ahead of the sin beat, adding a small ±0.08 rad fore-aft sweep
        // through the stroke.
        this.rightWing.yRot += Mth.cos(flap) * 0.08f;
        this.leftWing.yRot -= Mth.cos(flap) * 0.08f;

        // Legs held tucked, with a little sway
        float dangle = Mth.sin(state.ageInTicks * 0.1f) * 0.1f;
        // dangle is ±0.1 rad with a period of about 63 ticks. Adding it to one leg and subtracting
        // it from the other swings them in opposite directions.
        this.rightLeg.xRot += 0.25f + dangle;
        this.leftLeg.xRot += 0.25f - dangle;

        // Tail: secondary trailing sway + a heavier chain-lash on the attack
        VersusAnimations.swayChain(this.tail, state, 0.10f, 0.08f, 0.7f, false);
        VersusAnimations.swayChain(this.tail, state, 0.12f, 0.03f, 0.7f, true);
        // sin(attackTime·π) is 0 at both ends of the swing and peaks at 1 midway. At attackTime
        // 0.25 it is about 0.707, giving tail[1] about 0.354 rad. Because the segments are nested,
        // the bends compound: at peak the stinger's pitch has gained 0.45+0.5+0.55+0.55+0.4 = 2.45
        // rad.
        float attack = Mth.sin(state.attackTime * Mth.PI);
        this.tail[0].xRot += attack * 0.45f;
        this.tail[1].xRot += attack * 0.5f;
        this.tail[2].xRot += attack * 0.55f;
        this.tail[3].xRot += attack * 0.55f;
        this.tail[4].xRot += attack * 0.4f;

        // Ability 0 (breath): the neck dips, the head counter-tilts, the jaw drops and the wings move
        float breath = VersusAnimations.abilityCurve(state, 0, 0.44f, 0.5f);
        this.neck.xRot += breath * 0.3f;
        this.head.xRot -= breath * 0.2f;
        this.jaw.xRot += breath * 0.8f;
        // Uses the same mirrored sign pattern as the beat, so both wings move together by 0.35 rad
        // at full weight.
        this.rightWing.zRot += breath * 0.35f;
        this.leftWing.zRot -= breath * 0.35f;
    }
}
