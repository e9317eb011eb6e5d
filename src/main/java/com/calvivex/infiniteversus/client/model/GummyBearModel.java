/*
 * Defines and animates a gummy bear from a VersusMobRenderState, drawn with the translucent entity
 * render type. createBodyLayer builds a round body, short legs and arms angled outward, and the
 * constructor fetches the parts by name. setupAnim resets the pose, turns the head, and steps the
 * legs. It tilts the body and head together from side to side while walking, and applies the melee
 * swing. The bounce pose, driven by abilityPulse, then lifts the whole model and scales the body
 * on top of that.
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
import net.minecraft.util.Mth;

/** Gummy bear: a chubby upright candy bear with stubby limbs, rendered translucent. */
public class GummyBearModel extends EntityModel<VersusMobRenderState> {
    /**
     * Ability index passed to abilityPulse for the bounce pose.
     */
    private static final int BOUNCE = 0;

    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public GummyBearModel(ModelPart root) {
        // RenderTypes::entityTranslucent is passed as the render type, so the texture's alpha is
        // blended rather than drawn as solid.
        super(root, RenderTypes::entityTranslucent);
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
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -7.0F, -3.5F, 8.0F, 7.0F, 7.0F)
                .texOffs(30, 0).addBox(-4.0F, -9.0F, -1.0F, 2.0F, 2.0F, 1.0F)    // ears
                .texOffs(30, 0).mirror().addBox(2.0F, -9.0F, -1.0F, 2.0F, 2.0F, 1.0F).mirror(false)
                .texOffs(36, 0).addBox(-2.0F, -3.0F, -4.5F, 4.0F, 3.0F, 1.0F),   // snout
                PartPose.offset(0.0F, 10.0F, 0.0F));
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 14).addBox(-5.0F, 0.0F, -3.5F, 10.0F, 10.0F, 7.0F),
                PartPose.offset(0.0F, 10.0F, 0.0F));
        // Each arm is rolled 0.5 rad, in opposite directions on the two sides, so that both splay
        // away from the body.
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(34, 14).addBox(-2.0F, -1.0F, -1.5F, 3.0F, 6.0F, 3.0F),
                PartPose.offsetAndRotation(-5.5F, 11.0F, 0.0F, 0.0F, 0.0F, 0.5F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(34, 14).mirror().addBox(-1.0F, -1.0F, -1.5F, 3.0F, 6.0F, 3.0F).mirror(false),
                PartPose.offsetAndRotation(5.5F, 11.0F, 0.0F, 0.0F, 0.0F, -0.5F));
        // The legs pivot at 20 and are only 4 tall, which puts the feet on the ground line at 24.
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(34, 23).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 4.0F, 4.0F),
                PartPose.offset(-2.5F, 20.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(34, 23).mirror().addBox(-2.0F, 0.0F, -2.0F, 4.0F, 4.0F, 4.0F).mirror(false),
                PartPose.offset(2.5F, 20.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.lookAt(this.head, state);
        // Setting the factor to 1.0 passes full strength to walkLegs.
        VersusAnimations.walkLegs(this.rightLeg, this.leftLeg, state, 1.0F);
        // A wobbly waddle from side to side.
        float waddle = Mth.sin(state.walkAnimationPos * 0.6662F) * 0.15F * state.walkAnimationSpeed;
        this.body.zRot += waddle;
        this.head.zRot += waddle;
        VersusAnimations.attackSwing(this.rightArm, this.body, state, 1.0F);

        // Bounce: the bear springs up, stretching tall and thin, arms up and feet tucked.
        float bounce = VersusAnimations.abilityPulse(state, BOUNCE);
        // At a full pulse of 1, the whole model rises 8 units (negative y is up). Because
        // super.setupAnim reset the root, this shift does not carry into the next frame.
        root().y -= bounce * 8.0F;
        // These scales are assigned outright, not added. At pulse 1 the body is 1.25 tall and 0.9
        // wide, and at pulse 0 all three scales return to 1.
        this.body.yScale = 1.0F + bounce * 0.25F;
        this.body.xScale = 1.0F - bounce * 0.1F;
        // Copying xScale into zScale keeps the body's horizontal cross-section square as it thins.
        this.body.zScale = this.body.xScale;
        this.rightArm.zRot += bounce * 1.0F;
        this.leftArm.zRot -= bounce * 1.0F;
        // Both legs swing 0.5 rad toward the front, which tucks the feet up under the body.
        this.rightLeg.xRot -= bounce * 0.5F;
        this.leftLeg.xRot -= bounce * 0.5F;
    }
}
