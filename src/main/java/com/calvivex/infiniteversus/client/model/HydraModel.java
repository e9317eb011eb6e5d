/*
 * Builds and animates a five-necked, four-legged creature model for VersusMobRenderState.
 * createBodyLayer bakes the part tree, in which each neck is a chain of three segments ending in a
 * head with a hinged jaw. The constructor looks those parts up by the same string names and caches
 * them in arrays indexed by neck. setupAnim runs each frame: after the parent call it adds leg and
 * tail motion through VersusAnimations, then layers idle sway, the ability's rear-and-lunge curve,
 * head look and jaw motion onto each neck, and finally a melee strike on neck index 0. Part names
 * must stay identical between the two methods, and the NECKS order decides which array slot holds
 * which neck.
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
 * Five-headed hydra. The middle head is the largest; four side heads (two
 * left, two right) fan out beside it. During the ability the necks rear up,
 * then lunge forward with every jaw opening at once.
 */
public class HydraModel extends EntityModel<VersusMobRenderState> {

    /**
     * Name stems for the five necks; each stem yields the part names "neck_<stem>_1" to "_3",
     * "head_<stem>" and "jaw_<stem>". Index 0, "middle", is also the neck that setupAnim uses for
     * the melee strike, so reordering this array moves that strike to another neck.
     */
    private static final String[] NECKS = {"middle", "inner_right", "inner_left", "outer_right", "outer_left"};

    /**
     * First index is the neck in NECKS order, second is the segment counted from the body outward.
     * Slot 0 hangs off the root and slot 2 carries the head, so rotating slot 0 swings the whole
     * chain.
     */
    private final ModelPart[][] necks = new ModelPart[NECKS.length][3];
    /**
     * Heads and jaws share the neck index; each jaw is a child of its head, so it follows the
     * head's rotation before adding its own.
     */
    private final ModelPart[] heads = new ModelPart[NECKS.length];
    private final ModelPart[] jaws = new ModelPart[NECKS.length];
    /**
     * Tail segments ordered base to tip, each a child of the one before, which is the order handed
     * to swayChain.
     */
    private final ModelPart[] tail;
    private final ModelPart rightFrontLeg;
    private final ModelPart leftFrontLeg;
    private final ModelPart rightHindLeg;
    private final ModelPart leftHindLeg;

    /**
     * Every part is found by name, so a spelling mismatch between this constructor and
     * createBodyLayer fails when the model is constructed rather than at draw time.
     */
    public HydraModel(ModelPart root) {
        super(root);
        for (int head = 0; head < NECKS.length; head++) {
            ModelPart neck = root.getChild("neck_" + NECKS[head] + "_1");
            necks[head][0] = neck;
            // Each lookup starts from the previously found segment, because segment 2 is a child
            // of segment 1 and not of the root; for "middle" this finds neck_middle_2 and then
            // neck_middle_3.
            for (int segment = 1; segment < 3; segment++) {
                neck = neck.getChild("neck_" + NECKS[head] + "_" + (segment + 1));
                necks[head][segment] = neck;
            }
            // The head hangs off the last segment reached by the loop above.
            heads[head] = neck.getChild("head_" + NECKS[head]);
            jaws[head] = heads[head].getChild("jaw_" + NECKS[head]);
        }
        ModelPart t1 = root.getChild("tail1");
        ModelPart t2 = t1.getChild("tail2");
        ModelPart t3 = t2.getChild("tail3");
        // tail4 is fetched from tail3 inline, since it is needed only as the last array slot.
        this.tail = new ModelPart[]{t1, t2, t3, t3.getChild("tail4")};
        this.rightFrontLeg = root.getChild("right_front_leg");
        this.leftFrontLeg = root.getChild("left_front_leg");
        this.rightHindLeg = root.getChild("right_hind_leg");
        this.leftHindLeg = root.getChild("left_hind_leg");
    }

    /**
     * Geometry is in Minecraft model space, where y grows downward and the creature's front faces
     * -z. Each child is placed relative to its parent's pivot, so a segment offset along -z by its
     * parent's box depth puts its pivot at the parent's front end.
     */
    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // The body box spans z -12 to 12, and the +2 offset shifts it to -10 to 14, which is where
        // the neck bases (z -11 to -8) and tail1 (z 14) attach.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-9.0F, -7.0F, -12.0F, 18.0F, 14.0F, 24.0F)
                        .texOffs(124, 0).addBox(-10.0F, -7.5F, -15.0F, 20.0F, 12.5F, 6.0F)
                        // dorsal spikes down the spine
                        .texOffs(142, 67).addBox(-0.75F, -10.5F, -8.0F, 1.5F, 3.5F, 2.5F)
                        .texOffs(152, 67).addBox(-0.75F, -11.0F, -2.0F, 1.5F, 4.0F, 2.5F)
                        .texOffs(142, 67).addBox(-0.75F, -10.5F, 4.0F, 1.5F, 3.5F, 2.5F)
                        .texOffs(212, 67).addBox(-0.75F, -10.0F, 9.0F, 1.5F, 3.0F, 2.5F),
                PartPose.offset(0.0F, 7.0F, 2.0F));

        // ---- the five necks and heads --------------------------------------------------

        // middle: centred and largest
        PartDefinition middle1 = root.addOrReplaceChild("neck_middle_1", CubeListBuilder.create()
                        .texOffs(212, 0).addBox(-2.75F, -2.75F, -9.35F, 5.5F, 5.5F, 9.85F)
                        .texOffs(222, 67).addBox(-0.75F, -5.35F, -7.35F, 1.5F, 2.6F, 2.5F),
                PartPose.offsetAndRotation(0.0F, 3.0F, -11.0F, -1.117F, 0.0F, 0.0F));
        // Each middle segment starts at z -9.35 with depth 9.85, so it runs to +0.5 and overlaps
        // its parent by 0.5, hiding the joint when it bends. The boxes narrow from 5.5 to 5.0 to
        // 4.5 toward the head.
        PartDefinition middle2 = middle1.addOrReplaceChild("neck_middle_2", CubeListBuilder.create()
                        .texOffs(28, 38).addBox(-2.5F, -2.5F, -9.35F, 5.0F, 5.0F, 9.85F)
                        .texOffs(222, 67).addBox(-0.75F, -5.1F, -7.35F, 1.5F, 2.6F, 2.5F),
                PartPose.offsetAndRotation(0.0F, 0.0F, -9.35F, 0.1745F, 0.0F, 0.0F));
        PartDefinition middle3 = middle2.addOrReplaceChild("neck_middle_3", CubeListBuilder.create()
                        .texOffs(58, 38).addBox(-2.25F, -2.25F, -9.35F, 4.5F, 4.5F, 9.85F)
                        .texOffs(222, 67).addBox(-0.75F, -4.85F, -7.35F, 1.5F, 2.6F, 2.5F),
                PartPose.offsetAndRotation(0.0F, 0.0F, -9.35F, 0.4363F, 0.0F, 0.0F));
        // The middle head and jaw are 1.1 times the size of the inner ones (7.15 against 6.5 wide,
        // jaw 4.4 against 4.0), while the outer ones are 0.9 times (5.85 and 3.6), which makes
        // this head the largest.
        PartDefinition middleHead = middle3.addOrReplaceChild("head_middle", CubeListBuilder.create()
                        .texOffs(118, 38).addBox(-3.575F, -3.025F, -7.7F, 7.15F, 5.775F, 8.2F)
                        .texOffs(70, 67).addBox(-2.2F, -1.375F, -12.1F, 4.4F, 3.85F, 4.4F)
                        .texOffs(118, 67).addBox(-2.75F, -4.4F, -3.0F, 1.1F, 1.65F, 4.5F)
                        .texOffs(118, 67).mirror().addBox(1.65F, -4.4F, -3.0F, 1.1F, 1.65F, 4.5F).mirror(false)
                        .texOffs(162, 67).addBox(-4.4F, -3.85F, -1.5F, 8.8F, 4.85F, 1.0F),
                PartPose.offsetAndRotation(0.0F, 0.0F, -9.35F, 0.5061F, 0.0F, 0.0F));
        // The jaw pivot sits at y 2.475, near the bottom of the head box, which reaches y 2.75.
        // The jaw extends forward from it along -z, so a positive xRot in setupAnim swings its tip
        // downward and opens the mouth.
        middleHead.addOrReplaceChild("jaw_middle", CubeListBuilder.create()
                        .texOffs(204, 38).addBox(-2.2F, 0.0F, -10.55F, 4.4F, 1.65F, 10.55F),
                PartPose.offset(0.0F, 2.475F, -1.0F));

        // inner right
        PartDefinition innerRight1 = root.addOrReplaceChild("neck_inner_right_1", CubeListBuilder.create()
                        .texOffs(148, 38).addBox(-2.5F, -2.5F, -8.5F, 5.0F, 5.0F, 9.0F)
                        .texOffs(232, 67).addBox(-0.75F, -5.0F, -6.5F, 1.5F, 2.5F, 2.5F),
                PartPose.offsetAndRotation(-4.5F, 4.0F, -10.0F, -0.9948F, 0.2793F, 0.0F));
        // Inner segments start at -8.5 with depth 9.0, keeping the same 0.5 overlap as the middle
        // neck, and taper from 5.0 to 4.5 to 4.0.
        PartDefinition innerRight2 = innerRight1.addOrReplaceChild("neck_inner_right_2", CubeListBuilder.create()
                        .texOffs(176, 38).addBox(-2.25F, -2.25F, -8.5F, 4.5F, 4.5F, 9.0F)
                        .texOffs(232, 67).addBox(-0.75F, -4.75F, -6.5F, 1.5F, 2.5F, 2.5F),
                PartPose.offsetAndRotation(0.0F, 0.0F, -8.5F, 0.1745F, 0.0F, 0.0F));
        PartDefinition innerRight3 = innerRight2.addOrReplaceChild("neck_inner_right_3", CubeListBuilder.create()
                        .texOffs(30, 54).addBox(-2.0F, -2.0F, -8.5F, 4.0F, 4.0F, 9.0F)
                        .texOffs(232, 67).addBox(-0.75F, -4.5F, -6.5F, 1.5F, 2.5F, 2.5F),
                PartPose.offsetAndRotation(0.0F, 0.0F, -8.5F, 0.4363F, 0.0F, 0.0F));
        PartDefinition innerRightHead = innerRight3.addOrReplaceChild("head_inner_right", CubeListBuilder.create()
                        .texOffs(0, 54).addBox(-3.25F, -2.75F, -7.0F, 6.5F, 5.25F, 7.5F)
                        .texOffs(86, 67).addBox(-2.0F, -1.25F, -11.0F, 4.0F, 3.5F, 4.0F)
                        .texOffs(130, 67).addBox(-2.5F, -4.0F, -3.0F, 1.0F, 1.5F, 4.5F)
                        .texOffs(130, 67).mirror().addBox(1.5F, -4.0F, -3.0F, 1.0F, 1.5F, 4.5F).mirror(false)
                        .texOffs(182, 67).addBox(-4.0F, -3.5F, -1.5F, 8.0F, 4.5F, 1.0F),
                PartPose.offsetAndRotation(0.0F, 0.0F, -8.5F, 0.384F, 0.0F, 0.0F));
        innerRightHead.addOrReplaceChild("jaw_inner_right", CubeListBuilder.create()
                        .texOffs(82, 54).addBox(-2.0F, 0.0F, -9.5F, 4.0F, 1.5F, 9.5F),
                PartPose.offset(0.0F, 2.25F, -1.0F));

        // inner left
        PartDefinition innerLeft1 = root.addOrReplaceChild("neck_inner_left_1", CubeListBuilder.create()
                        .texOffs(148, 38).addBox(-2.5F, -2.5F, -8.5F, 5.0F, 5.0F, 9.0F)
                        .texOffs(232, 67).addBox(-0.75F, -5.0F, -6.5F, 1.5F, 2.5F, 2.5F),
                PartPose.offsetAndRotation(4.5F, 4.0F, -10.0F, -0.9948F, -0.2793F, 0.0F));
        // The left necks copy the right ones box for box and texture for texture. Only the base
        // neck differs: its x offset and yRot are negated, so -4.5 and +0.2793 on the right become
        // 4.5 and -0.2793 here.
        PartDefinition innerLeft2 = innerLeft1.addOrReplaceChild("neck_inner_left_2", CubeListBuilder.create()
                        .texOffs(176, 38).addBox(-2.25F, -2.25F, -8.5F, 4.5F, 4.5F, 9.0F)
                        .texOffs(232, 67).addBox(-0.75F, -4.75F, -6.5F, 1.5F, 2.5F, 2.5F),
                PartPose.offsetAndRotation(0.0F, 0.0F, -8.5F, 0.1745F, 0.0F, 0.0F));
        PartDefinition innerLeft3 = innerLeft2.addOrReplaceChild("neck_inner_left_3", CubeListBuilder.create()
                        .texOffs(30, 54).addBox(-2.0F, -2.0F, -8.5F, 4.0F, 4.0F, 9.0F)
                        .texOffs(232, 67).addBox(-0.75F, -4.5F, -6.5F, 1.5F, 2.5F, 2.5F),
                PartPose.offsetAndRotation(0.0F, 0.0F, -8.5F, 0.4363F, 0.0F, 0.0F));
        PartDefinition innerLeftHead = innerLeft3.addOrReplaceChild("head_inner_left", CubeListBuilder.create()
                        .texOffs(0, 54).addBox(-3.25F, -2.75F, -7.0F, 6.5F, 5.25F, 7.5F)
                        .texOffs(86, 67).addBox(-2.0F, -1.25F, -11.0F, 4.0F, 3.5F, 4.0F)
                        .texOffs(130, 67).addBox(-2.5F, -4.0F, -3.0F, 1.0F, 1.5F, 4.5F)
                        .texOffs(130, 67).mirror().addBox(1.5F, -4.0F, -3.0F, 1.0F, 1.5F, 4.5F).mirror(false)
                        .texOffs(182, 67).addBox(-4.0F, -3.5F, -1.5F, 8.0F, 4.5F, 1.0F),
                PartPose.offsetAndRotation(0.0F, 0.0F, -8.5F, 0.384F, 0.0F, 0.0F));
        innerLeftHead.addOrReplaceChild("jaw_inner_left", CubeListBuilder.create()
                        .texOffs(82, 54).addBox(-2.0F, 0.0F, -9.5F, 4.0F, 1.5F, 9.5F),
                PartPose.offset(0.0F, 2.25F, -1.0F));

        // outer right
        PartDefinition outerRight1 = root.addOrReplaceChild("neck_outer_right_1", CubeListBuilder.create()
                        .texOffs(56, 54).addBox(-2.25F, -2.25F, -7.65F, 4.5F, 4.5F, 8.15F)
                        .texOffs(16, 78).addBox(-0.75F, -4.65F, -5.65F, 1.5F, 2.4F, 2.5F),
                PartPose.offsetAndRotation(-8.0F, 6.0F, -8.0F, -0.8378F, 0.6632F, 0.0F));
        // Outer segments use -7.65 with depth 8.15, the same 0.5 overlap rule. Their bases sit
        // lower and wider (x ±8, y 6) with a larger yaw of ±0.6632, so they fan out beyond the
        // inner pair.
        PartDefinition outerRight2 = outerRight1.addOrReplaceChild("neck_outer_right_2", CubeListBuilder.create()
                        .texOffs(136, 54).addBox(-2.0F, -2.0F, -7.65F, 4.0F, 4.0F, 8.15F)
                        .texOffs(16, 78).addBox(-0.75F, -4.4F, -5.65F, 1.5F, 2.4F, 2.5F),
                PartPose.offsetAndRotation(0.0F, 0.0F, -7.65F, 0.1745F, 0.0F, 0.0F));
        PartDefinition outerRight3 = outerRight2.addOrReplaceChild("neck_outer_right_3", CubeListBuilder.create()
                        .texOffs(160, 54).addBox(-1.75F, -1.75F, -7.65F, 3.5F, 3.5F, 8.15F)
                        .texOffs(16, 78).addBox(-0.75F, -4.15F, -5.65F, 1.5F, 2.4F, 2.5F),
                PartPose.offsetAndRotation(0.0F, 0.0F, -7.65F, 0.4363F, 0.0F, 0.0F));
        PartDefinition outerRightHead = outerRight3.addOrReplaceChild("head_outer_right", CubeListBuilder.create()
                        .texOffs(110, 54).addBox(-2.925F, -2.475F, -6.3F, 5.85F, 4.725F, 6.8F)
                        .texOffs(102, 67).addBox(-1.8F, -1.125F, -9.9F, 3.6F, 3.15F, 3.6F)
                        .texOffs(200, 67).addBox(-2.25F, -3.6F, -3.0F, 0.9F, 1.35F, 4.5F)
                        .texOffs(200, 67).mirror().addBox(1.35F, -3.6F, -3.0F, 0.9F, 1.35F, 4.5F).mirror(false)
                        .texOffs(0, 78).addBox(-3.6F, -3.15F, -1.5F, 7.2F, 4.15F, 1.0F),
                PartPose.offsetAndRotation(0.0F, 0.0F, -7.65F, 0.2269F, 0.0F, 0.0F));
        outerRightHead.addOrReplaceChild("jaw_outer_right", CubeListBuilder.create()
                        .texOffs(46, 67).addBox(-1.8F, 0.0F, -8.45F, 3.6F, 1.35F, 8.45F),
                PartPose.offset(0.0F, 2.025F, -1.0F));

        // outer left
        PartDefinition outerLeft1 = root.addOrReplaceChild("neck_outer_left_1", CubeListBuilder.create()
                        .texOffs(56, 54).addBox(-2.25F, -2.25F, -7.65F, 4.5F, 4.5F, 8.15F)
                        .texOffs(16, 78).addBox(-0.75F, -4.65F, -5.65F, 1.5F, 2.4F, 2.5F),
                PartPose.offsetAndRotation(8.0F, 6.0F, -8.0F, -0.8378F, -0.6632F, 0.0F));
        PartDefinition outerLeft2 = outerLeft1.addOrReplaceChild("neck_outer_left_2", CubeListBuilder.create()
                        .texOffs(136, 54).addBox(-2.0F, -2.0F, -7.65F, 4.0F, 4.0F, 8.15F)
                        .texOffs(16, 78).addBox(-0.75F, -4.4F, -5.65F, 1.5F, 2.4F, 2.5F),
                PartPose.offsetAndRotation(0.0F, 0.0F, -7.65F, 0.1745F, 0.0F, 0.0F));
        PartDefinition outerLeft3 = outerLeft2.addOrReplaceChild("neck_outer_left_3", CubeListBuilder.create()
                        .texOffs(160, 54).addBox(-1.75F, -1.75F, -7.65F, 3.5F, 3.5F, 8.15F)
                        .texOffs(16, 78).addBox(-0.75F, -4.15F, -5.65F, 1.5F, 2.4F, 2.5F),
                PartPose.offsetAndRotation(0.0F, 0.0F, -7.65F, 0.4363F, 0.0F, 0.0F));
        PartDefinition outerLeftHead = outerLeft3.addOrReplaceChild("head_outer_left", CubeListBuilder.create()
                        .texOffs(110, 54).addBox(-2.925F, -2.475F, -6.3F, 5.85F, 4.725F, 6.8F)
                        .texOffs(102, 67).addBox(-1.8F, -1.125F, -9.9F, 3.6F, 3.15F, 3.6F)
                        .texOffs(200, 67).addBox(-2.25F, -3.6F, -3.0F, 0.9F, 1.35F, 4.5F)
                        .texOffs(200, 67).mirror().addBox(1.35F, -3.6F, -3.0F, 0.9F, 1.35F, 4.5F).mirror(false)
                        .texOffs(0, 78).addBox(-3.6F, -3.15F, -1.5F, 7.2F, 4.15F, 1.0F),
                PartPose.offsetAndRotation(0.0F, 0.0F, -7.65F, 0.2269F, 0.0F, 0.0F));
        outerLeftHead.addOrReplaceChild("jaw_outer_left", CubeListBuilder.create()
                        .texOffs(46, 67).addBox(-1.8F, 0.0F, -8.45F, 3.6F, 1.35F, 8.45F),
                PartPose.offset(0.0F, 2.025F, -1.0F));

        // ---- legs ----------------------------------------------------------------------
        root.addOrReplaceChild("right_front_leg", CubeListBuilder.create()
                        .texOffs(0, 38).addBox(-3.5F, -1.0F, -3.5F, 7.0F, 9.0F, 7.0F)
                        .texOffs(0, 67).addBox(-2.75F, 7.0F, -2.75F, 5.5F, 5.0F, 5.5F)
                        .texOffs(208, 54).addBox(-3.25F, 11.75F, -5.5F, 6.5F, 2.25F, 8.5F)
                        .texOffs(26, 78).addBox(1.75F, 12.75F, -7.5F, 1.25F, 1.25F, 2.0F)
                        .texOffs(26, 78).addBox(-0.6F, 12.75F, -8.0F, 1.2F, 1.25F, 2.5F)
                        .texOffs(26, 78).addBox(-3.0F, 12.75F, -7.5F, 1.25F, 1.25F, 2.0F),
                PartPose.offset(-7.0F, 10.0F, -6.0F));
        // The left legs reuse the right legs' boxes with mirror() flipping their texture, and list
        // the three toe boxes in reversed x order. All four legs pivot at x ±7 and y 10, the front
        // pair at z -6 and the hind pair at z 10.
        root.addOrReplaceChild("left_front_leg", CubeListBuilder.create()
                        .texOffs(0, 38).mirror().addBox(-3.5F, -1.0F, -3.5F, 7.0F, 9.0F, 7.0F).mirror(false)
                        .texOffs(0, 67).mirror().addBox(-2.75F, 7.0F, -2.75F, 5.5F, 5.0F, 5.5F).mirror(false)
                        .texOffs(208, 54).mirror().addBox(-3.25F, 11.75F, -5.5F, 6.5F, 2.25F, 8.5F).mirror(false)
                        .texOffs(26, 78).mirror().addBox(-3.0F, 12.75F, -7.5F, 1.25F, 1.25F, 2.0F).mirror(false)
                        .texOffs(26, 78).mirror().addBox(-0.6F, 12.75F, -8.0F, 1.2F, 1.25F, 2.5F).mirror(false)
                        .texOffs(26, 78).mirror().addBox(1.75F, 12.75F, -7.5F, 1.25F, 1.25F, 2.0F).mirror(false),
                PartPose.offset(7.0F, 10.0F, -6.0F));
        root.addOrReplaceChild("right_hind_leg", CubeListBuilder.create()
                        .texOffs(0, 38).addBox(-3.5F, -1.0F, -3.5F, 7.0F, 9.0F, 7.0F)
                        .texOffs(0, 67).addBox(-2.75F, 7.0F, -2.75F, 5.5F, 5.0F, 5.5F)
                        .texOffs(208, 54).addBox(-3.25F, 11.75F, -5.5F, 6.5F, 2.25F, 8.5F)
                        .texOffs(26, 78).addBox(1.75F, 12.75F, -7.5F, 1.25F, 1.25F, 2.0F)
                        .texOffs(26, 78).addBox(-0.6F, 12.75F, -8.0F, 1.2F, 1.25F, 2.5F)
                        .texOffs(26, 78).addBox(-3.0F, 12.75F, -7.5F, 1.25F, 1.25F, 2.0F),
                PartPose.offset(-7.0F, 10.0F, 10.0F));
        root.addOrReplaceChild("left_hind_leg", CubeListBuilder.create()
                        .texOffs(0, 38).mirror().addBox(-3.5F, -1.0F, -3.5F, 7.0F, 9.0F, 7.0F).mirror(false)
                        .texOffs(0, 67).mirror().addBox(-2.75F, 7.0F, -2.75F, 5.5F, 5.0F, 5.5F).mirror(false)
                        .texOffs(208, 54).mirror().addBox(-3.25F, 11.75F, -5.5F, 6.5F, 2.25F, 8.5F).mirror(false)
                        .texOffs(26, 78).mirror().addBox(-3.0F, 12.75F, -7.5F, 1.25F, 1.25F, 2.0F).mirror(false)
                        .texOffs(26, 78).mirror().addBox(-0.6F, 12.75F, -8.0F, 1.2F, 1.25F, 2.5F).mirror(false)
                        .texOffs(26, 78).mirror().addBox(1.75F, 12.75F, -7.5F, 1.25F, 1.25F, 2.0F).mirror(false),
                PartPose.offset(7.0F, 10.0F, 10.0F));

        // ---- tail ----------------------------------------------------------------------
        PartDefinition t1 = root.addOrReplaceChild("tail1", CubeListBuilder.create()
                        .texOffs(84, 0).addBox(-5.0F, -5.0F, 0.0F, 10.0F, 10.0F, 10.0F)
                        .texOffs(212, 67).addBox(-0.75F, -8.0F, 3.0F, 1.5F, 3.0F, 2.5F),
                PartPose.offsetAndRotation(0.0F, 7.0F, 14.0F, 0.1047F, 0.0F, 0.0F));
        // Each tail segment is offset 10 along +z, the depth of its parent's box, so the segments
        // meet end to end. tail1 tilts by +0.1047, the next two by -0.1047 each, and tail4 by
        // -0.0698.
        PartDefinition t2 = t1.addOrReplaceChild("tail2", CubeListBuilder.create()
                        .texOffs(176, 0).addBox(-3.75F, -3.5F, 0.0F, 7.5F, 7.0F, 10.0F)
                        .texOffs(232, 67).addBox(-0.75F, -6.0F, 3.0F, 1.5F, 2.5F, 2.5F),
                PartPose.offsetAndRotation(0.0F, 0.0F, 10.0F, -0.1047F, 0.0F, 0.0F));
        PartDefinition t3 = t2.addOrReplaceChild("tail3", CubeListBuilder.create()
                        .texOffs(88, 38).addBox(-2.5F, -2.25F, 0.0F, 5.0F, 4.5F, 10.0F),
                PartPose.offsetAndRotation(0.0F, 0.0F, 10.0F, -0.1047F, 0.0F, 0.0F));
        // tail4 is a narrow shaft from z 0 to 7 with a 6×6×6 knob from z 6 to 12, whose spikes
        // point to both sides, up and back.
        t3.addOrReplaceChild("tail4", CubeListBuilder.create()
                        .texOffs(24, 67).addBox(-1.75F, -1.75F, 0.0F, 3.5F, 3.5F, 7.0F)
                        .texOffs(184, 54).addBox(-3.0F, -3.0F, 6.0F, 6.0F, 6.0F, 6.0F)
                        // spikes on the tip
                        .texOffs(42, 78).addBox(-5.0F, -0.5F, 7.5F, 2.0F, 1.0F, 1.0F)
                        .texOffs(42, 78).addBox(3.0F, -0.5F, 7.5F, 2.0F, 1.0F, 1.0F)
                        .texOffs(38, 78).addBox(-0.5F, -5.0F, 8.0F, 1.0F, 2.0F, 1.0F)
                        .texOffs(32, 78).addBox(-0.5F, -0.5F, 12.0F, 1.0F, 1.0F, 2.0F),
                PartPose.offsetAndRotation(0.0F, 0.0F, 10.0F, -0.0698F, 0.0F, 0.0F));

        // The texture is 256 wide and 128 high, and the texOffs values above index into it.
        // Several regions serve more than one box, so repainting one of them changes every box
        // that shares it.
        return LayerDefinition.create(mesh, 256, 128);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        // The Model API's parent call restores parts to their baked pose. The += updates below
        // therefore start from the createBodyLayer rest pose on each frame instead of piling up
        // across frames.
        super.setupAnim(state);
        // Leg and tail motion come from VersusAnimations helpers, with these numeric arguments
        // passed through unchanged.
        VersusAnimations.walkQuadruped(rightFrontLeg, leftFrontLeg, rightHindLeg, leftHindLeg, state, 0.6F);
        VersusAnimations.swayChain(tail, state, 0.1F, 0.12F, 0.7F, false);

        // rear climbs linearly to 1 at progress 0.5, falls back to 0 over the next 0.1, and is 0
        // for negative progress and from 0.6 on: 0.25 gives 0.5, 0.55 gives 0.5, 0.6 gives 0.
        // lunge is 0 before 0.6, then follows half a sine across 0.6 to 1.0: 0 at 0.6, 1 at 0.8
        // and about 0 again at 1.0. The two curves hand over at 0.6.
        float progress = state.abilityProgress();
        // rear up over the first half (0 -> 0.5), then drop back by 0.6
        float rear = progress < 0.0F ? 0.0F : (progress < 0.5F ? progress / 0.5F : Math.max(0.0F, 1.0F - (progress - 0.5F) / 0.1F));
        // the lunge dives every neck at once (0.6 -> 1.0)
        float lunge = progress < 0.6F ? 0.0F : Mth.sin(((progress - 0.6F) / 0.4F) * (float) Math.PI);

        for (int head = 0; head < NECKS.length; head++) {
            // Necks are offset by 1.3 rad each, giving 0, 1.3, 2.6, 3.9 and 5.2, so the five necks
            // do not sway in step.
            float phase = head * 1.3F;
            for (int segment = 0; segment < 3; segment++) {
                // Subtracting 0.6 per segment (0.5 for yaw) lags each segment behind the one
                // nearer the body, so the sway travels outward along the neck as a wave. Each
                // segment moves up to 0.06 rad in pitch and 0.08 rad in yaw.
                necks[head][segment].xRot += Mth.sin(state.ageInTicks * 0.08F + phase - segment * 0.6F) * 0.06F;
                necks[head][segment].yRot += Mth.sin(state.ageInTicks * 0.06F + phase - segment * 0.5F) * 0.08F;
            }
            // rear up / dive
            necks[head][0].xRot += -rear * 0.35F + lunge * 0.45F;
            // At full lunge, slot 2 gets an extra 0.2 rad on top of its parent's dip, so the tip
            // curls down further than the base.
            necks[head][2].xRot += lunge * 0.2F;
            // Heads follow the look direction at 40 percent, with state.yRot and xRot converted
            // from degrees: a 30 degree yaw adds 30 × 0.01745 × 0.4 ≈ 0.21 rad.
            heads[head].yRot += state.yRot * Mth.DEG_TO_RAD * 0.4F;
            // rear × 0.3 tips the head's front down by up to 0.3 rad while the base lifts, which
            // partly levels it. In the jaw line below, max(0, sin) adds idle opening only during
            // the positive half of each cycle, and the doubled phase keeps the jaws out of step.
            // At full lunge a jaw opens 0.6 rad, plus up to 0.15 rad of idle opening.
            heads[head].xRot += state.xRot * Mth.DEG_TO_RAD * 0.4F + rear * 0.3F;
            // jaws: snap idly, open on the rear and on the lunge
            jaws[head].xRot += rear * 0.3F + lunge * 0.6F
                    + Math.max(0.0F, Mth.sin(state.ageInTicks * 0.05F + phase * 2.0F)) * 0.15F;
        }
        // melee: strike with the middle head
        float swing = Mth.sin(state.attackTime * (float) Math.PI);
        // sin(attackTime × π) gives 0 at attackTime 0, 1 at 0.5 and about 0 at 1. At the peak, the
        // base of neck 0 ("middle") dips 0.5 rad and its jaw opens 0.7 rad, added on top of any
        // ability motion.
        necks[0][0].xRot += swing * 0.5F;
        jaws[0].xRot += swing * 0.7F;
    }
}
