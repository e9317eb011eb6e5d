/*
 * Builds and poses the translucent ghost captain. createBodyLayer defines a head with a beard and
 * two hat boxes, a body with a coat child, a right arm carrying a cutlass child, a left arm and
 * two legs; the constructor fetches every part except the cutlass. Passing
 * RenderTypes::entityTranslucent to the parent makes the model draw with a render type that blends
 * texture alpha. setupAnim resets the pose through the parent, runs the shared helpers, swings the
 * coat, then adds the crew and fade offsets. The cutlass is a child of the right arm, so every
 * right-arm rotation carries the blade too.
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

/** Ghost captain: a bearded pirate in a tricorn and long coat, cutlass in hand; translucent. */
public class GhostCaptainModel extends EntityModel<VersusMobRenderState> {
    /**
     * Ability slots read by the VersusAnimations ability helpers: 0 for the crew call, 1 for the
     * fade.
     */
    private static final int CREW = 0;
    private static final int FADE = 1;

    private final ModelPart body;
    private final ModelPart coat;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public GhostCaptainModel(ModelPart root) {
        super(root, RenderTypes::entityTranslucent);
        this.body = root.getChild("body");
        // The coat hangs from the body, so it inherits the body's fade bow as well as its own
        // swing.
        this.coat = this.body.getChild("coat");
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
                .texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)
                .texOffs(32, 0).addBox(-3.0F, -2.0F, -4.5F, 6.0F, 4.0F, 1.0F)     // beard
                .texOffs(0, 48).addBox(-6.0F, -9.5F, -5.0F, 12.0F, 2.0F, 10.0F)   // tricorn brim
                .texOffs(32, 36).addBox(-4.0F, -12.0F, -4.0F, 8.0F, 3.0F, 8.0F),
                PartPose.ZERO);
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(16, 16).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F),
                PartPose.ZERO);
        // The pivot at y 10 and z 2.5 places the coat just behind the body's back face at z 2,
        // hanging from near the hips down to y 19.
        body.addOrReplaceChild("coat", CubeListBuilder.create()
                .texOffs(44, 48).addBox(-4.5F, 0.0F, -0.5F, 9.0F, 9.0F, 1.0F),
                PartPose.offset(0.0F, 10.0F, 2.5F));
        PartDefinition rightArm = root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(40, 16).addBox(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(-5.0F, 2.0F, 0.0F));
        // The 1.4 rad x tilt at the hand pivot (y 10 on the arm) turns the blade, which runs up to
        // y -13 from the grip, to point forward while the arm hangs down.
        rightArm.addOrReplaceChild("cutlass", CubeListBuilder.create()
                .texOffs(56, 0).addBox(-0.5F, -1.0F, -0.5F, 1.0F, 3.0F, 1.0F)
                .texOffs(46, 0).addBox(-1.5F, -2.0F, -1.0F, 3.0F, 1.0F, 2.0F)
                .texOffs(0, 36).addBox(-0.5F, -13.0F, -1.0F, 1.0F, 11.0F, 2.0F),
                PartPose.offsetAndRotation(-1.0F, 10.0F, 0.0F, 1.4F, 0.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(40, 16).mirror().addBox(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F).mirror(false),
                PartPose.offset(5.0F, 2.0F, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(0, 16).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F),
                PartPose.offset(-1.9F, 12.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(0, 16).mirror().addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F).mirror(false),
                PartPose.offset(1.9F, 12.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.lookAt(this.head, state);
        VersusAnimations.walkLegs(this.rightLeg, this.leftLeg, state, 0.6F);
        VersusAnimations.walkArms(this.rightArm, this.leftArm, state, 0.5F);
        // Adds a constant 0.1 rad flare, plus 0.4 rad per unit of walk speed, plus a small sway.
        // Positive xRot moves the hem toward +z, out behind the legs.
        this.coat.xRot += 0.1F + state.walkAnimationSpeed * 0.4F + VersusAnimations.idleSway(state, 0.1F, 0.05F);
        VersusAnimations.attackSwing(this.rightArm, this.body, state, 1.2F);

        // Crew: cutlass raised high to call the skeletons, head back.
        float crew = VersusAnimations.abilityCurve(state, CREW, 0.4F, 0.6F);
        // At a crew value of 1 the arm turns 2.8 rad, close to π, so it ends nearly straight
        // overhead. The left arm swings out 0.6 rad and the head tips back 0.3 rad.
        this.rightArm.xRot -= crew * 2.8F;
        this.leftArm.zRot -= crew * 0.6F;
        this.head.xRot -= crew * 0.3F;
        // Fade: he bows and wraps his arms about himself as he vanishes.
        float fade = VersusAnimations.abilityPulse(state, FADE);
        // Fade adds to whatever crew set, so both can act at once. At a fade value of 1 the head
        // drops 0.5 rad and the body bows 0.3 rad. Each arm comes 0.9 rad forward and turns 0.6
        // rad about y, the two arms in opposite directions.
        this.head.xRot += fade * 0.5F;
        this.body.xRot += fade * 0.3F;
        this.rightArm.xRot -= fade * 0.9F;
        this.leftArm.xRot -= fade * 0.9F;
        this.rightArm.yRot -= fade * 0.6F;
        this.leftArm.yRot += fade * 0.6F;
    }
}
