package com.calvivex.infiniteversus.client.model;

import com.calvivex.infiniteversus.client.render.entity.RealmBossRenderState;
import com.calvivex.infiniteversus.client.render.entity.VersusMobRenderState;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

/**
 * The Reflection: a player-shaped double under a ring of floating glass shards. Its arms keep
 * player proportions so the held-item layer can put the mimicked weapon in the right hand.
 */
public class ReflectionModel extends EntityModel<VersusMobRenderState> {
    /** Indices into the boss's attack list, which the render state reports as abilityId. */
    private static final int MIRROR_SLASH = 0, SHARD_VOLLEY = 1, MIMIC = 2, MIRROR_HIDE = 3,
            GLASS_ARMY = 4, KALEIDOSCOPE = 5;

    private final ModelPart head, halo, body, rightArm, leftArm, rightLeg, leftLeg;

    public ReflectionModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        halo = head.getChild("halo");
        body = root.getChild("body");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F),
                PartPose.offset(0.0F, 0.0F, 0.0F));
        // Four shards float in a ring above the head.
        head.addOrReplaceChild("halo", CubeListBuilder.create()
                .texOffs(32, 0).addBox(-6.0F, -2.0F, -0.5F, 2.0F, 4.0F, 1.0F)
                .texOffs(32, 0).addBox(4.0F, -2.0F, -0.5F, 2.0F, 4.0F, 1.0F)
                .texOffs(38, 0).addBox(-0.5F, -2.0F, -6.0F, 1.0F, 4.0F, 2.0F)
                .texOffs(38, 0).addBox(-0.5F, -2.0F, 4.0F, 1.0F, 4.0F, 2.0F),
                PartPose.offset(0.0F, -12.0F, 0.0F));
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(16, 16).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F),
                PartPose.offset(0.0F, 0.0F, 0.0F));
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(40, 16).addBox(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(-5.0F, 2.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(40, 16).mirror().addBox(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F).mirror(false),
                PartPose.offset(5.0F, 2.0F, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(0, 16).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(-1.9F, 12.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(0, 16).mirror().addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F).mirror(false),
                PartPose.offset(1.9F, 12.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 32);
    }

    /** Moves the pose stack to the right shoulder, through the root so the Kaleidoscope turn carries the item. */
    public void translateToRightHand(PoseStack poseStack) {
        root().translateAndRotate(poseStack);
        rightArm.translateAndRotate(poseStack);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        boolean dormant = state instanceof RealmBossRenderState boss && boss.dormant;
        VersusAnimations.lookAt(head, state);
        VersusAnimations.walkLegs(rightLeg, leftLeg, state, 0.7F);
        VersusAnimations.walkArms(rightArm, leftArm, state, 0.7F);
        VersusAnimations.attackSwing(rightArm, body, state, 1.0F);
        if (dormant) {
            // A still reflection: head bowed, the shards barely turning.
            head.xRot = 0.4F;
            head.yRot = 0.0F;
            halo.yRot = state.ageInTicks * 0.005F;
            return;
        }
        halo.yRot = state.ageInTicks * 0.05F;
        attackPose(state);
    }

    private void attackPose(VersusMobRenderState state) {
        float p = state.abilityProgress();
        if (p < 0.0F) return;
        float c = Mth.sin(p * Mth.PI);
        switch (state.abilityId) {
            case MIRROR_SLASH -> {              // overhead cut brought across the body
                rightArm.xRot -= c * 2.4F;
                rightArm.yRot -= c * p * 1.2F;
                body.yRot -= c * 0.4F;
            }
            case SHARD_VOLLEY -> {              // the free hand flings shards in a fan
                leftArm.xRot -= c * 1.5F;
                leftArm.yRot -= Mth.sin(p * Mth.PI * 3.0F) * 0.5F;
            }
            case MIMIC -> {                     // palms pressed against an unseen glass
                rightArm.xRot -= c * 1.5F;
                leftArm.xRot -= c * 1.5F;
                head.zRot += c * 0.3F;
            }
            case MIRROR_HIDE -> {               // folds in on itself, arms wrapped
                rightArm.xRot -= c * 0.9F;
                leftArm.xRot -= c * 0.9F;
                rightArm.yRot -= c * 0.7F;
                leftArm.yRot += c * 0.7F;
                head.xRot += c * 0.5F;
            }
            case GLASS_ARMY -> {                // both arms raised to call the puppets
                rightArm.xRot -= c * 2.8F;
                leftArm.xRot -= c * 2.8F;
                head.xRot -= c * 0.4F;
                halo.yRot += c * 3.0F;
            }
            case KALEIDOSCOPE -> {              // arms out like beams, turning slowly with them
                rightArm.zRot += c * 1.5F;
                leftArm.zRot -= c * 1.5F;
                root().yRot += p * Mth.PI * 2.0F;
                halo.yRot += p * Mth.PI * 4.0F;
            }
            default -> { }
        }
    }
}
