package com.calvivex.infiniteversus.client.model;

import com.calvivex.infiniteversus.client.render.entity.VersusMobRenderState;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.util.Mth;

/**
 * Time Echo: a translucent swordsman out of step with time, a clock-hand blade in its right hand.
 * Echo strike swings twice in one cast; rewind winds the whole figure back one turn.
 */
public class TimeEchoModel extends EntityModel<VersusMobRenderState> {
    private static final int ECHO_STRIKE = 0;
    private static final int REWIND = 1;

    private final ModelPart head, body, rightArm, leftArm, rightLeg, leftLeg;

    public TimeEchoModel(ModelPart root) {
        // Translucent, so the texture's alpha shows it as a ghost of itself.
        super(root, RenderTypes::entityTranslucent);
        this.head = root.getChild("head");
        this.body = root.getChild("body");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F),
                PartPose.offset(0.0F, 0.0F, 0.0F));
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(16, 16).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F)
                .texOffs(32, 0).addBox(-3.0F, 3.0F, -2.5F, 6.0F, 6.0F, 0.5F),     // clock face on the chest
                PartPose.offset(0.0F, 0.0F, 0.0F));
        PartDefinition rightArm = root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(40, 16).addBox(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(-5.0F, 2.0F, 0.0F));
        // The blade is a long minute hand, held point forward.
        rightArm.addOrReplaceChild("blade", CubeListBuilder.create()
                .texOffs(0, 32).addBox(-0.5F, -0.5F, -14.0F, 1.0F, 2.0F, 14.0F),
                PartPose.offset(-1.0F, 9.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(40, 16).mirror().addBox(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F).mirror(false),
                PartPose.offset(5.0F, 2.0F, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(0, 16).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(-2.0F, 12.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(0, 16).mirror().addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F).mirror(false),
                PartPose.offset(2.0F, 12.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.lookAt(this.head, state);
        VersusAnimations.walkLegs(this.rightLeg, this.leftLeg, state, 0.7F);
        VersusAnimations.walkArms(this.rightArm, this.leftArm, state, 0.6F);
        VersusAnimations.attackSwing(this.rightArm, this.body, state, 1.0F);

        // Echo strike: two identical cuts in one cast, the second a beat after the first.
        float p = Math.max(0.0F, state.abilityProgress(ECHO_STRIKE));
        float cut = Math.abs(Mth.sin(p * Mth.PI * 2.0F));
        this.rightArm.xRot -= cut * 1.8F;
        this.rightArm.yRot -= cut * 0.5F;
        this.body.yRot -= cut * 0.3F;

        // Rewind: the figure spins one turn backwards, arms pulled in to the chest.
        float r = Math.max(0.0F, state.abilityProgress(REWIND));
        float tuck = Mth.sin(r * Mth.PI);
        this.root().yRot -= r * Mth.PI * 2.0F;
        this.rightArm.xRot -= tuck * 0.8F;
        this.leftArm.xRot -= tuck * 0.8F;
        this.head.xRot += tuck * 0.3F;
    }
}
