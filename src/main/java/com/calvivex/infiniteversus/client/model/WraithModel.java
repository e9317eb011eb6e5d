/*
 * Builds and poses a translucent hovering wraith on a 128×64 texture: a hooded head, torso and two
 * long arms, with two tatters chained under the torso. setupAnim hovers the root and applies look.
 * It holds the arms half-raised with opposite-phase sway, streams and sways the tatter chain, and
 * adds the shared attack swing. The drain ability, weighted by an ability curve, then reaches both
 * arms forward and bows the head.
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
import net.minecraft.client.renderer.rendertype.RenderTypes;

/** Wraith: a hooded shade with long grasping arms, its robe fraying into two trailing tatters; translucent. */
public class WraithModel extends EntityModel<VersusMobRenderState> {
    /** The life drain plays ability 0. */
    private static final int DRAIN = 0;

    /**
     * The tatters are not listed here; they are reached through body in the constructor.
     */
    private final ModelPart head, body, rightArm, leftArm;
    /**
     * Tatter segments top to bottom, chained so the lower one inherits the upper one's rotation.
     */
    private final ModelPart[] tatters = new ModelPart[2];

    public WraithModel(ModelPart root) {
        // The translucent entity render type lets the texture's alpha show through when the model
        // is drawn.
        super(root, RenderTypes::entityTranslucent);
        head = root.getChild("head");
        body = root.getChild("body");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        // tatter1 is looked up through tatter0 because it is defined as tatter0's child.
        tatters[0] = body.getChild("tatter0");
        tatters[1] = tatters[0].getChild("tatter1");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The hood box is half a unit larger than the head on the sides and top and extends
        // further back, so it wraps the head.
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)
                .texOffs(32, 0).addBox(-4.5F, -8.5F, -3.5F, 9.0F, 9.0F, 8.0F),    // hood
                PartPose.offset(0.0F, 2.0F, 0.0F));
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 17).addBox(-4.5F, 0.0F, -2.5F, 9.0F, 10.0F, 5.0F),
                PartPose.offset(0.0F, 2.0F, 0.0F));
        // tatter0 hangs from y 10, the body box's bottom edge. tatter1 starts 6 below it, where
        // tatter0's box ends.
        PartDefinition tatter0 = body.addOrReplaceChild("tatter0", CubeListBuilder.create()
                .texOffs(28, 17).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 6.0F, 4.0F),
                PartPose.offset(0.0F, 10.0F, 0.0F));
        tatter0.addOrReplaceChild("tatter1", CubeListBuilder.create()
                .texOffs(28, 27).addBox(-3.0F, 0.0F, -1.5F, 6.0F, 5.0F, 3.0F),
                PartPose.offset(0.0F, 6.0F, 0.0F));
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(0, 32).addBox(-2.0F, -1.0F, -1.5F, 3.0F, 15.0F, 3.0F),
                PartPose.offset(-5.5F, 3.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(0, 32).mirror().addBox(-1.0F, -1.0F, -1.5F, 3.0F, 15.0F, 3.0F).mirror(false),
                PartPose.offset(5.5F, 3.0F, 0.0F));
        return LayerDefinition.create(mesh, 128, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.hover(root(), state, 1.5F, 0.09F);
        VersusAnimations.lookAt(head, state);
        // Arms drift half-raised; the tatters stream behind as it moves.
        rightArm.xRot -= 0.4F + VersusAnimations.idleSway(state, 0.07F, 0.08F);
        leftArm.xRot -= 0.4F - VersusAnimations.idleSway(state, 0.07F, 0.08F);
        // Pitch on tatter0 alone trails the whole chain, since tatter1 inherits it.
        tatters[0].xRot += state.walkAnimationSpeed * 0.5F;
        VersusAnimations.swayChain(tatters, state, 0.12F, 0.12F, 0.7F, true);
        // The swing runs after the raised rest pose, so it adds to the lifted right arm.
        VersusAnimations.attackSwing(rightArm, body, state, 1.0F);

        // Drain: both claws reach out toward the victim, the hood bowed as it feeds.
        float drain = VersusAnimations.abilityCurve(state, DRAIN, 0.25F, 0.75F);
        // At full drain each arm reaches a further 1.1 rad forward and yaws 0.2 rad inward in
        // mirrored directions, while the head bows 0.3 rad and the body tips back 0.15 rad.
        rightArm.xRot -= drain * 1.1F;
        leftArm.xRot -= drain * 1.1F;
        rightArm.yRot -= drain * 0.2F;
        leftArm.yRot += drain * 0.2F;
        head.xRot += drain * 0.3F;
        body.xRot -= drain * 0.15F;
    }
}
