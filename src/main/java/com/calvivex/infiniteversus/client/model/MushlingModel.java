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
 * Mushling: a stubby stalk under a wide cap, on two little feet. It has no active ability, so only
 * the walk, a cap wobble and a head-butt are animated.
 */
public class MushlingModel extends EntityModel<VersusMobRenderState> {
    private final ModelPart stem, cap, rightLeg, leftLeg;

    public MushlingModel(ModelPart root) {
        super(root);
        stem = root.getChild("stem");
        // The cap sits on the stem, so it follows the stem's bob and lean.
        cap = stem.getChild("cap");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        PartDefinition stem = root.addOrReplaceChild("stem", CubeListBuilder.create()
                .texOffs(0, 16).addBox(-2.5F, -7.0F, -2.5F, 5.0F, 7.0F, 5.0F),
                PartPose.offset(0.0F, 21.0F, 0.0F));
        stem.addOrReplaceChild("cap", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-5.0F, -4.0F, -5.0F, 10.0F, 4.0F, 10.0F)
                .texOffs(20, 16).addBox(-3.0F, -6.0F, -3.0F, 6.0F, 2.0F, 6.0F),
                PartPose.offset(0.0F, -7.0F, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(0, 28).addBox(-1.0F, 0.0F, -1.5F, 2.0F, 3.0F, 3.0F),
                PartPose.offset(-1.5F, 21.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(0, 28).mirror().addBox(-1.0F, 0.0F, -1.5F, 2.0F, 3.0F, 3.0F).mirror(false),
                PartPose.offset(1.5F, 21.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.walkLegs(rightLeg, leftLeg, state, 1.0F);
        // A scurrying waddle: the stem rocks side to side with each step.
        stem.zRot += Mth.cos(state.walkAnimationPos * 0.6662F) * 0.15F * state.walkAnimationSpeed;
        stem.yRot = state.yRot * Mth.DEG_TO_RAD * 0.5F;
        cap.zRot += VersusAnimations.idleSway(state, 0.12F, 0.05F);
        // Head-butt: the whole mushroom pitches forward cap first.
        stem.xRot += Mth.sin(state.attackTime * Mth.PI) * 0.6F;
    }
}
