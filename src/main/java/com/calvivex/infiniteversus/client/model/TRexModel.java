/*
 * Builds the tyrant's part tree on a 128×128 texture and poses it each frame. The jaw hangs under
 * the head, and the tail is a chain of three nested segments. Pitching the head therefore moves
 * the jaw, and turning one tail segment carries the segments after it. setupAnim assigns the head
 * from the look angles, then stacks the leg walk, chained tail sway with a stride swing at the
 * base, counter-swinging arms, and a bite and head lunge from the attack. Last come two keyed
 * abilities: roar, key 0, and charge, key 1.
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
 * Tyrant Rex (biped).
 *
 * <p>A towering lizard with a jointed three-segment tail, tiny arms, heavy
 * legs and a snapping jaw. Roars with head up and jaw wide, and lowers the
 * head while charging.
 */
public class TRexModel extends EntityModel<VersusMobRenderState> {

    /**
     * Ability slots read from the render state: roar uses slot 0 and charge slot 1.
     */
    private static final int ROAR = 0;
    private static final int CHARGE = 1;

    private final ModelPart head;
    private final ModelPart jaw;
    /**
     * Tail segments ordered from root to tip: index 0 is attached to the root, and each later
     * segment is a child of the one before it.
     */
    private final ModelPart[] tail;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public TRexModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
        // jaw is looked up on head, not root, matching where createBodyLayer attaches it.
        this.jaw = this.head.getChild("jaw");
        ModelPart t1 = root.getChild("tail1");
        ModelPart t2 = t1.getChild("tail2");
        ModelPart t3 = t2.getChild("tail3");
        // swayChain receives this array, so its order must stay base first.
        this.tail = new ModelPart[]{t1, t2, t3};
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The body is centered at y -4 and is not animated. The legs pivot at y 2, so their foot
        // boxes, ending 22 units down, land on the y 24 ground line.
        root.addOrReplaceChild("body",
                CubeListBuilder.create()
                        .texOffs(0, 0)
                        .addBox(-6.0f, -6.0f, -10.0f, 12.0f, 14.0f, 20.0f),
                PartPose.offset(0.0f, -4.0f, 0.0f));

        PartDefinition head = root.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(0, 55)
                        .addBox(-3.5f, -5.0f, -5.0f, 7.0f, 9.0f, 7.0f)
                        .texOffs(64, 0)
                        .addBox(-4.5f, -10.0f, -16.0f, 9.0f, 9.0f, 12.0f),
                PartPose.offset(0.0f, -8.0f, -10.0f));
        // Pivoting at y -2, z -5 relative to the head, the jaw box extends toward -z, so a
        // positive xRot swings its front end down and opens the mouth.
        head.addOrReplaceChild("jaw",
                CubeListBuilder.create()
                        .texOffs(28, 55)
                        .addBox(-4.0f, 0.0f, -11.0f, 8.0f, 4.0f, 11.0f),
                PartPose.offset(0.0f, -2.0f, -5.0f));

        root.addOrReplaceChild("right_arm",
                CubeListBuilder.create()
                        .texOffs(32, 71)
                        .addBox(-1.5f, 0.0f, -2.0f, 2.0f, 6.0f, 2.0f),
                PartPose.offset(-6.0f, -2.0f, -8.0f));
        root.addOrReplaceChild("left_arm",
                CubeListBuilder.create()
                        .texOffs(32, 71).mirror()
                        .addBox(-0.5f, 0.0f, -2.0f, 2.0f, 6.0f, 2.0f)
                        .mirror(false),
                PartPose.offset(6.0f, -2.0f, -8.0f));

        // Each segment's pivot sits at the far end of its parent, z 12 in the parent's space, with
        // a small y step, so the chain stays joined when rotated.
        PartDefinition tail1 = root.addOrReplaceChild("tail1",
                CubeListBuilder.create()
                        .texOffs(0, 34)
                        .addBox(-4.5f, -3.0f, 0.0f, 9.0f, 9.0f, 12.0f),
                PartPose.offset(0.0f, -4.0f, 10.0f));
        PartDefinition tail2 = tail1.addOrReplaceChild("tail2",
                CubeListBuilder.create()
                        .texOffs(42, 34)
                        .addBox(-3.0f, -3.0f, 0.0f, 6.0f, 6.0f, 12.0f),
                PartPose.offset(0.0f, 1.0f, 12.0f));
        tail2.addOrReplaceChild("tail3",
                CubeListBuilder.create()
                        .texOffs(84, 55)
                        .addBox(-1.5f, -1.5f, 0.0f, 3.0f, 3.0f, 10.0f),
                PartPose.offset(0.0f, 0.5f, 12.0f));

        // Three boxes per leg: a thigh, a shin from y 8, and a foot slab from y 19 to 22 that
        // reaches forward to z -6.
        root.addOrReplaceChild("right_leg",
                CubeListBuilder.create()
                        .texOffs(78, 34)
                        .addBox(-3.0f, -2.0f, -4.0f, 6.0f, 10.0f, 8.0f)
                        .texOffs(66, 55)
                        .addBox(-2.5f, 8.0f, -1.0f, 5.0f, 11.0f, 4.0f)
                        .texOffs(0, 71)
                        .addBox(-3.5f, 19.0f, -6.0f, 7.0f, 3.0f, 9.0f),
                PartPose.offset(-5.0f, 2.0f, 2.0f));
        root.addOrReplaceChild("left_leg",
                CubeListBuilder.create()
                        .texOffs(78, 34).mirror()
                        .addBox(-3.0f, -2.0f, -4.0f, 6.0f, 10.0f, 8.0f)
                        .mirror(false)
                        .texOffs(66, 55).mirror()
                        .addBox(-2.5f, 8.0f, -1.0f, 5.0f, 11.0f, 4.0f)
                        .mirror(false)
                        .texOffs(0, 71).mirror()
                        .addBox(-3.5f, 19.0f, -6.0f, 7.0f, 3.0f, 9.0f)
                        .mirror(false),
                PartPose.offset(5.0f, 2.0f, 2.0f));

        return LayerDefinition.create(mesh, 128, 128);
    }

    @Override
    public void setupAnim(VersusMobRenderState s) {
        super.setupAnim(s);
        // The head looks with half the angles, so a 40° pitch becomes about 0.35 rad. These are
        // plain assignments, so every later head.xRot change adds to them.
        this.head.yRot = s.yRot * ((float) Math.PI / 180f) * 0.5f;
        this.head.xRot = s.xRot * ((float) Math.PI / 180f) * 0.5f;

        VersusAnimations.walkLegs(this.rightLeg, this.leftLeg, s, 0.6f);
        // The jointed tail sways as a chain and swings with the stride.
        VersusAnimations.swayChain(this.tail, s, 0.08f, 0.10f, 0.6f, false);
        // This adds a stride swing of up to 0.15 rad to the base segment only, and it is 0 when
        // walkAnimationSpeed is 0. The other segments are its children, so they turn with it.
        this.tail[0].yRot += Mth.cos(s.walkAnimationPos * 0.6662f) * 0.15f * s.walkAnimationSpeed;
        // Tiny arms swing slowly in idle.
        this.rightArm.xRot = Mth.sin(s.ageInTicks * 0.12f) * 0.2f;
        // Negating the right arm's angle makes the arms always swing in opposite directions, up to
        // 0.2 rad each.
        this.leftArm.xRot = -this.rightArm.xRot;
        // The lunging bite.
        VersusAnimations.bite(this.jaw, s, 0.8f);
        // sin(attackTime·π) lunges the head 0.3 rad down at attackTime 0.5 and not at all at 0 or
        // 1.
        this.head.xRot += Mth.sin(s.attackTime * (float) Math.PI) * 0.3f;

        // Roar (key 0): head up, jaw stretched wide.
        float roar = VersusAnimations.abilityPulse(s, ROAR);
        // At roar 1 the head lifts 0.8 rad and the jaw opens a further 0.9 rad; as a child of
        // head, the jaw also inherits the lift.
        this.head.xRot -= roar * 0.8f;
        this.jaw.xRot += roar * 0.9f;
        // Charge (key 1): head lowered while active.
        if (s.abilityProgress(CHARGE) >= 0.0f) {
            // Any non-negative progress counts as active, so the lowering is a fixed 0.4 rad with
            // no ramp in or out; negative progress adds nothing.
            this.head.xRot += 0.4f;
        }
    }
}
