/*
 * Builds and poses the frost zombie. createBodyLayer defines a head carrying three icicle boxes, a
 * body with a shoulder slab, two arms posed out in front and two legs on a 64 by 32 texture, and
 * the constructor fetches those parts by the same names. setupAnim lets the parent reset the pose,
 * applies the shared look, walk and attack helpers, then adds the breath offsets. Every part is a
 * direct child of the root, so the breath lean on the body does not carry the head or arms along.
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

/** Frost zombie: a zombie with arms held out front, icicles on the head and frost on the shoulders. */
public class FrostZombieModel extends EntityModel<VersusMobRenderState> {
    /**
     * The only ability slot this model reads, passed to VersusAnimations.abilityPulse for the
     * breath pose.
     */
    private static final int BREATH = 0;

    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public FrostZombieModel(ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        this.head = root.getChild("head");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The icicles share texture offset 32,0 and sit on the head top at y -8, rising to y -10
        // and -11.
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)
                .texOffs(32, 0).addBox(-3.0F, -10.0F, -2.0F, 1.0F, 2.0F, 1.0F)   // icicles
                .texOffs(32, 0).addBox(0.5F, -11.0F, 0.0F, 1.0F, 3.0F, 1.0F)
                .texOffs(32, 0).addBox(2.0F, -10.0F, -3.0F, 1.0F, 2.0F, 1.0F),
                PartPose.ZERO);
        // The shoulder slab is 10 wide against the body's 8, so it overhangs one unit on each side
        // and starts one unit above the body top.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(16, 16).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F)
                .texOffs(32, 4).addBox(-5.0F, -1.0F, -2.5F, 10.0F, 2.0F, 5.0F),   // frosted shoulders
                PartPose.ZERO);
        // Both arms rest held out in front, zombie fashion.
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(40, 16).addBox(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offsetAndRotation(-5.0F, 2.0F, 0.0F, -1.4F, 0.0F, 0.0F));
        // mirror() flips the texture for this box only; mirror(false) turns mirroring off again
        // for any box added after it.
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(40, 16).mirror().addBox(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F).mirror(false),
                PartPose.offsetAndRotation(5.0F, 2.0F, 0.0F, -1.4F, 0.0F, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(0, 16).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(-1.9F, 12.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(0, 16).mirror().addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F).mirror(false),
                PartPose.offset(1.9F, 12.0F, 0.0F));
        // The texture is 64 by 32, and the arm and leg boxes already reach v 32 (16 plus 4 plus
        // 12), so any new box must fit within that height or the layer size must grow.
        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        // Resets every part to its layer pose, including the arms' -1.4 rad forward tilt, before
        // the offsets below are added to it.
        super.setupAnim(state);
        VersusAnimations.lookAt(this.head, state);
        VersusAnimations.walkLegs(this.rightLeg, this.leftLeg, state, 0.7F);
        VersusAnimations.walkArms(this.rightArm, this.leftArm, state, 0.2F);
        VersusAnimations.attackSwing(this.rightArm, this.body, state, 0.8F);

        // Icy breath: head pushed forward and up, arms parted, the body leaning into the cone.
        float breath = VersusAnimations.abilityPulse(state, BREATH);
        // Negative xRot tips the head up. At a breath value of 1 the head turns 0.3 rad, the body
        // leans 0.2 rad forward, and each arm turns 0.6 rad outward about z.
        this.head.xRot -= breath * 0.3F;
        this.body.xRot += breath * 0.2F;
        this.rightArm.zRot += breath * 0.6F;
        this.leftArm.zRot -= breath * 0.6F;
    }
}
