/*
 * Defines and animates a grey alien made of cuboids from a VersusMobRenderState. createBodyLayer
 * builds a large head over a thin body and attaches a ray gun as a child of the right arm. The
 * constructor fetches the six root-level parts, and the gun is never fetched because it only rides
 * along with the arm. setupAnim resets the pose and applies the shared look, walk and melee
 * helpers. It then adds a laser aim pose, scaled by abilityCurve for the LASER index.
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

/** Grey alien: a huge bald head on a spindly body, a ray gun in the right hand. */
public class GreyAlienModel extends EntityModel<VersusMobRenderState> {
    /**
     * Ability index passed to abilityCurve for the laser aim.
     */
    private static final int LASER = 0;

    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart leftArm;
    private final ModelPart rightLeg;
    private final ModelPart leftLeg;

    public GreyAlienModel(ModelPart root) {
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
        // The chin box, 6 wide, sits under a head box 10 wide, and the two meet at y -3.
        root.addOrReplaceChild("head", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-5.0F, -10.0F, -5.0F, 10.0F, 7.0F, 10.0F)
                .texOffs(0, 17).addBox(-3.0F, -3.0F, -3.5F, 6.0F, 3.0F, 6.0F),   // narrow chin
                PartPose.offset(0.0F, 7.0F, 0.0F));
        root.addOrReplaceChild("body", CubeListBuilder.create()
                .texOffs(24, 17).addBox(-2.5F, 0.0F, -1.5F, 5.0F, 8.0F, 3.0F),
                PartPose.offset(0.0F, 7.0F, 0.0F));
        // The gun hangs muzzle down from the fist, so it points ahead once the arm is raised.
        PartDefinition rightArm = root.addOrReplaceChild("right_arm", CubeListBuilder.create()
                .texOffs(40, 0).addBox(-2.0F, -0.5F, -1.0F, 2.0F, 10.0F, 2.0F),
                PartPose.offset(-2.5F, 7.5F, 0.0F));
        // The gun pivots at y 9, the bottom end of the 10-long arm box that starts at -0.5. As a
        // child of the arm, it takes every rotation applied to the arm.
        rightArm.addOrReplaceChild("ray_gun", CubeListBuilder.create()
                .texOffs(48, 0).addBox(-0.75F, 0.0F, -1.5F, 1.5F, 5.0F, 2.0F),
                PartPose.offset(-1.0F, 9.0F, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create()
                .texOffs(40, 0).mirror().addBox(0.0F, -0.5F, -1.0F, 2.0F, 10.0F, 2.0F).mirror(false),
                PartPose.offset(2.5F, 7.5F, 0.0F));
        // The legs pivot at 15 and are 9 tall, so they end on the ground line at 24.
        root.addOrReplaceChild("right_leg", CubeListBuilder.create()
                .texOffs(40, 12).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 9.0F, 2.0F),
                PartPose.offset(-1.2F, 15.0F, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create()
                .texOffs(40, 12).mirror().addBox(-1.0F, 0.0F, -1.0F, 2.0F, 9.0F, 2.0F).mirror(false),
                PartPose.offset(1.2F, 15.0F, 0.0F));
        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public void setupAnim(VersusMobRenderState state) {
        super.setupAnim(state);
        VersusAnimations.lookAt(this.head, state);
        VersusAnimations.walkLegs(this.rightLeg, this.leftLeg, state, 0.6F);
        VersusAnimations.walkArms(this.rightArm, this.leftArm, state, 0.5F);
        // This uses a smaller strength argument (0.8) than the other models here.
        VersusAnimations.attackSwing(this.rightArm, this.body, state, 0.8F);

        // Laser: the gun arm comes up level and holds the aim while the beam fires.
        float aim = VersusAnimations.abilityCurve(state, LASER, 0.3F, 0.7F);
        // With the arm hanging straight down, 1.5 rad (about 86°) at full aim brings it nearly
        // level in front of the body.
        this.rightArm.xRot -= aim * 1.5F;
        // The empty left arm lifts only 0.3 rad while aiming.
        this.leftArm.xRot -= aim * 0.3F;
    }
}
