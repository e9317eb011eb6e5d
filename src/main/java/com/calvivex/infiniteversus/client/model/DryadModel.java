/*
 * Builds and poses a slender mob whose hair panel is a child of the head, so it turns with the
 * head while also swinging on its own. createBodyLayer puts the parts on a 64×64 texture, with the
 * head and body at the root origin. The constructor reaches the hair through the head part. Each
 * frame, setupAnim resets through the base class, aims the head with lookAt, walks the limbs and
 * swings the hair with walking speed. It then adds the root-casting pose.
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

/** Dryad: a slender figure in a leaf skirt, twig antlers and a fall of leafy hair. */
public class DryadModel extends EntityModel<VersusMobRenderState> {
    /**
     * Index passed to abilityCurve to choose the ability that drives the roots pose.
     */
    private static final int ROOTS = 0;

    private final ModelPart head;
    private final ModelPart hair;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public DryadModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
        this.hair = this.head.getChild("hair");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The 8×8×8 head covers u 0 to 32, so the antlers start at u 32. Each 1×5×1 antler box is
        // 4 texels wide, which puts the hair at u 36.
        PartDefinition head = root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F)
                .texOffs(32, 0).addBox(-5.0F, -12.0F, -1.0F, 1.0F, 5.0F, 1.0F)   // twig antlers
                .texOffs(32, 0).mirror().addBox(4.0F, -12.0F, -1.0F, 1.0F, 5.0F, 1.0F).mirror(false),
                PartPose.ZERO);
        // The pivot sits at the back of the head, 7 up, so the 12-tall panel hangs from it and
        // pitching swings its lower edge backward.
        head.addOrReplaceChild("hair", CubeListBuilder.create()
                .texOffs(36, 0).addBox(-4.5F, 0.0F, -1.0F, 9.0F, 12.0F, 2.0F),
                PartPose.offset(0.0F, -7.0F, 4.0F));
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(16, 16).addBox(-3.5F, 0.0F, -2.0F, 7.0F, 12.0F, 4.0F)
                .texOffs(0, 32).addBox(-4.5F, 9.0F, -2.5F, 9.0F, 5.0F, 5.0F),   // leaf skirt
                PartPose.ZERO);
        root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(40, 16).addBox(-2.0F, -1.0F, -1.5F, 3.0F, 12.0F, 3.0F),
                PartPose.offset(-4.5F, 2.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(40, 16).mirror().addBox(-1.0F, -1.0F, -1.5F, 3.0F, 12.0F, 3.0F).mirror(false),
                PartPose.offset(4.5F, 2.0F, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(0, 16).addBox(-1.5F, 0.0F, -1.5F, 3.0F, 12.0F, 3.0F),
                PartPose.offset(-1.9F, 12.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(0, 16).mirror().addBox(-1.5F, 0.0F, -1.5F, 3.0F, 12.0F, 3.0F).mirror(false),
                PartPose.offset(1.9F, 12.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.lookAt(this.head, state);
        VersusAnimations.walkLegs(this.rightLeg, this.leftLeg, state, 0.5F);
        VersusAnimations.walkArms(this.rightArm, this.leftArm, state, 0.5F);
        // Positive xRot lifts the hanging hair backward: 0.1 rad at rest, 0.3 rad more at walk
        // speed 1, plus a small sway.
        this.hair.xRot += 0.1F + state.walkAnimationSpeed * 0.3F + VersusAnimations.idleSway(state, 0.08F, 0.06F);

        // Roots: arms raised, then drawn down toward the target's feet; the hair lifts.
        float roots = VersusAnimations.abilityCurve(state, ROOTS, 0.4F, 0.6F);
        // At a curve value of 1, both arms rise 2.2 rad and splay 0.4 rad outward. The hair lifts
        // another 0.6 rad and the head bows 0.3 rad on top of lookAt.
        this.rightArm.xRot -= roots * 2.2F;
        this.leftArm.xRot -= roots * 2.2F;
        this.rightArm.zRot += roots * 0.4F;
        this.leftArm.zRot -= roots * 0.4F;
        this.hair.xRot += roots * 0.6F;
        this.head.xRot += roots * 0.3F;
    }
}
