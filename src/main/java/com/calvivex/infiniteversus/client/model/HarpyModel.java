/*
 * Defines and animates a winged harpy from a VersusMobRenderState. createBodyLayer builds the
 * head, body, two flat wing panels and two bird legs, and the constructor fetches all of them
 * except the body. setupAnim resets the pose, bobs the whole model with hover, and lifts it 2 more
 * units. It then turns the head, beats the wings, and steps the legs. After that it rakes the
 * right leg on a hit and adds a leap-strike pose scaled by abilityCurve for ability 0.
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

/** Harpy: a woman's head and torso with feathered wings for arms, a tail fan and bird legs. */
public class HarpyModel extends EntityModel<VersusMobRenderState> {
    private final ModelPart head;
    private final ModelPart rightWing;
    private final ModelPart leftWing;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public HarpyModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
        this.rightWing = root.getChild("right_wing");
        this.leftWing = root.getChild("left_wing");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The hair box is 9 by 10 and sits behind the face, running from z 1 to 4, so it hangs
        // below the 8-tall head.
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)
                .texOffs(32, 0).addBox(-4.5F, -8.5F, 1.0F, 9.0F, 10.0F, 3.0F),   // hair
                PartPose.offset(0.0F, 2.0F, 0.0F));
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 16).addBox(-3.5F, 0.0F, -2.0F, 7.0F, 10.0F, 4.0F)
                .texOffs(22, 16).addBox(-3.0F, 9.0F, 2.0F, 6.0F, 1.0F, 6.0F),     // tail fan
                PartPose.offset(0.0F, 2.0F, 0.0F));
        // Flat feather panels reaching out from the shoulders; they beat about Z.
        root.addOrReplaceChild("right_wing", CubeListBuilder.create()
                .texOffs(0, 32).addBox(-14.0F, 0.0F, -2.0F, 14.0F, 1.0F, 8.0F),
                PartPose.offset(-3.5F, 3.0F, 0.0F));
        root.addOrReplaceChild("left_wing", CubeListBuilder.create()
                .texOffs(0, 32).mirror().addBox(0.0F, 0.0F, -2.0F, 14.0F, 1.0F, 8.0F).mirror(false),
                PartPose.offset(3.5F, 3.0F, 0.0F));
        // The legs pivot at 12 and are 8 tall, so the talons end at y 20, four units above the
        // ground line.
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(46, 16).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 8.0F, 2.0F)
                .texOffs(22, 23).addBox(-1.5F, 7.0F, -2.5F, 3.0F, 1.0F, 3.0F),   // talons
                PartPose.offset(-2.0F, 12.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(46, 16).mirror().addBox(-1.0F, 0.0F, -1.0F, 2.0F, 8.0F, 2.0F).mirror(false)
                .texOffs(22, 23).mirror().addBox(-1.5F, 7.0F, -2.5F, 3.0F, 1.0F, 3.0F).mirror(false),
                PartPose.offset(2.0F, 12.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.hover(root(), state, 1.5F, 0.15F);
        // This runs after hover and shifts the root 2 units up. It does not build up across
        // frames, because super.setupAnim resets the root first.
        root().y -= 2.0F;
        VersusAnimations.lookAt(this.head, state);
        VersusAnimations.flapWings(this.rightWing, this.leftWing, state, 0.6F, 0.5F);
        VersusAnimations.walkLegs(this.rightLeg, this.leftLeg, state, 0.3F);
        // Talons rake forward on the hit.
        this.rightLeg.xRot -= Mth.sin(state.attackTime * Mth.PI) * 1.0F;

        // Leap strike (ability 0, the harpy's only one): wings swept back, talons out front.
        float strike = VersusAnimations.abilityCurve(state, 0, 0.3F, 0.7F);
        // Equal and opposite yaw on the two wings sweeps both back, each by 0.9 rad at full
        // strike.
        this.rightWing.yRot += strike * 0.9F;
        this.leftWing.yRot -= strike * 0.9F;
        // The right leg's rake and strike add together. During a hit at full strike it can be
        // swung forward by up to 2.2 rad.
        this.rightLeg.xRot -= strike * 1.2F;
        this.leftLeg.xRot -= strike * 1.2F;
        // A small 0.2 rad head pitch is added on top of the angle that lookAt sets.
        this.head.xRot += strike * 0.2F;
    }
}
