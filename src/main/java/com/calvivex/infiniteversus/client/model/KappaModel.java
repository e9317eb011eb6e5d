/*
 * Builds and animates the kappa's humanoid model on a 64x64 texture, with a beak and dish on the
 * head and a shell behind the body. The constructor keeps every root part. setupAnim runs the
 * shared look, walk and attack helpers, then adds the water-jet bow.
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

/** Kappa: a beaked river imp with a water dish on its head and a turtle shell on its back. */
public class KappaModel extends EntityModel<VersusMobRenderState> {
    /**
     * Slot read by abilityCurve for the water jet.
     */
    private static final int JET = 0;

    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public KappaModel(ModelPart root) {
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
        // Head and body pivot at y 6. The body reaches y 15, where the legs pivot, and the 9-unit
        // legs end at y 24.
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-3.5F, -7.0F, -3.5F, 7.0F, 7.0F, 7.0F)
                .texOffs(28, 0).addBox(-1.5F, -3.0F, -5.5F, 3.0F, 2.0F, 2.0F)     // beak
                .texOffs(0, 32).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 1.0F, 8.0F),    // dish
                PartPose.offset(0.0F, 6.0F, 0.0F));
        // The shell box starts at z 2, right behind the 4-deep torso, so it rotates with the body
        // when the kappa bows.
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(0, 14).addBox(-3.5F, 0.0F, -2.0F, 7.0F, 9.0F, 4.0F)
                .texOffs(22, 14).addBox(-4.0F, -0.5F, 2.0F, 8.0F, 9.0F, 3.0F),    // shell
                PartPose.offset(0.0F, 6.0F, 0.0F));
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(40, 0).addBox(-2.0F, -1.0F, -1.5F, 2.5F, 9.0F, 3.0F),
                PartPose.offset(-4.0F, 7.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(40, 0).mirror().addBox(-0.5F, -1.0F, -1.5F, 2.5F, 9.0F, 3.0F).mirror(false),
                PartPose.offset(4.0F, 7.0F, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(44, 14).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 9.0F, 3.0F),
                PartPose.offset(-1.8F, 15.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(44, 14).mirror().addBox(-1.5F, 0.0F, -1.5F, 3.0F, 9.0F, 3.0F).mirror(false),
                PartPose.offset(1.8F, 15.0F, 0.0F));
        // The texture is 64 tall because the dish starts at v 32.
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.lookAt(this.head, state);
        VersusAnimations.walkLegs(this.rightLeg, this.leftLeg, state, 0.8F);
        VersusAnimations.walkArms(this.rightArm, this.leftArm, state, 0.7F);
        // The swing runs before the jet offsets, so a jet that starts during an attack adds its
        // sweep to the swinging right arm.
        VersusAnimations.attackSwing(this.rightArm, this.body, state, 1.0F);

        // Water jet: a deep bow that tips the dish at the target, arms swept back.
        float jet = VersusAnimations.abilityCurve(state, JET, 0.3F, 0.7F);
        // At jet 1 the head pitches a full radian on top of the look, enough to tip the dish
        // forward.
        this.head.xRot += jet * 1.0F;
        // The body adds only 0.3 rad, so most of the bow comes from the head.
        this.body.xRot += jet * 0.3F;
        // The sign here is positive, unlike the forward reaches in the sibling models, which
        // subtract. At jet 1 both arms swing 0.6 rad the other way.
        this.rightArm.xRot += jet * 0.6F;
        this.leftArm.xRot += jet * 0.6F;
    }
}
