/*
 * Builds and animates a serpent-shaped entity model for VersusMobRenderState. createBodyLayer
 * bakes a body with a neck, head and jaw chain in front and a four-part tail chain behind, and the
 * constructor looks those parts up by the same names, so a renamed part must change in both
 * places. Each frame, setupAnim layers head turning, tail sway, an idle neck roll, the melee bite
 * and three ability poses onto those parts. Most of these steps add to the part rotations, so the
 * order of the additions decides which motions stack.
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
 * Jormungandr. Long-bodied serpent: neck + head with a snapping jaw, then a 4-segment tail that
 * coils and lashes.
 */
public class JormungandrModel extends EntityModel<VersusMobRenderState> {

    // Ability indices: 0 venom, 1 tail sweep, 2 constrict
    private static final int VENOM = 0;
    /**
     * Each index is passed to VersusAnimations.abilityPulse in setupAnim to read the weight of
     * that ability's pose.
     */
    private static final int TAIL = 1;
    private static final int CONSTRICT = 2;

    /**
     * Root of both chains: neck and tail1 hang from it, so any turn of body carries the whole
     * serpent.
     */
    private final ModelPart body;
    private final ModelPart neck;
    private final ModelPart head;
    private final ModelPart jaw;
    /**
     * Nested tail1 to tail4, so a rotation on one segment carries every segment after it, and the
     * per-segment sweep and constrict gains below add up along the chain.
     */
    private final ModelPart tail1;
    private final ModelPart tail2;
    private final ModelPart tail3;
    private final ModelPart tail4;

    /**
     * Each part is looked up under its parent by the name createBodyLayer gives it, so the names
     * and the nesting must match the baked layer exactly.
     */
    public JormungandrModel(final ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        this.neck = this.body.getChild("neck");
        this.head = this.neck.getChild("head");
        this.jaw = this.head.getChild("jaw");
        this.tail1 = this.body.getChild("tail1");
        this.tail2 = this.tail1.getChild("tail2");
        this.tail3 = this.tail2.getChild("tail3");
        this.tail4 = this.tail3.getChild("tail4");
    }

    /**
     * Each child's pivot sits on its parent box's face, so parts join end to end. The body box
     * spans z -6 to 6, so the neck pivots at z -6 and tail1 at z 6. The neck is 12 deep, so the
     * head sits at z -12. Resizing a box means moving the next pivot too. The body offset of y 17
     * plus its box bottom at 7 puts the belly at y 24.
     */
    public static LayerDefinition createBodyLayer() {
        final MeshDefinition mesh = new MeshDefinition();
        final PartDefinition root = mesh.getRoot();

        // Long sinuous body, tubular cross-section (height > width), facing -Z.
        final PartDefinition body = root.addOrReplaceChild("body",
                CubeListBuilder.create()
                        .texOffs(0, 0)
                        .addBox(-7.0F, -6.0F, -6.0F, 14.0F, 13.0F, 12.0F)
                        .texOffs(0, 83)
                        .addBox(-0.5F, -10.0F, -4.0F, 1.0F, 4.0F, 9.0F), // spine ridge
                PartPose.offset(0.0F, 17.0F, 0.0F));

        // Neck raised from the chest.
        final PartDefinition neck = body.addOrReplaceChild("neck",
                CubeListBuilder.create()
                        .texOffs(0, 25)
                        .addBox(-5.5F, -5.0F, -12.0F, 11.0F, 10.0F, 12.0F)
                        .texOffs(40, 83)
                        .addBox(-0.5F, -8.0F, -10.0F, 1.0F, 3.0F, 8.0F),
                PartPose.offsetAndRotation(0.0F, -3.0F, -6.0F, -0.5236F, 0.0F, 0.0F));

        // The neck's -0.5236 pitch (30 degrees) raises it, and the head's 0.4363 (25 degrees) tips
        // it back, so the skull ends about 5 degrees up from level.
        final PartDefinition head = neck.addOrReplaceChild("head",
                CubeListBuilder.create()
                        .texOffs(0, 47)
                        .addBox(-7.0F, -6.0F, -13.0F, 14.0F, 8.0F, 13.0F)
                        .texOffs(74, 83)
                        .addBox(-7.0F, -7.0F, -4.0F, 2.0F, 2.0F, 4.0F)   // brow L
                        .texOffs(86, 83)
                        .addBox(-6.5F, -8.0F, 0.0F, 1.0F, 2.0F, 4.0F)    // crest spine
                        .texOffs(74, 83).mirror()
                        .addBox(5.0F, -7.0F, -4.0F, 2.0F, 2.0F, 4.0F)
                        .mirror(false)
                        .texOffs(86, 83).mirror()
                        .addBox(5.5F, -8.0F, 0.0F, 1.0F, 2.0F, 4.0F)
                        .mirror(false),
                PartPose.offsetAndRotation(0.0F, -1.0F, -12.0F, 0.4363F, 0.0F, 0.0F));

        // The jaw pivots at y 2, the head box's bottom face, one unit behind the head pivot, and
        // the xRot added in setupAnim swings it about that hinge.
        head.addOrReplaceChild("jaw",
                CubeListBuilder.create()
                        .texOffs(0, 68)
                        .addBox(-6.0F, 0.0F, -11.0F, 12.0F, 4.0F, 11.0F),
                PartPose.offset(0.0F, 2.0F, -1.0F));

        // 4-segment tail, each parented to the previous so motion ripples along it.
        final PartDefinition tail1 = body.addOrReplaceChild("tail1",
                CubeListBuilder.create()
                        .texOffs(52, 0)
                        .addBox(-6.0F, -6.0F, 0.0F, 12.0F, 12.0F, 12.0F)
                        .texOffs(74, 68)
                        .addBox(-0.5F, -9.0F, 1.0F, 1.0F, 3.0F, 10.0F),
                PartPose.offset(0.0F, 1.0F, 6.0F));
        // The z offset of 12 equals tail1's box depth. Each segment also drops 1 in y and narrows
        // from 12 to 10, 8 and 5 wide.
        final PartDefinition tail2 = tail1.addOrReplaceChild("tail2",
                CubeListBuilder.create()
                        .texOffs(46, 25)
                        .addBox(-5.0F, -5.0F, 0.0F, 10.0F, 10.0F, 12.0F)
                        .texOffs(96, 68)
                        .addBox(-0.5F, -8.0F, 1.0F, 1.0F, 3.0F, 10.0F),
                PartPose.offset(0.0F, 1.0F, 12.0F));
        final PartDefinition tail3 = tail2.addOrReplaceChild("tail3",
                CubeListBuilder.create()
                        .texOffs(54, 47)
                        .addBox(-4.0F, -4.0F, 0.0F, 8.0F, 8.0F, 11.0F)
                        .texOffs(20, 83)
                        .addBox(-0.5F, -7.0F, 1.0F, 1.0F, 3.0F, 9.0F),
                PartPose.offset(0.0F, 1.0F, 12.0F));
        // The z offset of 11 matches tail3's 11-deep box, so tail4 starts at its tip.
        tail3.addOrReplaceChild("tail4",
                CubeListBuilder.create()
                        .texOffs(46, 68)
                        .addBox(-2.5F, -2.5F, 0.0F, 5.0F, 5.0F, 9.0F)
                        .texOffs(58, 83)
                        .addBox(-0.5F, -5.5F, 1.0F, 1.0F, 3.0F, 7.0F),
                PartPose.offset(0.0F, 1.5F, 11.0F));

        // The texOffs values above are laid out on this 128 by 128 sheet.
        return LayerDefinition.create(mesh, 128, 128);
    }

    @Override
    public void setupAnim(final VersusMobRenderState state) {
        // Runs before the edits below, which mostly add to part angles and so rely on each frame
        // starting from the baked pose.
        super.setupAnim(state);

        // Head turns with the body, eased on the neck.
        this.neck.yRot += state.yRot * Mth.DEG_TO_RAD * 0.5F;
        // The head is a child of the neck, so the turns compound: a state.yRot of 40 degrees turns
        // the neck 20 and the head 12 more, 32 in all.
        this.head.yRot += state.yRot * Mth.DEG_TO_RAD * 0.3F;
        this.head.xRot += state.xRot * Mth.DEG_TO_RAD * 0.3F;

        // Locomotion sway travels down the whole tail.
        VersusAnimations.swayChain(new ModelPart[]{this.tail1, this.tail2, this.tail3, this.tail4},
                state, 0.12F, 0.08F + state.walkAnimationSpeed * 0.25F, 0.8F, false);
        // The tail sway above grows its fourth argument with walking speed, from 0.08 at rest to
        // 0.33 at a walkAnimationSpeed of 1. The neck then gets a small idle roll.
        this.neck.zRot += VersusAnimations.idleSway(state, 0.06F, 0.05F);

        // Melee — quick snap.
        VersusAnimations.bite(this.jaw, state, 0.5F);

        // Venom: jaw snaps open, head rears back.
        final float venom = VersusAnimations.abilityPulse(state, VENOM);
        // Venom subtracts from neck pitch while constrict adds 0.4 per unit, so if both pulse at
        // once their neck motions partly cancel.
        this.jaw.xRot += venom * 0.7F;
        this.neck.xRot -= venom * 0.2F;

        // Tail sweep: lash the tail to one side.
        final float coil = VersusAnimations.abilityPulse(state, TAIL);
        // Because the segments are nested, the gains add up: at a coil of 1, tail3 is turned 0.6 +
        // 0.5 + 0.4 = 1.5 radians from the body, and tail4 inherits all of it.
        this.tail1.yRot += coil * 0.6F;
        this.tail2.yRot += coil * 0.5F;
        this.tail3.yRot += coil * 0.4F;

        // Constrict: neck tenses, tail curls back.
        final float grip = VersusAnimations.abilityPulse(state, CONSTRICT);
        // Constrict turns tail1 and tail2 against the sweep. At equal weights of 1, tail1 nets 0.6
        // - 0.4 = 0.2 of extra yaw and tail2 nets 0.5 - 0.5 = 0.
        this.neck.xRot += grip * 0.4F;
        this.tail1.yRot -= grip * 0.4F;
        this.tail2.yRot -= grip * 0.5F;
    }
}
