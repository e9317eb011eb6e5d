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
 * Mammoth with a jointed trunk — nesting parts under parts (trunk under head,
 * trunk tip under trunk) lets the trunk bend in segments.
 * <p>
 * {@link #createBodyLayer()} vs {@link #setupAnim(VersusMobRenderState)}:
 * <ul>
 *   <li><b>{@code createBodyLayer()} (static build):</b> declares every part's
 *       <b>fixed origin</b> — the {@link PartPose} offsets that place the body,
 *       head, trunk, tail and four legs into the hulking shape. The trunk and
 *       tip hang off the head. These are the inert "where each part lives"
 *       numbers.</li>
 *   <li><b>{@code setupAnim(state)} (per-frame motion):</b> rewrites
 *       {@code .xRot}/{@code .zRot}/{@code .yRot} off those origins every frame —
 *       the legs, the trunk sway, the attack toss, and the tail — via the shared
 *       {@link VersusAnimations} helpers.</li>
 * </ul>
 * The trunk pivots off the head's front, so any rig changes that rotate the
 * head-trunk assembly must keep that chain in mind.
 */
public class MammothModel extends EntityModel<VersusMobRenderState> {

    // ---- Part handles ----
    private final ModelPart head;
    private final ModelPart trunk;
    private final ModelPart trunkTip;
    private final ModelPart tail;
    private final ModelPart rightFrontLeg;
    private final ModelPart leftFrontLeg;
    private final ModelPart rightHindLeg;
    private final ModelPart leftHindLeg;

    /**
     * The trunk must be looked up from the head and the tip from the trunk, matching the nesting
     * in createBodyLayer. A root lookup of either name would not find them.
     */
    public MammothModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
        this.trunk = head.getChild("trunk");
        this.trunkTip = trunk.getChild("trunk_tip");
        this.tail = root.getChild("tail");
        this.rightFrontLeg = root.getChild("right_front_leg");
        this.leftFrontLeg = root.getChild("left_front_leg");
        this.rightHindLeg = root.getChild("right_hind_leg");
        this.leftHindLeg = root.getChild("left_hind_leg");
    }

    /**
     * Static build: bulky body, wide head with big ears and tusks, a jointed
     * trunk, sturdy legs, and a thin tail.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // No handle is kept for the body, so it stays at its fixed origin, and all motion comes
        // from the other parts.
        root.addOrReplaceChild("body",
                CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-10.0F, -12.0F, -14.0F, 20.0F, 22.0F, 28.0F)   // torso
                        .texOffs(28, 50).addBox(-7.0F, -16.0F, -10.0F, 14.0F, 4.0F, 14.0F)   // hump
                        .texOffs(96, 0).addBox(-10.5F, 8.0F, -13.0F, 21.0F, 5.0F, 26.0F),    // belly fold
                PartPose.offset(0.0F, 0.0F, 0.0F)
        );

        // The head pivots at z -14, the torso's front face, so head rotations swing it about the
        // neck.
        PartDefinition head = root.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(190, 0).addBox(-7.0F, -6.0F, -12.0F, 14.0F, 16.0F, 12.0F)  // skull
                        .texOffs(104, 50).addBox(-9.0F, -2.0F, -7.0F, 2.0F, 9.0F, 5.0F)      // right ear
                        .texOffs(104, 50).mirror().addBox(7.0F, -2.0F, -7.0F, 2.0F, 9.0F, 5.0F).mirror(false) // left ear
                        .texOffs(118, 50).addBox(-6.0F, 12.0F, -18.0F, 2.0F, 3.0F, 10.0F)    // right tusk
                        .texOffs(164, 50).addBox(-6.0F, 6.0F, -20.0F, 2.0F, 6.0F, 3.0F)      // right tusk tip
                        .texOffs(118, 50).mirror().addBox(4.0F, 12.0F, -18.0F, 2.0F, 3.0F, 10.0F).mirror(false) // left tusk
                        .texOffs(164, 50).mirror().addBox(4.0F, 6.0F, -20.0F, 2.0F, 6.0F, 3.0F).mirror(false),   // left tusk tip
                PartPose.offset(0.0F, -8.0F, -14.0F)
        );

        // Trunk nests UNDER the head; its tip nests under the trunk —
        // each segment rotation accumulates down the chain.
        PartDefinition trunk = head.addOrReplaceChild("trunk",
                CubeListBuilder.create()
                        .texOffs(84, 50).addBox(-2.5F, 0.0F, -3.0F, 5.0F, 10.0F, 5.0F),
                PartPose.offset(0.0F, 8.0F, -11.0F)
        );
        // A y offset of 10 equals the trunk's box height, so the tip joints at the trunk's lower
        // end. A z offset of -0.5 centres it on the trunk's box, which runs from z -3 to 2.
        trunk.addOrReplaceChild("trunk_tip",
                CubeListBuilder.create()
                        .texOffs(142, 50).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 8.0F, 4.0F),
                PartPose.offset(0.0F, 10.0F, -0.5F)
        );

        // Each leg pivot at y 10 plus its 14-tall box puts the feet at y 24, the model-space
        // ground line.
        root.addOrReplaceChild("right_front_leg",
                CubeListBuilder.create()
                        .texOffs(0, 50).addBox(-3.5F, 0.0F, -3.5F, 7.0F, 14.0F, 7.0F),
                PartPose.offset(-6.0F, 10.0F, -8.0F)
        );
        root.addOrReplaceChild("left_front_leg",
                CubeListBuilder.create()
                        .texOffs(0, 50).mirror().addBox(-3.5F, 0.0F, -3.5F, 7.0F, 14.0F, 7.0F).mirror(false),
                PartPose.offset(6.0F, 10.0F, -8.0F)
        );
        root.addOrReplaceChild("right_hind_leg",
                CubeListBuilder.create()
                        .texOffs(0, 50).addBox(-3.5F, 0.0F, -3.5F, 7.0F, 14.0F, 7.0F),
                PartPose.offset(-6.0F, 10.0F, 9.0F)
        );
        root.addOrReplaceChild("left_hind_leg",
                CubeListBuilder.create()
                        .texOffs(0, 50).mirror().addBox(-3.5F, 0.0F, -3.5F, 7.0F, 14.0F, 7.0F).mirror(false),
                PartPose.offset(6.0F, 10.0F, 9.0F)
        );

        // The tail pivot at z 14 sits on the torso's rear face.
        root.addOrReplaceChild("tail",
                CubeListBuilder.create().texOffs(158, 50).addBox(-1.0F, 0.0F, 0.0F, 2.0F, 10.0F, 1.0F),
                PartPose.offset(0.0F, -8.0F, 14.0F)
        );

        // The texture is 256 by 128 to hold the large torso and belly boxes; every texOffs must
        // fit inside it.
        return LayerDefinition.create(mesh, 256, 128);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);

        // These lines assign rather than add, and the toss and wind-up below subtract from them,
        // so they must run first. The head follows only 40% of the look angle, so a 50° turn gives
        // 20°.
        this.head.yRot = state.yRot * Mth.DEG_TO_RAD * 0.4F;
        this.head.xRot = state.xRot * Mth.DEG_TO_RAD * 0.4F;
        // The legs are written here before the wind-up subtracts from the front pair.
        VersusAnimations.walkQuadruped(
                this.rightFrontLeg, this.leftFrontLeg, this.rightHindLeg, this.leftHindLeg, state, 0.7F);

        // Idle trunk and tail sway.
        this.trunk.xRot = VersusAnimations.idleSway(state, 0.07F, 0.1F);
        // The -0.1 gives the tip a resting curl. Being a child part, the tip's tilt adds onto the
        // trunk's.
        this.trunkTip.xRot = VersusAnimations.idleSway(state, 0.07F, 0.15F) - 0.1F;
        this.tail.zRot = VersusAnimations.idleSway(state, 0.2F, 0.2F);

        // Attack: toss the head and trunk up through the strike.
        float slam = Mth.sin(state.attackTime * Mth.PI);
        this.head.xRot -= slam * 0.5F;
        this.trunk.xRot -= slam * 0.6F;

        // Slam wind-up: rear up with the trunk raised and the front legs lifted.
        float windup = VersusAnimations.slamRaise(state, 0.6F, 0.8F);
        // At a wind-up of 1, the tip's total lift down the chain is 0.5 + 1.2 + 0.8 = 2.5 rad, on
        // top of any attack toss. Only the front legs lift; the hind legs keep their walk pose.
        this.head.xRot -= windup * 0.5F;
        this.trunk.xRot -= windup * 1.2F;
        this.trunkTip.xRot -= windup * 0.8F;
        this.rightFrontLeg.xRot -= windup * 0.9F;
        this.leftFrontLeg.xRot -= windup * 0.9F;
    }
}
