/*
 * Defines and animates a gorgon made of cuboids from a VersusMobRenderState. createBodyLayer nests
 * the snake locks under the head and chains the three tail segments, each under the one before.
 * The constructor fetches the locks from the head and the tail links in chain order, and keeps
 * those links in an array. setupAnim resets the pose, turns the head, and swings the arms. It then
 * sways the tail through swayChain and the locks through idleSway, and applies the melee swing.
 * Last, it layers on the gaze pose scaled by abilityCurve for the GAZE index.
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

/**
 * Gorgon: a woman's torso with snakes for hair, rising from a serpent trunk whose tail lies along
 * the ground in three segments.
 */
public class GorgonModel extends EntityModel<VersusMobRenderState> {
    /**
     * Ability index passed to abilityCurve for the gaze pose.
     */
    private static final int GAZE = 0;

    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart rightSnakes;
    private final ModelPart leftSnakes;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    /**
     * These are the tail segments ordered from the trunk outward: base, middle, tip. swayChain
     * receives them in this order.
     */
    private final ModelPart[] tail;

    public GorgonModel(ModelPart root) {
        super(root);
        this.body = root.getChild("body");
        this.head = root.getChild("head");
        // The locks are children of the head, not the root, so they must be fetched from it. Being
        // children, they also follow every head rotation and the forward shift during the gaze.
        this.rightSnakes = this.head.getChild("right_snakes");
        this.leftSnakes = this.head.getChild("left_snakes");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        ModelPart tail = root.getChild("tail");
        ModelPart mid = tail.getChild("tail_mid");
        // Each entry is a child of the one before it, so a rotation on an earlier link carries all
        // later links with it.
        this.tail = new ModelPart[]{tail, mid, mid.getChild("tail_tip")};
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The crown snake is 5 tall from y -12. It pokes out above the head, whose top is at -8.
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)
                .texOffs(32, 0).addBox(-1.0F, -12.0F, 0.0F, 2.0F, 5.0F, 2.0F),   // crown snake
                PartPose.offset(0.0F, 2.0F, 0.0F));
        // Snake locks lean 0.5 rad outward on each side.
        head.addOrReplaceChild("right_snakes", CubeListBuilder.create()
                .texOffs(40, 0).addBox(-1.0F, -6.0F, -2.0F, 1.0F, 6.0F, 1.0F)
                .texOffs(40, 0).addBox(-1.0F, -5.0F, 1.5F, 1.0F, 5.0F, 1.0F),
                PartPose.offsetAndRotation(-4.0F, -6.0F, 0.0F, 0.0F, 0.0F, -0.5F));
        head.addOrReplaceChild("left_snakes", CubeListBuilder.create()
                .texOffs(40, 0).mirror().addBox(0.0F, -6.0F, -2.0F, 1.0F, 6.0F, 1.0F).mirror(false)
                .texOffs(40, 0).mirror().addBox(0.0F, -5.0F, 1.5F, 1.0F, 5.0F, 1.0F).mirror(false),
                PartPose.offsetAndRotation(4.0F, -6.0F, 0.0F, 0.0F, 0.0F, 0.5F));
        // The trunk box continues below the torso from y 10 to 18. Its bottom, at 2 + 18 = 20, is
        // where the tail is attached.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 16).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 10.0F, 4.0F)
                .texOffs(0, 30).addBox(-4.0F, 10.0F, -2.5F, 8.0F, 8.0F, 5.0F),    // serpent trunk
                PartPose.offset(0.0F, 2.0F, 0.0F));
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(24, 16).addBox(-2.0F, -1.0F, -1.5F, 3.0F, 11.0F, 3.0F),
                PartPose.offset(-5.0F, 3.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(24, 16).mirror().addBox(-1.0F, -1.0F, -1.5F, 3.0F, 11.0F, 3.0F).mirror(false),
                PartPose.offset(5.0F, 3.0F, 0.0F));
        // The tail lies flat from the base of the trunk, so yaw alone makes it slither.
        PartDefinition tail = root.addOrReplaceChild("tail", CubeListBuilder.create()
                .texOffs(26, 30).addBox(-3.5F, 0.0F, 0.0F, 7.0F, 4.0F, 8.0F),
                PartPose.offset(0.0F, 20.0F, 1.0F));
        // The middle segment's z offset of 8 equals the depth of the base box, so it starts
        // exactly where the base ends. It sits 1 lower, and the tip likewise starts at its
        // parent's depth of 7.
        PartDefinition mid = tail.addOrReplaceChild("tail_mid", CubeListBuilder.create()
                .texOffs(0, 43).addBox(-2.5F, 0.0F, 0.0F, 5.0F, 3.0F, 7.0F),
                PartPose.offset(0.0F, 1.0F, 8.0F));
        mid.addOrReplaceChild("tail_tip", CubeListBuilder.create()
                .texOffs(24, 43).addBox(-1.5F, 0.0F, 0.0F, 3.0F, 2.0F, 7.0F),
                PartPose.offset(0.0F, 1.0F, 7.0F));
        // The texture is 64 by 64 because the trunk and tail pieces use rows from 30 to 55.
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.lookAt(this.head, state);
        VersusAnimations.walkArms(this.rightArm, this.leftArm, state, 0.4F);
        // The fourth argument grows with walking speed: at rest it is 0.15, and at
        // walkAnimationSpeed 1 it is 0.15 + 0.3 = 0.45.
        VersusAnimations.swayChain(this.tail, state, 0.15F, 0.15F + state.walkAnimationSpeed * 0.3F, 0.7F, false);
        // The two locks pass different first arguments, 0.2 and 0.23, so their idle sway does not
        // match exactly.
        this.rightSnakes.zRot += VersusAnimations.idleSway(state, 0.2F, 0.1F);
        this.leftSnakes.zRot += VersusAnimations.idleSway(state, 0.23F, 0.1F);
        VersusAnimations.attackSwing(this.rightArm, this.body, state, 1.0F);

        // Petrifying gaze: she leans in, snakes flared wide, arms spread.
        float gaze = VersusAnimations.abilityCurve(state, GAZE, 0.5F, 0.5F);
        // This moves the head 2 units toward the front (negative z) at full gaze.
        this.head.z -= gaze * 2.0F;
        // The two locks turn in opposite directions because they lean out to opposite sides.
        this.rightSnakes.zRot -= gaze * 0.8F;
        this.leftSnakes.zRot += gaze * 0.8F;
        // The arms also roll in opposite directions, each turning outward by 0.7 rad at full gaze.
        this.rightArm.zRot += gaze * 0.7F;
        this.leftArm.zRot -= gaze * 0.7F;
    }
}
